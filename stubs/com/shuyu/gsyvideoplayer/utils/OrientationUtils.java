/*
 * Stand-in for GSYVideoPlayer's orientation helper (not served by any registry): the full-screen
 * button turns the activity between portrait and landscape.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    /** An ActivityInfo.SCREEN_ORIENTATION_* value: LANDSCAPE (0) or PORTRAIT (1). */
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * The player is ignored, while the library's helper keeps it and starts an orientation
     * listener here.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
    }

    public int getScreenType() {
        return screenType;
    }

    /** This stand-in follows no sensor, so there is no listener to release. */
    public void releaseListener() {
    }
}
