/*
 * Stand-in for the RongCloud push client (not served by any registry). Push delivery statistics
 * are the vendor's service, so recording a notification event only logs it.
 */
package io.rong.push;

import android.util.Log;

public class RongPushClient {

    public static void recordNotificationEvent(String pushId) {
        Log.d("RongPushClient", "notification opened: " + pushId);
    }
}
