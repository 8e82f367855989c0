package com.belvenex.http.queue.task;

import com.d.a.g.d_2;
import com.d.a.g.f;
import com.download.core.k;
import com.download.core.n;
import com.belvenex.http.listener.DialogProvider;
import com.belvenex.http.listener.HttpCallback;

/**
 * 联网请求
 *
 */
public class RequestTask<T> extends BaseTask<T> {
    private f<T> request;
    private HttpCallback<T> callback;
    private DialogProvider config;
    private Object tag;
    private String key;

    private RequestTask() {
    }

    public RequestTask(f<T> request, HttpCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Keeps request and key; recycle also drops the request, after which produce records a
     * NullPointerException.
     */
    public void reset() {
        this.config = null;
        this.callback = null;
        this.tag = null;
    }

    public void recycle() {
        reset();
        this.request = null;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public DialogProvider getConfig() {
        return config;
    }

    public RequestTask setConfig(DialogProvider config) {
        this.config = config;
        return this;
    }

    public HttpCallback<T> getCallback() {
        return callback;
    }

    @Override
    protected T produce() {
        if (request != null) {
            k.c(request.b() + "线程运行>>>");
            final d_2<T> response = n.a(request);
            // Neither a() nor b() true counts as failure, and the response's d() becomes the
            // error.
            if (!response.a() && !response.b()) {
                setError(response.d());
            } else {
                // A failure set before this point turns a successful response into a
                // revoked-request error.
                if (!isFailed()) {
                    return response.c();
                } else {
                    setError(new Exception(request.b() + "　-->撤销请求"));
                }
            }
        } else setError(new NullPointerException());
        // Every failure path returns null, so callers must test isFailed rather than the value.
        return null;
    }
}
