// Stand-in for NoHttp's DBCookieStore (com.yanzhenjie.nohttp, not served by any registry): keeps the
// cookies that servers set in memory, per host, and sends them back while enabled.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieJar {
    private final Map<String, List<Cookie>> cookies = new HashMap<>();
    private boolean enabled = true;

    public interface CookieStoreListener {
    }

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void setCookieStoreListener(CookieStoreListener listener) {
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (!enabled) {
            return;
        }
        List<Cookie> kept = cookies.get(url.host());
        kept = kept == null ? new ArrayList<Cookie>() : kept;
        for (Cookie cookie : list) {
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).name().equals(cookie.name())) {
                    kept.remove(i);
                }
            }
            kept.add(cookie);
        }
        cookies.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> found = new ArrayList<>();
        if (enabled && cookies.containsKey(url.host())) {
            for (Cookie cookie : cookies.get(url.host())) {
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    found.add(cookie);
                }
            }
        }
        return found;
    }
}
