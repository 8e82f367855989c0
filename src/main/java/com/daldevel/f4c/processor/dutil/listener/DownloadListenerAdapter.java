/*
 * Gives every DownloadListener callback an empty body, so a listener can extend this class and
 * override only the events it cares about. Any callback left alone simply does nothing when fired.
 */
package com.daldevel.f4c.processor.dutil.listener;

import java.io.File;

/**
 * describe：实现DownloadListener监听的适配器
 * <p/>
 */
public abstract class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onProgress(int progress, long max, long speed, float percent) {

    }

    @Override
    public void onSpeedChange(int progress, long max, long speed, float percent) {

    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinish(int length, File filePath) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int length, String content) {

    }
}
