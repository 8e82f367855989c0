// Stand-in for NoHttp's DBCookieStore (com.yanzhenjie.nohttp, not served by any registry): keeps the
// cookies that servers set in the app's persistent cookie store (persistent-cookie-jar's), so NoHttp's
// requests carry the same cookies as the app's other clients, and sends them back while enabled.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import persistentcookiejar.PersistentCookieJar;
import persistentcookiejar.cache.SetCookieCache;
import persistentcookiejar.persistence.SharedPrefsCookiePersistor;

public class DBCookieStore implements CookieJar {
    private final Context context;
    private boolean enabled = true;

    public interface CookieStoreListener {
    }

    public DBCookieStore(Context context) {
        this.context = context;
    }

    public DBCookieStore setEnable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The listener is dropped and never told of changes, whereas NoHttp's cookie store reports
     * each saved and removed cookie to it.
     */
    public void setCookieStoreListener(CookieStoreListener listener) {
    }

    /** The store as it stands now: other clients may have changed it since the last request. */
    private CookieJar store() {
        return new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (enabled) {
            store().saveFromResponse(url, list);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return enabled ? store().loadForRequest(url) : Collections.<Cookie>emptyList();
    }
}
