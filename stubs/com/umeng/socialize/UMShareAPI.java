/*
 * Stand-in for Umeng share (not served by any registry): sign-in and sharing answer as a user
 * who has no such app, so nothing leaves the device; a sign-in that is started is cancelled.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every sign-in ends in a cancel here, whereas Umeng share opens the platform's
                // login and reports its result.
                listener.onStart(platform);
                listener.onCancel(platform, UMAuthListener.ACTION_AUTHORIZE);
            }
        });
    }

    /** Results of the platform apps' screens; none is ever started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
