/*
 * Sends one HTTP request with Apache HttpClient and returns the body as text or JSON. fetchText
 * builds a fresh client per call with the given timeout, an optional proxy and forced 301/302
 * following. It sends POST form data when parameters exist and a GET otherwise, and reads the body
 * as UTF-8 only on status 200. The four-argument overloads use a 55000 ms timeout, and fetchJson
 * parses fetchText's result with JSONObject.
 */
package com.daldevel.universe.adsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的Http接口工具类
 */
public class HttpUtil {

    /**
     * 初始化HttpClient
     *
     * @param proxyParam
     *            代理参数，格式为 {ip}:[port]
     */
    private static DefaultHttpClient createClient(String proxyParam, int timeout) {
        // The same timeout in milliseconds bounds both connecting and waiting for data on the
        // socket.
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        // Keeps the default decision and only adds 301 and 302, so those are followed for a POST
        // too, which the default handler declines; 307 is left to the default.
        httpClient.setRedirectHandler(new DefaultRedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                boolean r = super.isRedirectRequested(response, context);
                // 对 301/302 也强制跟随重定向
                if (!r) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (301 == statusCode || 302 == statusCode) {
                        r = true;
                    }
                }
                return r;
            }
        });
        if (proxyParam != null) {
            HttpHost proxy;
            // Split on colons: "proxyhost:8080" gives host proxyhost and port 8080. A non-numeric
            // port falls back to the host with no explicit port, and any parts after a second
            // colon are ignored.
            String[] vals = proxyParam.split(":");
            if (vals.length > 1) {
                try {
                    int port = Integer.parseInt(vals[1]);
                    proxy = new HttpHost(vals[0], port);
                } catch (NumberFormatException e) {
                    proxy = new HttpHost(vals[0]);
                }
            } else {
                proxy = new HttpHost(vals[0]);
            }
            // set proxy
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return httpClient;
    }

    private static HttpUriRequest buildRequest(String uRI, Map<String, String> params, Map<String, String> headers)
            throws IOException {
        HttpUriRequest request;
        // A non-empty map makes this a POST with a UTF-8 url-encoded form body; a null or empty
        // map makes it a GET with nothing added to the URL, so parameters never go into the query
        // string.
        if (params != null && params.size() != 0) {
            HttpPost req = new HttpPost(uRI);
            request = req;
            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            req.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
        } else {
            request = new HttpGet(uRI);
        }

        // 添加HTTP头
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // setHeader replaces any header of the same name, one value per key.
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }

        return request;
    }

    /**
     * 执行HTTP请求
     *
     * @param URI
     *            链接
     * @param params
     *            HTTP参数
     * @param httpHeaders 自定义HTTP头
     * @param proxyParam
     *            代理参数，格式为 {ip}:[port]
     */
    private static HttpResponse executeRequest(String URI, Map<String, String> params, Map<String, String> httpHeaders,
                                               String proxyParam, int timeout) throws IOException {
        // When headers are given, the caller's own map gets the User-Agent entry added, so it must
        // be mutable.
        Map<String, String> headers = (httpHeaders != null ? httpHeaders : new TreeMap<String, String>());
        if (!headers.containsKey(HTTP.USER_AGENT)) {
            // Uses the platform's http.agent property as the User-Agent unless the caller set one.
            headers.put(HTTP.USER_AGENT, System.getProperty("http.agent"));
        }

        // A new client is created on each call, so no connections or cookies are shared between
        // requests.
        DefaultHttpClient httpClient = createClient(proxyParam, timeout);
        HttpUriRequest httpRequest = buildRequest(URI, params, headers);
        return httpClient.execute(httpRequest);
    }

    /**
     * SneakyThrows lets an IOException from reading escape without a throws clause, so callers see
     * it unchecked.
     */
    @SneakyThrows
    private static String readBody(HttpResponse response) {
        // The content stream is closed in every case; the whole body is buffered in memory and
        // then decoded as UTF-8, whatever charset the server declares.
        InputStream in = response.getEntity().getContent();
        String responseBody;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                copyStream(in, baos);
                responseBody = new String(baos.toByteArray(), "UTF-8");
            } finally {
                baos.close();
            }
        } finally {
            in.close();
        }
        return responseBody;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; it neither closes nor flushes either
        // stream.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 执行URL请求并解析返回结果为Json格式
     *
     * @param URI
     *            链接
     * @param params
     *            HTTP参数
     * @param httpHeaders 自定义HTTP头
     * @param proxyParam
     *            代理参数，格式为 {ip}:[port]
     * @throws JSONException
     */
    public static JSONObject fetchJson(String URI, Map<String, String> params, Map<String, String> httpHeaders,
                                       String proxyParam) throws JSONException {
        return fetchJson(URI, params, httpHeaders, proxyParam, 55000);
    }

    /**
     * 执行URL请求并解析返回结果为Json格式
     *
     * @param URI
     *            链接
     * @param params
     *            HTTP参数
     * @param httpHeaders 自定义HTTP头
     * @param proxyParam 代理参数，格式为 {ip}:[port]
     * @throws JSONException
     */
    public static JSONObject fetchJson(String URI, Map<String, String> params, Map<String, String> httpHeaders,
                                       String proxyParam, int timeout) throws JSONException {
        String text = fetchText(URI, params, httpHeaders, proxyParam, timeout);
        // Throws JSONException when the body is not a JSON object, for example a top-level array
        // or empty text.
        return new JSONObject(text);
    }

    /**
     * 执行URL请求并解析返回为文本格式
     *
     * @param URI
     *            链接
     * @param params
     *            HTTP参数
     * @param httpHeaders 自定义HTTP头
     * @param proxyParam
     *            代理参数，格式为 {ip}:[port]
     */
    public static String fetchText(String URI, Map<String, String> params, Map<String, String> httpHeaders,
                                   String proxyParam) {
        return fetchText(URI, params, httpHeaders, proxyParam, 55000);
    }

    @SneakyThrows
    public static String fetchText(String URI, Map<String, String> params, Map<String, String> httpHeaders,
                                   String proxyParam, int timeout) {

        // Network and timeout errors surface as IOException, thrown unchecked through SneakyThrows
        // even though the signature declares none.
        HttpResponse response = executeRequest(URI, params, httpHeaders, proxyParam, timeout);

        StatusLine statusLine = response.getStatusLine();

        // Only exactly 200 counts; any other status, including 204 or a redirect the client did
        // not follow, throws with the status line in the message.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            return readBody(response);
        } else {
            throw new IOException("Invalid response from server: " + statusLine.toString());
        }
    }

}
