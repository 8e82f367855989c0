package com.daldevel.f4c.processor.api;

/**
 * Answer of an ApiClient call, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T response);

    void onError(String msg);
}
