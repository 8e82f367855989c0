/*
 * Runs a NoHttp RestRequest synchronously inside produce and returns the parsed result, or records
 * an error for BaseTask to emit. The callback, dialog provider, tag and key travel with the task
 * for the code that subscribes. reset drops the callback, dialog provider and tag. recycle also
 * drops the request, after which produce records a NullPointerException.
 */
package com.belvenex.http.queue.task;

import com.belvenex.http.listener.DialogProvider;
import com.belvenex.http.listener.HttpCallback;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.RestRequest;

/**
 * 联网请求
 *
 */
public class RequestTask<T> extends BaseTask<T> {
    private RestRequest<T> request;
    private HttpCallback<T> callback;
    private DialogProvider dialogProvider;
    private Object tag;
    private String key;

    private RequestTask() {
    }

    public RequestTask(RestRequest<T> request, HttpCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void reset() {
        this.dialogProvider = null;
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

    public DialogProvider getDialogProvider() {
        return dialogProvider;
    }

    public RequestTask setDialogProvider(DialogProvider dialogProvider) {
        this.dialogProvider = dialogProvider;
        return this;
    }

    public HttpCallback<T> getCallback() {
        return callback;
    }

    @Override
    protected T produce() {
        if (request != null) {
            Logger.e(request.url() + "线程运行>>>");
            // Blocks the calling thread until the response arrives.
            final Response<T> response = NoHttp.startRequestSync(request);
            // Neither isSucceed() nor isFromCache() true counts as failure, and the response's
            // getException() becomes the error.
            if (!response.isSucceed() && !response.isFromCache()) {
                setError(response.getException());
            } else {
                // If the failed flag is still set from an earlier run, a successful response is
                // discarded and an error naming the url replaces the old error.
                if (!isFailed()) {
                    return response.get();
                } else {
                    setError(new Exception(request.url() + "　-->撤销请求"));
                }
            }
        } else setError(new NullPointerException());
        // null is returned on every failure path, and call() emits onError in its place.
        return null;
    }
}
