/*
 * Keeps one process-wide application context; init stores it only on the first call, and
 * getContext throws until init has run.
 */
package com.daldevel.universe.adsdk;

import android.content.Context;

import java.util.Map;

public class AppContext {

    private static volatile Context context;

    public static Context getContext() {
        if (context == null) {
            throw new RuntimeException("snack set context first!");
        }
        return context;
    }

    public static void init(Context c) {
        if (context == null) {
            context = c.getApplicationContext();
        }
    }

    public static Map<String, String> getCommonParams(Context context) {
        return CommonParams.get(context);
    }
}
