/*
 * Ties one download's data and listener to a worker that is attached later through setWorker. The
 * worker should report through getCallback, which passes each event on to the listener and, for
 * status changes, first records the status in the data.
 */
package com.daldevel.f4c.processor.dutil.task;

import android.content.Context;

import com.daldevel.f4c.processor.dutil.listener.DownloadListener;
import com.daldevel.f4c.processor.dutil.data.DownloadData;

import java.io.File;

/**
 * One download: its worker, and the callback through which the worker's events reach the
 * listener; a cancelled task reports pause.
 */
public class DownloadTask {

    private final DownloadData data;
    private final DownloadListener listener;
    /**
     * Null until setWorker is called, so it is not final and cancel has to check it.
     */
    private DownloadWorker worker;

    /**
     * Passes every event to the listener unchanged; only onStatus does extra work.
     */
    private final DownloadListener callback = new DownloadListener() {
        @Override
        public void onProgress(int progress, long max, long speed, float percent) {
            listener.onProgress(progress, max, speed, percent);
        }

        @Override
        public void onFinish(int length, File filePath) {
            listener.onFinish(length, filePath);
        }

        @Override
        public void onError(int length, String content) {
            listener.onError(length, content);
        }

        @Override
        public void onError(int length, String content, Exception exception) {
            listener.onError(length, content, exception);
        }

        @Override
        public void onPause() {
            listener.onPause();
        }

        @Override
        public void onStart() {
            listener.onStart();
        }

        @Override
        public void onSpeedChange(int progress, long max, long speed, float percent) {
            listener.onSpeedChange(progress, max, speed, percent);
        }

        @Override
        public void onStatus(int status) {
            // The status is stored before the listener is told, so a listener reading the data
            // inside onStatus sees the new value.
            data.setStatus(status);
            listener.onStatus(status);
        }
    };

    public DownloadTask(Context context, DownloadData data, DownloadListener listener) {
        this.data = data;
        this.listener = listener;
    }

    public DownloadListener getCallback() {
        return callback;
    }

    public void setWorker(DownloadWorker worker) {
        this.worker = worker;
    }

    /**
     * Has no effect if no worker has been attached yet.
     */
    public void cancel() {
        if (worker != null) {
            worker.cancel();
        }
    }
}
