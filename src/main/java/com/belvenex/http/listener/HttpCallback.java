/*
 * Receives a request's outcome: a result of type T on success, or a Throwable on failure.
 */
package com.belvenex.http.listener;

/**
 * Description: 结果回调
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable e);

}
