/*
 * Stand-in for Umeng share's platform keys (not served by any registry): keeps the keys.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static String qqZoneId;
    public static String qqZoneKey;

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
