/*
 * Reads a stored file path from the _up_m preferences under k_upp and derives the file's name
 * without its last extension.
 */
package com.daldevel.universe.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class UpdateFileHelper {

    /**
     * 获取保存的文件路径
     **/
    public static String getUpdatePath(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("k_upp", null);
    }

    /**
     * 获取文件名（去掉扩展名），文件不存在或没有扩展名时返回 null
     **/
    public static String getUpdateName(Context context) {
        String path = getUpdatePath(context);
        String name = null;
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                String fileName = f.getName();
                try {
                    // For "update.v2.apk" this gives "update.v2"; with no dot, lastIndexOf is -1,
                    // substring throws, and the exception is swallowed, leaving null.
                    name = fileName.substring(0, fileName.lastIndexOf("."));
                } catch (Exception e) {
                }
            }
        }
        return name;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("_up_m", 0);
    }

}
