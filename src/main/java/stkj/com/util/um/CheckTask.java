/*
 * Each execute() starts a new thread that builds the query URL, runs a blocking GET on one shared
 * client and calls back on that same thread, never the main thread.
 */
package stkj.com.util.um;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asks the update server at baseUrl, with params as the query, on a background thread and hands
 * the answer to the callback there.
 */
class CheckTask implements Runnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;
    private final Map<String, String> params;
    private final ResponseListener callback;

    CheckTask(Context context, String baseUrl, Map<String, String> params, ResponseListener callback) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.callback = callback;
    }

    void execute() {
        new Thread(this, "update-check").start();
    }

    @Override
    public void run() {
        Response response;
        try {
            // A malformed baseUrl makes HttpUrl.get throw, and the catch reports that like a
            // network failure, through onError; params are encoded and appended in the map's
            // iteration order.
            HttpUrl.Builder url = HttpUrl.get(baseUrl).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            try (okhttp3.Response answer = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                // The body is read before try-with-resources closes the answer; a non-2xx status
                // still goes to onResponse, with isSuccessful false.
                response = new Response(answer.isSuccessful(), answer.body().string());
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // Called outside the try, so an exception thrown by the listener is not reported back as
        // onError.
        callback.onResponse(response);
    }
}
