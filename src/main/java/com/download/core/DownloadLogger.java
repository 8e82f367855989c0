/*
 * Writes a failed download's exception, with its stack trace, to the error log under one fixed
 * tag.
 */
package com.download.core;

import android.util.Log;

public class DownloadLogger {
    public static void log(Exception e) {
        Log.e("DownloadTask", "download failed", e);
    }
}
