package com.daldevel.f4c.processor.dutil.listener;

import java.io.File;

/**
 * describe：实现DownloadListener监听的适配器
 * <p/>
 */
public abstract class DownloadListenerAdapter implements DownloadListener {

    /**
     * Every callback here is empty, so subclasses override only the ones they need and the rest
     * are ignored.
     */
    @Override
    public void onProgress(int i, long l, long l1, float v) {

    }

    @Override
    public void onSpeedChange(int i, long l, long l1, float v) {

    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinish(int i, File file) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int i, String s) {

    }
}
