/*
 * A static entry point for downloads: newBuilder starts a DownloadConfig, and cancel and cancelAll
 * forward to the DownloadManager singleton.
 */
package com.belvenex.http.download;

/**
 * 下载请求
 *
 */
public class Downloader {

    public static DownloadConfig.Builder newBuilder() {
        return new DownloadConfig.Builder();
    }

    public static void cancel(String tag,int position) {
        DownloadManager.getInstance().cancel(tag,position);
    }

    public static void cancelAll() {
        DownloadManager.getInstance().cancelAll();
    }
}
