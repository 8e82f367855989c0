package com.daldevel.f4c.processor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

/**
 * Process-wide holder of the application context and main handler, and the IM client's setup.
 */
public class RongImManager {

    private static final RongImManager INSTANCE = new RongImManager();
    private static Context appContext;
    private static Handler mainHandler;

    public static RongImManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // The IM client runs only in the app's own process, not in its service processes.
        if (appContext.getApplicationInfo().packageName.equals(getCurrentProcessName(appContext))) {
            RongIMClient.init(appContext);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /** The distribution channel named in the manifest's UMENG_CHANNEL meta-data. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
