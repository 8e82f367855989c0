/*
 * A plain url and path pair, which DownloadConfig's Builder records for each accepted addEntry
 * call.
 */
package com.belvenex.http.download;

public class DownloadEntry {
    private String url;
    private String path;
    DownloadEntry() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
