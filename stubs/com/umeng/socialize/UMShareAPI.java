/*
 * Stand-in for Umeng share (not served by any registry): sign-in and sharing answer as a user
 * who has no such app, so nothing leaves the device.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
