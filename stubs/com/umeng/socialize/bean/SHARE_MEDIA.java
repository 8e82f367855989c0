/*
 * Stand-in for Umeng share's platform list (not served by any registry): the platforms the app
 * names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE
}
