// Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp, not served by any registry): android.util.Log under a tag.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static String tag = "NoHttp";
    private static boolean debug;

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void e(Object message) {
        if (debug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
