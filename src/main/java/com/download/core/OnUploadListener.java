/*
 * Callbacks that a task reports through, each carrying the task's id so one listener can tell
 * several tasks apart.
 */
package com.download.core;

/**
 * Lifecycle events of a BasicBinary, delivered through DownloadDispatcher.
 */
public interface OnUploadListener {
    void onStart(int taskId);

    void onCancel(int taskId);

    void onProgress(int taskId, int progress);

    void onComplete(int taskId);

    void onError(int taskId, Exception e);
}
