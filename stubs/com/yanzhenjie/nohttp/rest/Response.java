// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp, not served by any registry): the parsed answer
// of a synchronous request, or the error that stopped it.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T result;
    private final Exception exception;

    public Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    /**
     * The stand-in keeps no cache, so no answer comes from one.
     */
    public boolean isFromCache() {
        return false;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
