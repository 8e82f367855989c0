package com.belvenex.http.config;

import com.download.core.DownloadTask;

import java.io.File;

/**
 * Description: 利用文件创建二进制对象
 */
public class BinaryFactory {

    /**
     * Opens the file immediately. A missing file yields a binary that is already cancelled.
     */
    public static DownloadTask createBinary(File file) {
        return new FileBinary(file);
    }

    public static DownloadTask createBinary(File file, String fileName) {
        return new FileBinary(file, fileName);
    }

}
