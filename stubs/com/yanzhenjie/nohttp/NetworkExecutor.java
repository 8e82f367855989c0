// Stand-in for NoHttp's NetworkExecutor (com.yanzhenjie.nohttp, not served by any registry): sends one request.
package com.yanzhenjie.nohttp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public interface NetworkExecutor {
    Response execute(OkHttpClient client, Request request) throws IOException;
}
