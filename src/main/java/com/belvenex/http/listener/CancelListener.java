/*
 * Returned by request execution; onCancel is its single cancellation hook.
 */
package com.belvenex.http.listener;

/**
 * Description: 取消接口
 */
public interface CancelListener {
    void onCancel();
}
