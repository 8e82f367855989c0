/*
 * Collects request settings fluently; build() fixes the request and only then picks the client, so
 * client or cookieJar must be set before build.
 */
package stkj.com.myok;

import java.io.IOException;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A synchronous GET: the client (or a new one around the given cookie jar), headers and url are
 * set one by one, then build() and execute().
 */
public class OkRequest {
    private OkHttpClient client;
    private CookieJar cookieJar;
    private final Request.Builder builder = new Request.Builder();
    private Request request;

    public static OkRequest create() {
        return new OkRequest();
    }

    public OkRequest client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkRequest cookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
        return this;
    }

    public OkRequest header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public OkRequest url(String url) {
        builder.url(url);
        return this;
    }

    /**
     * Setters called after this no longer change the request already built. An explicitly given
     * client wins and the cookie jar is then unused; with neither set, a plain new client without
     * cookies is made.
     */
    public OkRequest build() {
        request = builder.build();
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            if (cookieJar != null) {
                clientBuilder.cookieJar(cookieJar);
            }
            client = clientBuilder.build();
        }
        return this;
    }

    /**
     * Blocks the calling thread until the answer arrives; before build() both request and client
     * are still null here.
     */
    public Response execute() throws IOException {
        return client.newCall(request).execute();
    }
}
