/*
 * Stand-in for the RongCloud IM SDK's client (not served by any registry): only the members
 * the app calls.
 */
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context context;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context the client works in. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
