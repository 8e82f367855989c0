// Stand-in for NoHttp's BasicRequest (com.yanzhenjie.nohttp, not served by any registry): what a request
// and a download request share (address, method, parameters, headers, timeouts, retries, state).
package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasicRequest {
    private final String url;
    private final RequestMethod method;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private int retryCount = -1;
    private volatile boolean started;
    private volatile boolean canceled;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    RequestMethod getRequestMethod() {
        return method;
    }

    /**
     * A second value for the same key replaces the first here, whereas NoHttp keeps both and sends
     * the key twice; the same holds for addHeader.
     */
    public void add(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
