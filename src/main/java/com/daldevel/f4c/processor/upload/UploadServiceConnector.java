/*
 * Keeps one process-wide executor for uploads, created lazily by bindService and only read by
 * getService; both lock the single instance, so two first binds at once still create one executor.
 */
package com.daldevel.f4c.processor.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the executor that runs the uploads. getService() is null until the first upload starts.
 */
public class UploadServiceConnector {

    private static final UploadServiceConnector instance = new UploadServiceConnector();

    private ExecutorService service;

    public static UploadServiceConnector getInstance() {
        return instance;
    }

    public synchronized ExecutorService getService() {
        return service;
    }

    /**
     * Creates the executor on the first call and returns that same one afterwards; being
     * single-threaded, it runs uploads one at a time in the order they are submitted.
     */
    synchronized ExecutorService bindService() {
        if (service == null) {
            service = Executors.newSingleThreadExecutor();
        }
        return service;
    }
}
