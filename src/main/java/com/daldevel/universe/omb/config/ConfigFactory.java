/*
 * Exposes one static call that loads the default ad config from the app's assets.
 */
package com.daldevel.universe.omb.config;

import android.content.Context;

public class ConfigFactory {
    public static AppInfo loadConfig(Context context){
        return new ConfigParser().loadDefault(context);
    }
}
