/*
 * Lazily caches the result of ConfigFactory.loadConfig behind a synchronized getter, so concurrent
 * first calls load it only once.
 */
package com.daldevel.universe.adsdk;

import com.daldevel.universe.omb.config.AppInfo;
import com.daldevel.universe.omb.config.ConfigFactory;

/**
 * Holds the app's ad settings, loaded from the config asset on first use; null when it is missing
 * or invalid.
 */
public class AppRegistry {

    private static AppInfo appInfo;

    public static synchronized AppInfo getAppInfo() {
        // A null result is not kept, so every later call tries loading again.
        if (appInfo == null) {
            appInfo = ConfigFactory.loadConfig(AppContext.getContext());
        }
        return appInfo;
    }
}
