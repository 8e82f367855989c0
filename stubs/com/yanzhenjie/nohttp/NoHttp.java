// Stand-in for NoHttp's NoHttp (com.yanzhenjie.nohttp, not served by any registry): the entry point. Requests
// go out through OkHttp with the settings given to initialize.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.RestRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NoHttp {
    private static InitializationConfig config;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    private static InitializationConfig getConfig() {
        // An app that never called initialize silently gets the default settings here, whereas
        // NoHttp throws when it is used before initialize.
        if (config == null) {
            config = InitializationConfig.newBuilder(null).build();
        }
        return config;
    }

    public static RestRequest<String> createStringRequest(String url, RequestMethod method) {
        return new RestRequest<String>(url, method) {
            @Override
            public String parseResponse(Headers responseHeaders, byte[] responseBody) {
                // The body is always decoded as UTF-8 here, whereas NoHttp's string request uses
                // the charset named in the response's Content-Type.
                return new String(responseBody, StandardCharsets.UTF_8);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static <T> Response<T> startRequestSync(RestRequest<T> request) {
        request.start();
        try (okhttp3.Response response = execute(request, null)) {
            byte[] body = response.body().bytes();
            if (response.code() >= 400) {
                throw new ServerError("The server answered " + response.code() + " for " + request.url());
            }
            return new Response<>(request.parseResponse(new Headers(response.headers()), body), null);
        } catch (Exception e) {
            return new Response<>(null, toError(e));
        }
    }

    /**
     * Sends the request with the initialized settings and the request's own, retrying failed
     * connections as often as the request (or else the settings) allow.
     */
    public static okhttp3.Response execute(BasicRequest request, Map<String, String> extraHeaders) throws Exception {
        InitializationConfig settings = getConfig();
        OkHttpClient.Builder clientBuilder = settings.client.newBuilder();
        if (request.getConnectTimeout() > 0) {
            clientBuilder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            clientBuilder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        HttpUrl url = HttpUrl.parse(request.url());
        if (url == null) {
            throw new URLError("Not a valid address: " + request.url());
        }
        Request.Builder builder = new Request.Builder();
        if (request.getRequestMethod() == RequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build());
        }
        addHeaders(builder, settings.headers);
        addHeaders(builder, request.headers);
        addHeaders(builder, extraHeaders);
        OkHttpClient client = clientBuilder.build();
        int retry = request.getRetryCount() >= 0 ? request.getRetryCount() : settings.retry;
        for (int attempt = 0; ; attempt++) {
            try {
                return settings.executor.execute(client, builder.build());
            } catch (IOException e) {
                if (attempt >= retry || request.isCanceled()) {
                    throw e;
                }
            }
        }
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    public static Exception toError(Exception e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage());
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        }
        return e;
    }
}
