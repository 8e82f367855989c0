/*
 * Abstract base for a long-lived service. Each start or bind goes through handleStartCommand. That
 * method first asks KeepLiveManager to keep WatchDogService alive. It then routes on the
 * subclass's isAlive result: true refreshes the work and broadcasts a cancel, false may start the
 * work. On an instance's first start, devices at API N or lower go foreground with a bare
 * notification, and the watchdog component is enabled. When the task is removed or the service is
 * destroyed, restartServices asks KeepLiveManager to bring back the configured work service and
 * the watchdog. Shared state lives in KeepLiveManager's static running, context and workService
 * fields.
 */
package com.daldevel.f4c.processor.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /**
     * Guards the one-time setup in handleStartCommand; it is per instance, so an instance the
     * system recreates repeats that setup.
     */
    protected boolean isFirstStart = true;

    /**
     * Tri-state result: true leads to handleAlive, false to handleIdle, and null skips both.
     */
    public abstract Boolean isAlive(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void keepAliveWork(Intent intent, int flags, int startId);

    /**
     * Consulted only from handleIdle, where a null result is treated like false.
     */
    public abstract Boolean isRemoteAlive(Intent intent, int flags, int startId);

    public abstract void restartIfNeeded(Intent intent);

    public abstract IBinder createBinder(Intent intent, Void v);

    /**
     * Helper service that posts a foreground notification under the same id 1 as the outer service
     * and then stops itself straight away.
     */
    public static class WorkNotificationService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1, new Notification());
            stopSelf();
            return START_STICKY;
        }
    }

    /**
     * The cancel broadcast goes out only while KeepLiveManager.running is set, because it is sent
     * through KeepLiveManager.context.
     */
    public static void cancelJobAlarm() {
        if (KeepLiveManager.running) {
            KeepLiveManager.context.sendBroadcast(new Intent(WatchDogService.ACTION_CANCEL));
        }
    }

    protected int handleStartCommand(Intent intent, int flags, int startId) {
        KeepLiveManager.keepAlive(WatchDogService.class);

        Boolean alive = isAlive(intent, flags, startId);
        if (alive != null) {
            if (alive) {
                handleAlive(intent, flags, startId);
            } else {
                // handleIdle calls isAlive a second time, so on this path a subclass sees two
                // isAlive calls per start.
                handleIdle(intent, flags, startId);
            }
        }

        if (isFirstStart) {
            isFirstStart = false;
            /* foreground */
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                startForeground(1, new Notification());
                // Inside the API N-or-lower branch, the helper service is started only on
                // JELLY_BEAN_MR2 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    KeepLiveManager.startServiceSafely(new Intent(getApplication(), WorkNotificationService.class));
                }
            }
            // Enables the watchdog component on each instance's first start; DONT_KILL_APP keeps
            // the process running through the change.
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getPackageName(), WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        return START_STICKY;
    }

    void handleIdle(Intent intent, int flags, int startId) {
        Boolean alive = isAlive(intent, flags, startId);
        // Null and false both count as not alive; startWork runs only when neither the local nor
        // the remote check reports true.
        if (alive == null || !alive) {
            Boolean remoteAlive = isRemoteAlive(intent, flags, startId);
            if (remoteAlive == null || !remoteAlive) {
                startWork(intent, flags, startId);
            }
        }
    }

    void handleAlive(Intent intent, int flags, int startId) {
        keepAliveWork(intent, flags, startId);

        cancelJobAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the same start logic with flags and startId of 0, so the subclass hooks
        // must accept those values.
        handleStartCommand(intent, 0, 0);
        return createBinder(intent, null);
    }

    protected void restartServices(Intent intent) {
        // restartIfNeeded runs whether or not KeepLiveManager is running; only the two keepAlive
        // calls depend on that flag.
        restartIfNeeded(intent);
        if (KeepLiveManager.running) {
            KeepLiveManager.keepAlive(KeepLiveManager.workService);
            KeepLiveManager.keepAlive(WatchDogService.class);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        restartServices(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Passes a null intent, so restartIfNeeded has to accept null.
        restartServices(null);
    }
}
