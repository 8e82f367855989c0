// Stand-in for NoHttp's OkHttpNetworkExecutor (com.yanzhenjie.nohttp, not served by any registry).
package com.yanzhenjie.nohttp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNetworkExecutor implements NetworkExecutor {
    @Override
    public Response execute(OkHttpClient client, Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
