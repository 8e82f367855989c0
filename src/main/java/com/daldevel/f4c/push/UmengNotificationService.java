/*
 * Receives Umeng pass-through pushes and routes them to the UI. The raw JSON comes from the
 * intent's "body" extra; on the main thread its body.custom string is parsed into a PushBean by
 * JsonUtil. RESPONSE, REQUST and every non-NOTIFY type go one way: RESPONSE and REQUST also raise
 * the badge count. Then, if the app is in front, a TASKCOMPLETE push shows a Toast and any other
 * push shows the float window; otherwise a system notification is shown. Only NOTIFY messages
 * reach the url check, which picks a plain or a custom-layout notification.
 */
package com.daldevel.f4c.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.presenter.floatwindow.FloatWindowManager;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.bean.PushBean;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.counter.CountManager;
import com.daldevel.f4c.view.home.HomeActivity;
import com.daldevel.f4c.view.image.TopActivityChecker;
import com.umeng.message.UmengMessageService;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(final Context context, final Intent intent) {
        // Logs whether onMessage was called on the main thread; the work below is posted there in
        // either case.
        Log.e("karma", "onMessage: 当前线程" + (Looper.getMainLooper() == Looper.myLooper()));
        final String message = intent.getStringExtra("body");
        // Posting to the main looper lets the Toast, float window and HomeActivity.showRed calls
        // run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("karma", "透传消息onMessage: " + message);
                if (!StringUtils.isEmpty(message)) {
                    try {
                        JSONObject json = new JSONObject(message);
                        // A missing body object or custom field throws JSONException, which is
                        // caught below, so the push is dropped.
                        JSONObject body = json.getJSONObject("body");
                        String custom = body.getString("custom");//需要的透传消息
                        Log.e("karma", "需要的透传消息onMessage: " + custom);
                        if (StringUtils.isEmpty(custom)) {
                            Log.e("karma", "自定义消息为null");
                        } else {
                            JsonUtil.fromJsonWithCallback(custom, PushBean.class, new ApiCallback<PushBean>() {
                                @Override
                                public void onSuccess(final PushBean data) {
                                    // The else branches are reached only by a NOTIFY message that
                                    // is neither RESPONSE nor REQUST.
                                    if (PushBean.MessageType.RESPONSE.type.equals(data.getMessage_type())
                                        || PushBean.MessageType.REQUST.type.equals(data.getMessage_type())
                                        || !PushBean.MessageType.NOTIFY.type.equals(data.getMessage_type())) {
                                        if (data.getMessage_type().equals(PushBean.MessageType.RESPONSE.type) || data.getMessage_type().equals(PushBean.MessageType.REQUST.type)) {
                                            // Only request and response pushes add one to the
                                            // stored count; the new total is shown as the red
                                            // badge on HomeActivity.
                                            CountManager.getInstance().addCount(context, 1);
                                            int count = CountManager.getInstance().getCount(context);
                                            HomeActivity.showRed(count);
                                        }
                                        if (TopActivityChecker.isTopActivity(context, context.getPackageName())) {//判断当前是否已经显示app
                                            //在前台,弹框
                                            if (data.getMessage_type().equals(PushBean.MessageType.TASKCOMPLETE.type)) {
                                                Toast.makeText(context, data.getTitle() + ", 获得：" + data.getCoin() + "D币", Toast.LENGTH_LONG).show();
                                            } else {
                                                FloatWindowManager.getInstance().show(context, data);
                                            }
                                        } else {
                                            PushNotifycationUtil.createNotifycatiion(context, data);
                                        }
                                    } else if (StringUtils.isEmpty(data.getUrl())) {
                                        PushNotifycationUtil.createNotifycatiion(context, data);
                                    } else {
                                        PushNotifycationUtil.creatCustomView(context, data); //自定义布局弹框
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed, and nothing is shown for that push.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
