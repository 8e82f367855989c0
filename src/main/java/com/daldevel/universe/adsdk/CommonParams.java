/*
 * Builds a fresh map of package name, version code, SDK level, model and ANDROID_ID on each call.
 * Callers can add their own keys without affecting other requests.
 */
package com.daldevel.universe.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app parameters sent with every ad request; a new mutable map each call.
 */
public class CommonParams {

    public static Map<String, String> get(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("ver", String.valueOf(info.versionCode));
        } catch (Exception e) {
            // A failed lookup sends version 0 rather than leaving the key out.
            params.put("ver", "0");
        }
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID is sent as an empty string, so the key is always present.
        params.put("did", androidId == null ? "" : androidId);
        return params;
    }
}
