/*
 * Passes connectivity broadcasts on to a static list of listeners through one shared receiver
 * instance. register and unregister attach that instance to a context, and addListener and
 * removeListener manage the list. The list is a CopyOnWriteArrayList, so listeners can be added or
 * removed while onReceive is iterating over it.
 */
package com.daldevel.f4c.processor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity changes and tells the listeners.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    /**
     * Shared by every registration of the single receiver instance.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(Context context) {
        context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered.
        context.unregisterReceiver(INSTANCE);
    }

    public static void addListener(NetStateListener listener) {
        // contains compares with equals, so calling this twice with the same listener adds it
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        for (NetStateListener listener : listeners) {
            // Every listener gets the same result; a connected network reports its type, such as
            // ConnectivityManager.TYPE_WIFI.
            if (info == null || !info.isConnected()) {
                listener.onNetworkUnavailable();
            } else {
                listener.onNetworkChanged(info.getType());
            }
        }
    }
}
