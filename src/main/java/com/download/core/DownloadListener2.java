package com.download.core;

/**
 * Lifecycle events of a DownloadTask, delivered through DownloadDispatcher.
 */
public interface DownloadListener2 {
    void onStart(int taskId);

    void onCancel(int taskId);

    void onProgress(int taskId, int progress);

    void onComplete(int taskId);

    void onError(int taskId, Exception e);
}
