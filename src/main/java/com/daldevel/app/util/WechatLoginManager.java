/*
 * A singleton for WeChat sign-in. register must come before loginWechat: it stores the application
 * context and invite code and registers the one local receiver that turns the returned auth code
 * into a server exchange. The exchange sends the code, invite code and device id through ApiClient
 * and reports the outcome to the current listener. The listener and invite code are whatever was
 * set last.
 */
package com.daldevel.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.daldevel.f4c.processor.OnResultListener;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.view.AppManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: asks the WeChat app for an auth code, which WXEntryActivity hands back as the
 * local broadcast "com.wechat.code"; the code is exchanged with the server for a LoginBean,
 * reported to the listener with code 417. Failures are reported with LOGIN_FAILED and a message.
 */
public class WechatLoginManager {

    /**
     * Result codes passed to OnResultListener.onResult.
     */
    public static final int LOGIN_SUCCESS = 417;
    public static final int LOGIN_FAILED = 418;

    private static final WechatLoginManager INSTANCE = new WechatLoginManager();

    private OnResultListener listener;
    private Context context;
    /**
     * Read when the code arrives, so the most recent register call decides which invite code is
     * sent.
     */
    private String inviteCode;
    private BroadcastReceiver codeReceiver;

    public static WechatLoginManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the invite code for the exchange and listens for the auth code once.
     */
    public void register(Context context, String inviteCode) {
        // The application context is kept, so no activity is held by the singleton.
        this.context = context.getApplicationContext();
        this.inviteCode = inviteCode;
        // The receiver is registered only once; later calls only refresh the context and invite
        // code, and the receiver stays registered for later logins.
        if (codeReceiver == null) {
            codeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The "code" extra is passed on as it is, even when missing (null).
                    exchangeCode(intent.getStringExtra("code"));
                }
            };
            LocalBroadcastManager.getInstance(this.context).registerReceiver(codeReceiver, new IntentFilter("com.wechat.code"));
        }
    }

    public void loginWechat() {
        // With no API object or no WeChat app, the failure is reported at once and no request is
        // sent.
        if (AppManager.wxApi == null || !AppManager.wxApi.isWXAppInstalled()) {
            report(LOGIN_FAILED, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string travels with the request.
        req.state = "wechat_login";
        AppManager.wxApi.sendReq(req);
    }

    private void exchangeCode(String code) {
        ApiClient.getInstance().loginByWechat(code, inviteCode, AppHelper.getDeviceId(context), new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // Success needs a non-null bean with code 0; any other code reports the bean's
                // msg, and a null bean reports an empty message.
                if (loginBean != null && loginBean.getCode() == 0) {
                    report(LOGIN_SUCCESS, loginBean);
                } else {
                    report(LOGIN_FAILED, loginBean == null ? "" : loginBean.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                report(LOGIN_FAILED, msg);
            }
        });
    }

    private void report(int code, Object result) {
        // Results are dropped when no listener is set.
        if (listener != null) {
            listener.onResult(code, result);
        }
    }
}
