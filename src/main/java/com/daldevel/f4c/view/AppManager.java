/*
 * Holds app-wide state in one place. A lazily created singleton carries the logged-in user bean
 * and a list of registered activities, and static fields hold the application context and the
 * WeChat API handle. init fills appContext and wxApi, so both stay null until it has run.
 */
package com.daldevel.f4c.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.lqr.emoji.IImageLoader;
import com.lqr.emoji.LQREmotionKit;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.view.image.ImageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static AppManager instance;
    private LoginBean loginBean;
    /**
     * This is static but is allocated only inside getInstance, together with the singleton, so it
     * stays null until getInstance has first created the instance.
     */
    private static List<AppCompatActivity> activities;
    public static IWXAPI wxApi;
    public static Context appContext;

    /**
     * On the first call, it creates the instance and the activity list together under the class
     * lock. The second null check stops two threads that both saw null from creating the instance
     * twice. Later calls return the same object.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                    activities = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }
    public  void addActivity(AppCompatActivity activity){
        activities.add(activity);
    }
    public void removeActivity(AppCompatActivity activity){
        activities.remove(activity);
    }
    /**
     * Keeps the context for static access and sets up the emoji kit to load images through
     * ImageUtils, with img_error as the fallback. It then initialises the share API, configures
     * QQ, and creates the WeChat API handle.
     */
    public void init(Context context) {
        appContext=context;
        LQREmotionKit.init(context, new IImageLoader() {
            @Override
            public void displayImage(Context context, String uri, ImageView imageView) {
                ImageUtils.loadImage(context, R.drawable.img_error, uri, imageView);
            }
        });
        //分享
        UMShareAPI.get(context);
        //qq
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //微信
        wxApi = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID", true);
        // The id registered here is the one passed to createWXAPI just above, so the two must be
        // changed together.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
