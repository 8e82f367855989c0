/*
 * Reads ad settings from a properties file in the app's assets into an AppInfo. loadDefault names
 * the asset, loadFromAssets opens it, and loadFromStream parses the keys and passes the result
 * through validate. An I/O failure, or a missing or empty channel or app id, yields null instead
 * of an exception.
 */
package com.daldevel.universe.omb.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigParser {

    public AppInfo loadFromAssets(Context context, String configFile){
        try {
            InputStream is = context.getAssets().open(configFile);
            return loadFromStream(is);
        }catch (IOException e){
            return null;
        }
    }

    public AppInfo loadFromStream(InputStream is){
        try{
            Properties p = new Properties();
            p.load(is);
            AppInfo info = new AppInfo();
            // A key absent from the file leaves its field null; validate then rejects only a
            // missing channel or app id, while a missing extra is allowed.
            info.channel = p.getProperty("cp");
            info.appId = p.getProperty("app_id");
            info.extra = p.getProperty("ext");
            return validate(info);
        }catch (IOException e){
            return null;
        }
    }

    public AppInfo loadDefault(Context context){
        return loadFromAssets(context, "omb_config.properties");
    }

    private static AppInfo validate(AppInfo info){
        if(info == null){
            return null;
        }
        if (TextUtils.isEmpty(info.channel)){
            return null;
        }

        if (TextUtils.isEmpty(info.appId)){
            return null;
        }
        return info;
    }
}
