/*
 * Holds the keep-alive state the services read: the application context, the work service class
 * and the running flag, set by init and cleared on exit.
 */
package com.daldevel.f4c.processor.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Keep-alive setup: the application names its work service once in init; keepAlive then (re)starts
 * services while keep-alive is running.
 */
public class KeepLiveManager {

    /** Restart interval of the watchdog, in milliseconds. */
    static final long WAKE_UP_INTERVAL = 6 * 60 * 1000;

    /**
     * Plain static fields with no volatile or locking; every start request checks running, so
     * nothing starts once it is false.
     */
    static boolean running;
    static Context context;
    static Class<? extends AbsWorkService> workService;

    public static void init(Context app, Class<? extends AbsWorkService> service) {
        context = app.getApplicationContext();
        workService = service;
        running = true;
    }

    public static void keepAlive(Class<? extends Service> serviceClass) {
        if (!running) {
            return;
        }
        startServiceSafely(new Intent(context, serviceClass));
    }

    /**
     * A start the system refuses is logged and dropped instead of being thrown back to the caller.
     */
    static void startServiceSafely(Intent intent) {
        if (!running) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e("KeepLiveManager", "start service failed: " + e);
        }
    }
}
