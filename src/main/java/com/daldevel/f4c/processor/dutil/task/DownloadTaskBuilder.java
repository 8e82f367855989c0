/*
 * Collects the settings of one download through chained setters. build then hands them to the
 * DownloadTaskManager singleton through prepare and returns that manager, ready for startDownload.
 * The builder only holds values, while the manager keeps a single pending record, so the most
 * recent build is the one that gets started.
 */
package com.daldevel.f4c.processor.dutil.task;

import android.content.Context;

/**
 * 建造者
 */
public class DownloadTaskBuilder {

    private Context context;
    private String url;
    private String path;
    private String name;
    private String imgUrl;
    /**
     * Only read by build; if left at 0, the manager turns it into one child task at launch.
     */
    private int threadCount;
    private int wishId;

    public DownloadTaskBuilder(Context context) {
        // Keeps the application context, because the singleton manager holds it for the life of
        // the process.
        this.context = context.getApplicationContext();
    }

    /**
     * With this constructor context stays null, and build passes null on to getInstance.
     */
    public DownloadTaskBuilder() {
    }

    public DownloadTaskBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTaskBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTaskBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public DownloadTaskBuilder setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public DownloadTaskBuilder setWishId(int wishId) {
        this.wishId = wishId;
        return this;
    }

    public DownloadTaskManager build() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
        manager.prepare(url, path, imgUrl, name, wishId, threadCount);
        return manager;
    }
}
