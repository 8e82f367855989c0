/*
 * Declares the progress, status, completion and error callbacks for a transfer tied to an
 * io.rong.imlib Message.
 */
package com.daldevel.f4c.processor.dutil.listener;

import io.rong.imlib.model.Message;

import java.io.File;

public interface MessageListener {

    void onMessageProgress(int progress, long current, long total, float percent);

    /**
     * Carries the same figures as onMessageProgress, plus the Message they belong to.
     */
    void onMessageProgressDetail(int progress, long current, long total, float percent, Message message);

    void onMessageStatus(int status, Message message);

    void onMessageFinish(int length, File file, Message message);

    void onMessageError(int code, String content, Exception exception, Message message);
}
