/*
 * Holds media directory paths resolved once at class load through FileUtil.getStorageDir; each is
 * null when its folder could not be created.
 */
package com.daldevel.f4c.processor.util;

public class MediaKeys {
    public static final String audioDir = FileUtil.getStorageDir("audio");
    public static final String videoDir = FileUtil.getStorageDir("video");
    public static final String photoDir = FileUtil.getStorageDir("photo");
    public static final String headerDir = FileUtil.getStorageDir("header");

    public static boolean enabled = false;
}
