/*
 * Issues HTTP requests for downloads through OkHttp. Chunk fetches ask for a byte range and run
 * asynchronously. The probe methods run synchronously and ask for the whole body from byte 0, so
 * the caller can tell from the response whether the server honours ranges. One shared instance is
 * created lazily through a holder class.
 */
package com.daldevel.f4c.processor.dutil.download;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stkj.com.myok.OkClient;
import stkj.com.myok.OkRequest;

public class DownloadClient {
    private OkHttpClient.Builder client;

    private DownloadClient() {
        // Kept as a builder rather than a client, so each download call builds a fresh
        // OkHttpClient with these 10-second timeouts.
        client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS);
    }

    public static DownloadClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * start download of the given byte range
     */
    public Call download(String url,
                      long start,
                      long end,
                      Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // HTTP ranges include both ends: start 0 and end 1023 ask for 1024 bytes.
        builder.header("Range", "bytes=" + start + "-" + end);

        Request request = builder.build();

        Call call = client.build().newCall(request);
        // enqueue runs the request on OkHttp's dispatcher threads and reports to the callback
        // there; the returned Call lets the caller cancel it.
        call.enqueue(callback);
        return call;
    }

    /**
     * get response if supports resume transfer
     */
    public Response getResponse(Context context, String url) throws IOException {
        return OkRequest.create()
                .client(OkClient.get(context))
                .header("Range", "bytes=0-")
                .url(url)
                .build()
                .execute();
    }

    /**
     * get response if has if range header
     *
     * @param ifRange two situation
     *                1、etags
     *                2、last modified
     */
    public Response getResponseIfRange(Context context, String url, String ifRange) throws IOException {
        // Under If-Range a server answers 206 with the range only if ifRange still matches the
        // resource; otherwise it sends the full body with 200.
        return OkRequest.create()
                .client(OkClient.get(context))
                .header("Range", "bytes=0-")
                .header("If-Range", ifRange)
                .url(url)
                .build()
                .execute();
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is created
     * once, lazily, without explicit locking.
     */
    private static class InstanceHolder {
        private static final DownloadClient instance = new DownloadClient();
    }

}
