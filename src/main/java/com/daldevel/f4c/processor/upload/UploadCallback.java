/*
 * Receives one upload's outcome (progress, pause, finish or error), each time with the task id and
 * the chat Message passed through unchanged from the start.
 */
package com.daldevel.f4c.processor.upload;

import io.rong.imlib.model.Message;

/**
 * Progress of one video upload, reported on the main thread. The flag is the upload's task id,
 * which is the id of the chat message that carries the video.
 */
public interface UploadCallback {

    void onUploadError(int what, Exception exception, Message message);

    void onUploadProgress(int what, long uploadedSize, long totalSize, Message message);

    void onFinished(int what, Message message);

    void onPaused(int what, Message message);
}
