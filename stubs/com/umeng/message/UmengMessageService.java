/*
 * Stand-in for Umeng push's message service (not served by any registry): the service that the
 * push SDK starts with each pass-through message, the message's JSON in the "body" extra; the
 * subclass's onMessage runs off the main thread. PushAgent.dispatchMessage starts it the same way.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }
}
