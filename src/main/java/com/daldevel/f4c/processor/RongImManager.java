/*
 * Holds process-wide state in static fields: init stores the application context and a main-thread
 * Handler, which other classes read through getAppContext and getMainHandler. ApiClient, for one,
 * attaches its cookie jar only once that context is set. Only in the app's main process does init
 * also start LitePal and the RongIM client, register the custom message types, and turn IM events
 * into app broadcasts. Both getters return null until init has run.
 */
package com.daldevel.f4c.processor;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.daldevel.f4c.processor.bean.message.AddFriendMessage;
import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.processor.bean.message.VideoMessage;
import com.daldevel.f4c.processor.bean.message.VideoRequestMessage;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.push.SessionNotifycation;

import org.litepal.LitePal;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Process-wide holder of the application context and main handler, and the IM client's setup.
 */
public class RongImManager {

    /**
     * Created eagerly. The instance itself carries no state, because every field it sets is
     * static.
     */
    private static final RongImManager INSTANCE = new RongImManager();
    private static Context appContext;
    private static Handler mainHandler;

    public static RongImManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context, not the caller's, means the static field never holds on
        // to an activity.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // The IM client runs only in the app's own process, not in its service processes.
        if (appContext.getApplicationInfo().packageName.equals(getCurrentProcessName(appContext))) {
            LitePal.initialize(appContext);
            RongIMClient.init(appContext);
            // The four custom message classes are registered with the client next to its built-in
            // types.
            RongIMClient.registerMessageType(VideoMessage.class);
            RongIMClient.registerMessageType(VideoRequestMessage.class);
            RongIMClient.registerMessageType(CoinMessage.class);
            RongIMClient.registerMessageType(AddFriendMessage.class);
            RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int left) {
                    // The open chat appends the message, the conversation list reloads, and the
                    // user is notified.
                    BroadcastManager.getInstance(appContext).sendParcelable("update_current_session", message);
                    // Every received message fires both broadcasts and a notification, whatever
                    // the count of messages still pending in "left".
                    BroadcastManager.getInstance(appContext).send("update_conversations");
                    SessionNotifycation.createNotifycatiion(appContext, message);
                    return false;
                }
            });
            // The same account connected on another device: Home logs out here.
            RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus status) {
                    // Any other connection status is ignored here.
                    if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                        BroadcastManager.getInstance(appContext).send("other_client");
                    }
                }
            });
            // A tapped chat notification names the conversation under "sessionId"; the chat
            // screen reads it under "id".
            BroadcastManager.getInstance(appContext).register("com.daldevel.session.receive", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The target activity is named by string. Because the receiving context need
                    // not be an activity, FLAG_ACTIVITY_NEW_TASK is added below, which Android
                    // needs to start an activity from outside one.
                    Intent chat = new Intent().setClassName(context, "com.daldevel.f4c.ui.newmessage.SessionActivity");
                    chat.putExtra("id", intent.getStringExtra("sessionId"));
                    chat.putExtra("name", intent.getStringExtra("name"));
                    chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chat);
                }
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Finds the running process whose pid matches this one. If the list is unavailable or has no
     * match, it falls back to the application's declared process name. By default that is the
     * package name, so init then treats the process as the main one.
     */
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
        // Gives null when the package lookup fails, the app has no meta-data, or the key is
        // absent.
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
