/*
 * Wraps a local file as an upload binary. The one-argument form names it after the file, and the
 * other uses the caller's name.
 */
package com.belvenex.http.config;

import com.download.core.BasicBinary;

import java.io.File;

/**
 * Description: 利用文件创建二进制对象
 */
public class BinaryFactory {

    public static BasicBinary createBinary(File file) {
        return new FileBinary(file);
    }

    public static BasicBinary createBinary(File file, String fileName) {
        return new FileBinary(file, fileName);
    }

}
