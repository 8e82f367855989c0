/*
 * Shuts keep-alive down on exit: stops the trace work and the scheduled restarts, then clears the
 * running flag and stops both services.
 */
package com.daldevel.f4c.processor.keeplive;

import android.content.Context;
import android.content.Intent;

/**
 * Leaving the app: stops keep-alive first, so the services are not started again.
 */
public class AppExitHelper {

    public static void exit(Context context) {
        TraceServiceImpl.stopService();
        WatchDogService.cancelJobAlarmSub();
        // running is cleared before stopService so the services' onDestroy sees false and does not
        // restart them.
        boolean wasRunning = KeepLiveManager.running;
        KeepLiveManager.running = false;
        if (wasRunning) {
            context.stopService(new Intent(context, KeepLiveManager.workService));
            context.stopService(new Intent(context, WatchDogService.class));
        }
    }
}
