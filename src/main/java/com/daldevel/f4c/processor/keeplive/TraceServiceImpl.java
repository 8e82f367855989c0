/*
 * Work service that runs a daemon Timer, logging a tick every three seconds until stopService is
 * called. stopService sets traceEnabled, cancels the timer and cancels the job or alarm. isAlive
 * returns that flag, and isRemoteAlive returns whether a timer exists.
 */
package com.daldevel.f4c.processor.keeplive;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's work service kept alive by KeepLiveManager: while traceEnabled is false it runs a
 * periodic trace; setting traceEnabled stops it for good.
 */
public class TraceServiceImpl extends AbsWorkService {

    /** True once the work should stop; HomeActivity clears it before starting the service. */
    public static boolean traceEnabled;
    /**
     * Static so that stopService can cancel it without an instance; null when no trace is running.
     */
    private static Timer timer;

    public static void stopService() {
        traceEnabled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelJobAlarm();
    }

    @Override
    public Boolean isAlive(Intent intent, int flags, int startId) {
        return traceEnabled;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Daemon thread: the first tick comes at once, then one every 3000 ms.
        timer = new Timer("trace", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("TraceServiceImpl", "trace tick");
            }
        }, 0, 3000);
    }

    @Override
    public void keepAliveWork(Intent intent, int flags, int startId) {
        // keepAliveWork ends the work rather than keeping it going, by the same path as an exit.
        stopService();
    }

    @Override
    public Boolean isRemoteAlive(Intent intent, int flags, int startId) {
        return timer != null;
    }

    @Override
    public void restartIfNeeded(Intent intent) {
        Log.d("TraceServiceImpl", "work service killed, restarting");
    }

    @Override
    public IBinder createBinder(Intent intent, Void v) {
        return null;
    }
}
