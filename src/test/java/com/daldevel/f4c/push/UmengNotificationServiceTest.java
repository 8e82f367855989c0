/*
 * Feeds the push message handler intents whose "body" extra holds JSON whose inner "custom" field
 * is itself a JSON string. The task that the shadowed ActivityManager reports on top decides the
 * path. With this app on top, a task_complete message becomes a toast built from its title and
 * coin. With another app on top, a notify message becomes a posted notification.
 */
package com.daldevel.f4c.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UmengNotificationServiceTest {

    /**
     * Escapes only the double quotes of custom so it nests as a JSON string value, for example
     * {"a":1} becomes {\"a\":1} inside the outer object. custom must therefore contain no
     * backslashes.
     */
    private static Intent payload(String custom) {
        return new Intent().putExtra("body", "{\"body\":{\"custom\":\"" + custom.replace("\"", "\\\"") + "\"}}");
    }

    /**
     * Makes the activity manager report a single running task whose top activity lies in
     * packageName, which sets whether the app counts as in front for the next message.
     */
    private static void topPackage(Application app, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void taskCompleteInForegroundToastsAndNotifyInBackgroundNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        UmengNotificationService service = Robolectric.setupService(UmengNotificationService.class);

        topPackage(app, app.getPackageName());
        service.onMessage(app, payload("{\"message_type\":\"task_complete\",\"title\":\"签到\",\"coin\":5}"));
        // Idling the main looper runs whatever the service posted there, so the toast exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("签到, 获得：5D币", ShadowToast.getTextOfLatestToast());

        topPackage(app, "com.other.app");
        service.onMessage(app, payload("{\"message_type\":\"notify\",\"title\":\"新消息\"}"));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so the earlier task_complete message, handled
        // while in front, must have posted none.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.text").toString().contains("新消息"));
    }
}
