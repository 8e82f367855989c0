/*
 * Both URLs are built on each call from ApiClient.base() with a fixed path appended, so they
 * change along with it. base() must end with a slash, because the paths are appended without one.
 */
package com.daldevel.universe.adsdk;

import android.content.Context;

import com.daldevel.f4c.processor.api.ApiClient;

/**
 * Addresses of the ad server. The ad server can't be had here: its plain stand-in answers on the
 * app's server replacement, so both addresses follow the app's one server setting.
 */
public class RequestSigner {

    public static String getPanUrl(Context context) {
        return ApiClient.base() + "omb/pan";
    }

    public static String getYtUrl(Context context) {
        return ApiClient.base() + "omb/yt";
    }
}
