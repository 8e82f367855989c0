/*
 * Holds one shared pool of three threads for download work. Tasks beyond three wait in an
 * unbounded queue, in the order they were submitted.
 */
package com.daldevel.f4c.processor.dutil.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool the download workers run on.
 */
public class DownloadExecutor {

    private static final int MAX_THREAD_COUNT = 3;
    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    /**
     * Core and maximum sizes are equal and the queue has no bound, so the pool never grows past
     * three threads.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_THREAD_COUNT, MAX_THREAD_COUNT,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public int getMaxThreadCount() {
        return MAX_THREAD_COUNT;
    }
}
