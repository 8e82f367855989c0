/*
 * Stand-in for Umeng push's agent (not served by any registry): registration answers with a
 * device token made on this device; aliases are kept in memory. No messages come from outside.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private String registrationId;
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        this.alias = type + ":" + alias;
        callback.onMessage(true, this.alias);
    }
}
