/*
 * Stand-in for GSYVideoPlayer's manager (not served by any registry): holds the one platform
 * MediaPlayer that is playing, so it can be released from anywhere.
 */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYVideoManager {

    private static MediaPlayer current;

    /** Makes the given player the playing one, releasing any other first. */
    public static synchronized void setCurrent(MediaPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public static synchronized boolean isCurrent(MediaPlayer player) {
        return player != null && player == current;
    }

    public static synchronized void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
