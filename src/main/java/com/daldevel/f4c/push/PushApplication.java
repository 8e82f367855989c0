/*
 * Singleton around the push agent. initPush stores the application context, names the service
 * class that handles incoming messages and registers the device; registerToken later sets the
 * user's alias. registerToken uses the context stored by initPush, so initPush must run first.
 */
package com.daldevel.f4c.push;

import android.content.Context;
import android.util.Log;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.view.image.LoginManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Push setup: registers the device at start and ties it to the user after login.
 */
public class PushApplication {

    private static final PushApplication INSTANCE = new PushApplication();
    private Context context;

    public static PushApplication getInstance() {
        return INSTANCE;
    }

    public void initPush(Context context) {
        this.context = context.getApplicationContext();
        PushAgent.getInstance(this.context).setPushIntentServiceClass(UmengNotificationService.class);
        PushAgent.getInstance(this.context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Registration results are only logged; the device token is not stored anywhere
                // here.
                Log.i("PushApplication", "device token " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("PushApplication", "register failed " + s + " " + s1);
            }
        });
    }

    /** Ties this device's push token to the logged-in user. */
    public void registerToken() {
        LoginBean login = LoginManager.getInstance().getLogin(context);
        // With no logged-in user, or one without data, the method returns without setting an
        // alias.
        if (login == null || login.getData() == null) {
            return;
        }
        // The alias value is the login data's rc_id under the alias type "user_id"; the outcome
        // only goes to the log.
        PushAgent.getInstance(context).setAlias(login.getData().getRc_id(), "user_id", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i("PushApplication", "alias " + isSuccess + " " + message);
            }
        });
    }
}
