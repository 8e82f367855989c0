/*
 * Keeps one lazily created dispatcher whose handler is bound to the main looper, so runnables
 * posted from any thread run on the main thread in the order they were posted.
 */
package com.download.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posted listener events on the main thread.
 */
public class DownloadDispatcher {
    private static DownloadDispatcher instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadDispatcher getInstance() {
        instance = instance == null ? new DownloadDispatcher() : instance;
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
