/*
 * Writes error and warning entries to the Android log under the tag snack.
 */
package com.daldevel.universe.adsdk;

import android.util.Log;

public class SnackLog {

    public static void logError(String msg) {
        Log.e("snack", msg);
    }

    public static void logWarning(Throwable throwable) {
        Log.w("snack", throwable);
    }
}
