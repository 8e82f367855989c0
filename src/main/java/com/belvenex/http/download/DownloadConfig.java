/*
 * Holds the settings for a download and takes them through the nested Builder to DownloadManager
 * when start is called. The builder creates the config with defaults: range on, priority 1, no
 * deletion of the old file, and timeouts and retry count of -1. Each setter writes one field and
 * returns the builder so calls can be chained. addEntry records each url and path pair in the
 * entries list and also as the config's single current url and path. Timeouts are stored in
 * seconds and reported in milliseconds.
 */
package com.belvenex.http.download;

import android.content.Context;

import com.belvenex.http.config.HttpConfig;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadConfig {
    private String url;
    private String path;
    private String fileFolder;
    private boolean range;
    private int priority;
    /**
     * Read from HttpConfig's getDownloadThreadCount when the config is built, not from this
     * config's priority field.
     */
    private final int poolSize = HttpConfig.Builder.getInstance().getConfig().getDownloadThreadCount();
    private boolean deleteOld;
    private int connectTimeoutSec;
    private int readTimeoutSec;
    private int retryCount;
    private DownloadListener listener;
    private List<DownloadEntry> entries;

    private DownloadConfig() {
        // entries has no initializer, so at this point it is always null and a new empty list is
        // created.
        entries = entries == null ? new ArrayList<>() : entries;
        range = true;
        priority = 1;
        deleteOld = false;
        // -1 means "not set" and the timeout getters return it unchanged.
        connectTimeoutSec = -1;
        readTimeoutSec = -1;
        retryCount = -1;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getConnectTimeout() {
        // A positive value is turned from seconds into milliseconds, so 15 becomes 15000, while 0
        // and -1 pass through as they are. Values above 2147483 overflow int.
        return connectTimeoutSec > 0 ? connectTimeoutSec * 1000 : connectTimeoutSec;
    }

    public int getReadTimeout() {
        return readTimeoutSec > 0 ? readTimeoutSec * 1000 : readTimeoutSec;
    }

    public boolean isRange() {
        return range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public int getPriority() {
        return priority;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private DownloadConfig config;
        /**
         * This constructor is package-private, so callers get a builder through
         * Downloader.newBuilder.
         */
        Builder() {
            config = new DownloadConfig();
        }

        public Builder setRange(boolean range) {
            config.range = range;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setDeleteOld(boolean deleteOld) {
            config.deleteOld = deleteOld;
            return this;
        }

        public Builder addEntry(String url,String path) {
            // A null or empty url is ignored and leaves url, path and entries unchanged.
            if (url == null || "".equals(url)) {
                return this;
            }
            // Each accepted call overwrites url and path, so getUrl and getPath report the last
            // entry while entries keeps all of them.
            config.url = url;
            config.path = path;
            DownloadEntry entry = new DownloadEntry();
            entry.setUrl(url);
            entry.setPath(path);
            config.entries.add(entry);
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            config.listener = listener;
            return this;
        }

        public Builder setFileFolder(String fileFolder) {
            config.fileFolder = fileFolder;
            return this;
        }

        public void start(Context context) {
            // The config goes to the DownloadManager singleton together with the application
            // context, not the caller's context.
            DownloadManager.getInstance().addDownload(config,context.getApplicationContext());
        }
    }
}
