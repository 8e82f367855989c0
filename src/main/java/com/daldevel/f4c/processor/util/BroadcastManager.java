/*
 * Registers broadcast receivers by action and sends broadcasts that carry a String or Parcelable
 * extra. One lazily created instance keeps the application context and a map from each action to
 * its receiver, which unregister consults to find what to release. Receivers must read the extra
 * key matching the sender: "String" for send and sendString, "result" for sendParcelable.
 */
package com.daldevel.f4c.processor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

//扩展的一个框架（广播接收）管理类
public class BroadcastManager {
    private static BroadcastManager instance;
    private Context context;
    private Map<String, BroadcastReceiver> receivers;

    private BroadcastManager(Context context) {
        // Keeping the application context rather than the one passed in means the singleton holds
        // no Activity; contexts passed to later getInstance calls are ignored.
        this.context = context.getApplicationContext();
        this.receivers = new HashMap<>();
    }

    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册广播
     *
     * @param action   Broadcast Action
     * @param receiver 广播接收者
     */
    public void register(final String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // The map is updated only after registration succeeds, so a failed register leaves
            // nothing for unregister to release. Registering again for the same action replaces
            // the stored receiver.
            context.registerReceiver(receiver, filter);
            receivers.put(action, receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送广播
     *
     * @param action
     */
    public void send(final String action) {
        // Sends an empty string under the "String" key, so receivers see "" rather than a missing
        // extra.
        sendString(action, "");
    }

    /**
     * 发送带参数的广播
     *
     * @param action
     * @param result
     */
    public void sendParcelable(final String action, Parcelable result) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.putExtra("result", result);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * 发送带参数的广播
     *
     * @param action
     * @param msg
     */

    public void sendString(final String action, String msg) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.putExtra("String", msg);
        context.sendBroadcast(broadcastIntent);
    }

    public void unregister(final String action) {
        if (receivers != null) {
            // Removing the entry first means an unknown or already released action is a no-op.
            BroadcastReceiver receiver = receivers.remove(action);
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
    }

}
