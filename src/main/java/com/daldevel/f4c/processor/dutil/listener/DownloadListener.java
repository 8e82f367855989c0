/*
 * Callbacks a download task uses to report its lifecycle: start, status codes, progress and speed,
 * pause, finish and failure.
 */
package com.daldevel.f4c.processor.dutil.listener;

import java.io.File;

/**
 * describe：自定义下载监听器
 * <p/>
 */
public interface DownloadListener {

    /**
     * 下载进度变化
     *
     * @param progress 当前进度
     * @param max      总共大小
     * @param speed    加载速度
     * @param percent  百分比
     */
    void onProgress(int progress, long max, long speed, float percent);

    /**
     * 下载完成
     *
     * @param length   文件大小
     * @param filePath 文件路径
     */
    void onFinish(int length, File filePath);

    /**
     * 下载失败
     *
     * @param length  失败文件大小
     * @param content 失败讯息
     */
    void onError(int length, String content);

    /**
     * 下载失败, with the error that ended it.
     */
    default void onError(int length, String content, Exception exception) {
        // The default drops the exception and forwards to the two-argument onError, so listeners
        // that only implement that form still hear about failures.
        onError(length, content);
    }

    /**
     * 下载暂停
     */
    void onPause();

    /**
     * 下载启动
     */
    void onStart();

    /**
     * Takes the same four values as onProgress: progress, total size, speed and percent.
     */
    void onSpeedChange(int progress, long max, long speed, float percent);

    /**
     * status is an int code chosen by the caller.
     */
    void onStatus(int status);
}
