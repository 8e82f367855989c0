/*
 * Builds a cookie jar that caches cookies in memory and persists them through the app's shared
 * preferences; every call makes a new jar, so a caller that needs one shared jar must keep it.
 */
package stkj.com.myok;

import android.content.Context;

import persistentcookiejar.ClearableCookieJar;
import persistentcookiejar.PersistentCookieJar;
import persistentcookiejar.cache.SetCookieCache;
import persistentcookiejar.persistence.SharedPrefsCookiePersistor;

/**
 * Cookie jar kept in the app's preferences, so server sessions survive a restart.
 */
public class CookieJarFactory {

    public static ClearableCookieJar create(Context context) {
        return new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }
}
