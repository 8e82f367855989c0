/*
 * Creates the client once, on first use, with double-checked locking on a volatile field; later
 * calls return that client and ignore their context.
 */
package stkj.com.myok;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's shared OkHttp client, with the persistent cookie jar.
 */
public class OkClient {
    private static volatile OkHttpClient client;

    public static OkHttpClient get(Context context) {
        if (client == null) {
            synchronized (OkClient.class) {
                if (client == null) {
                    // Uses the application context so the cookie jar does not hold on to the
                    // caller's activity; connects time out after 15 s, reads after 30 s.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .cookieJar(CookieJarFactory.create(context.getApplicationContext()))
                            .build();
                }
            }
        }
        return client;
    }
}
