/*
 * Builds and posts notifications for a PushBean. Both public methods use builder, which wraps the
 * target intent in a PendingIntent and sets icon, ticker, time, default sound and vibration, and
 * auto-cancel. They then call notify, which makes sure the "push" channel exists on Android 8.0
 * and later before posting. The plain form opens HomeActivity; the custom form shows the title in
 * a RemoteViews layout and opens the bean's URL with ACTION_VIEW.
 */
package com.daldevel.f4c.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.bean.PushBean;
import com.daldevel.f4c.ui.home.HomeActivity;

import java.util.Random;

/**
 * System notifications for push messages: a plain one that opens the app, and a custom-layout one
 * that opens the message's URL.
 */
public class PushNotifycationUtil {

    private static final String CHANNEL_ID = "push";

    public static void createNotifycatiion(Context context, PushBean data) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets the activity be started from a notification, outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = builder(context, intent)
                .setContentTitle("点愿")
                .setContentText(data.getTitle());
        notify(context, builder.build());
    }

    public static void creatCustomView(Context context, PushBean data) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_push);
        views.setTextViewText(R.id.tv_title, data.getTitle());
        // The view intent carries the parsed URL and goes to whichever app handles that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = builder(context, intent)
                .setContentTitle(data.getTitle())
                .setCustomContentView(views);
        notify(context, builder.build());
    }

    private static NotificationCompat.Builder builder(Context context, Intent intent) {
        // The request code is random, from 0 to 999. Two notifications that draw the same code
        // with equal intents share one PendingIntent, and UPDATE_CURRENT gives both the newer
        // intent; IMMUTABLE stops the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(1000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launch)
                .setTicker("点愿")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
    }

    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every post keeps the first settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_HIGH));
        }
        // The notification id is also random below 1000; posting under an id that is already shown
        // replaces that notification.
        manager.notify(new Random().nextInt(1000), notification);
    }
}
