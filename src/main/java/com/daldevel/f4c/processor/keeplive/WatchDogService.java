/*
 * On its first start while keep-alive is running, schedules periodic restarts of the work service:
 * a JobScheduler job every six minutes on Lollipop and later, a repeating elapsed-time alarm
 * before that. It also starts the work service at once and registers a receiver, so an
 * ACTION_CANCEL broadcast cancels the schedule. On destroy it starts both itself and the work
 * service again, unless keep-alive has stopped. The static watching flag turns repeated starts
 * into no-ops until cancelJobAlarmSub or onDestroy clears it.
 */
package com.daldevel.f4c.processor.keeplive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Watchdog of the work service: schedules a periodic job (an alarm before Lollipop) that starts the
 * work service again; the broadcast CANCEL_JOB_ALARM_SUB cancels it.
 */
public class WatchDogService extends Service {

    static final String ACTION_CANCEL = "com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB";
    private static final int JOB_ID = 2;

    /**
     * Static so the static cancelJobAlarmSub can cancel the same alarm; set only on the
     * pre-Lollipop path.
     */
    private static PendingIntent alarmIntent;
    /**
     * Shared by all instances so the schedule is never set up twice while it is active.
     */
    private static boolean watching;
    private BroadcastReceiver cancelReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so the system does not recreate the service once keep-alive has stopped.
        if (!KeepLiveManager.running) {
            return START_NOT_STICKY;
        }
        if (watching) {
            return START_STICKY;
        }
        watching = true;
        // Registered once per instance; onDestroy unregisters it.
        if (cancelReceiver == null) {
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    cancelJobAlarmSub();
                }
            };
            registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scheduling a job with the same JOB_ID replaces the earlier job instead of adding a
            // second one.
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobSchedulerService.class))
                    .setPeriodic(KeepLiveManager.WAKE_UP_INTERVAL)
                    .build();
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(job);
        } else {
            Intent work = new Intent(this, KeepLiveManager.workService);
            // FLAG_UPDATE_CURRENT reuses the PendingIntent with request code JOB_ID, so setting
            // the alarm again replaces the old one; it first fires one interval from now, 360000
            // ms.
            alarmIntent = PendingIntent.getService(this, JOB_ID, work, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + KeepLiveManager.WAKE_UP_INTERVAL, KeepLiveManager.WAKE_UP_INTERVAL, alarmIntent);
        }
        KeepLiveManager.keepAlive(KeepLiveManager.workService);
        return START_STICKY;
    }

    /** Cancels the scheduled restarts. */
    public static void cancelJobAlarmSub() {
        watching = false;
        // Before init there is no context for reaching the system services, so only the flag is
        // cleared.
        if (KeepLiveManager.context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((JobScheduler) KeepLiveManager.context.getSystemService(JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
        } else if (alarmIntent != null) {
            ((AlarmManager) KeepLiveManager.context.getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        watching = false;
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        // While running, a destroy restarts both services; after exit clears running, keepAlive
        // returns without starting anything.
        if (KeepLiveManager.running) {
            KeepLiveManager.keepAlive(KeepLiveManager.workService);
            KeepLiveManager.keepAlive(WatchDogService.class);
        }
    }
}
