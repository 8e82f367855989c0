package com.daldevel.f4c.processor.api;

/**
 * Answer of an ApiClient call together with the position the caller handed in.
 */
public interface StatusCallback<T> {
    void onStatus(T response, int position);
}
