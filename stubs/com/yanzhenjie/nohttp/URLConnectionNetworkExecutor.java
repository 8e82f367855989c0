// Stand-in for NoHttp's URLConnectionNetworkExecutor (com.yanzhenjie.nohttp, not served by any registry):
// sends the request through HttpURLConnection and hands the answer back in OkHttp's form.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Okio;

public class URLConnectionNetworkExecutor implements NetworkExecutor {
    @Override
    public Response execute(OkHttpClient client, Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url().url().openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(client.sslSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(client.hostnameVerifier());
        }
        connection.setConnectTimeout(client.connectTimeoutMillis());
        connection.setReadTimeout(client.readTimeoutMillis());
        connection.setRequestMethod(request.method());
        for (String name : request.headers().names()) {
            connection.setRequestProperty(name, request.header(name));
        }
        if (request.body() != null) {
            connection.setDoOutput(true);
            MediaType type = request.body().contentType();
            if (type != null) {
                connection.setRequestProperty("Content-Type", type.toString());
            }
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            try (OutputStream out = connection.getOutputStream()) {
                buffer.writeTo(out);
            }
        }
        int code = connection.getResponseCode();
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value);
                }
            }
        }
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String type = connection.getContentType();
        ResponseBody body = ResponseBody.create(type == null ? null : MediaType.parse(type),
                connection.getContentLengthLong(), Okio.buffer(Okio.source(in == null ? new Buffer().inputStream() : in)));
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code)
                .message(String.valueOf(connection.getResponseMessage())).headers(headers.build()).body(body).build();
    }
}
