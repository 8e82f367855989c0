/*
 * Keeps the Context passed to the first getInstance call in a static field, so the static
 * getCookieJar can build a cookie jar from it. Until getInstance has run once, getCookieJar logs
 * an error and returns null.
 */
package com.daldevel.f4c.processor.coin;

import android.content.Context;
import android.util.Log;

import persistentcookiejar.ClearableCookieJar;

public class CookieHolder {

    private static volatile CookieHolder instance = null;
    private static Context context = null;

    private CookieHolder(Context context) {
        CookieHolder.context = context;
    }

    public static CookieHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CookieHolder.class) {
                if (instance == null) {
                    instance = new CookieHolder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Calls the factory on every call, and nothing is cached here.
     */
    public static ClearableCookieJar getCookieJar() {
        if(context == null) {
            Log.e("Robin", "createCookie: mContext == null");
            return null;
        } else {
            return stkj.com.myok.CookieJarFactory.create(context);
        }
    }

}
