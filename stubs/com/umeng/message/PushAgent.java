/*
 * Stand-in for Umeng push's agent (not served by any registry): registration answers with a
 * device token made on this device; aliases are kept in memory. No messages come from outside:
 * dispatchMessage hands a message body to the registered UmengMessageService as the push SDK
 * would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private String registrationId;
    private String alias;
    private Context context;
    private Class<? extends UmengMessageService> serviceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        callback.onSuccess(registrationId);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        this.alias = type + ":" + alias;
        // The callback runs at once on the calling thread with the stored type:alias text, whereas
        // the push SDK answers later with the server's reply.
        callback.onMessage(true, this.alias);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** Starts the registered message service with this message body, as the push SDK does. */
    public void dispatchMessage(String body) {
        if (serviceClass != null) {
            context.startService(new Intent(context, serviceClass).putExtra("body", body));
        }
    }
}
