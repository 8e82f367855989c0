// Stand-in for the cn.download.lib download library's DownloadCallback (not served by any registry).
package cn.download.lib.listener;

import java.io.File;

public class DownloadCallback {
    /**
     * cause: the server's HTTP status, or -1 when the file could not be fetched or written.
     */
    public void onFailed(String fileName, String url, int cause) {
    }

    public void onProgress(int progress) {
    }

    public void onDownloaded(File file) {
    }
}
