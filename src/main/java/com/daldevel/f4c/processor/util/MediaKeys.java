package com.daldevel.f4c.processor.util;

public class MediaKeys {
    /**
     * Resolved once when the class loads, creating the directories; each is null if its directory
     * could not be made.
     */
    public static final String audioKey = FileUtil.getStorageDir("audio");
    public static final String videoKey = FileUtil.getStorageDir("video");
    public static final String photoKey = FileUtil.getStorageDir("photo");
    public static final String headerKey = FileUtil.getStorageDir("header");

    public static boolean enabled = false;
}
