/*
 * Lazily created singleton over the "common" preferences file. Setters write through one shared
 * editor and commit synchronously, so each call blocks until the write is done. remove uses a
 * fresh editor instead.
 */
package com.daldevel.f4c.processor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static PrefsHelper instance;

    private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @SuppressLint("WrongConstant")
    private PrefsHelper(Context context) {
    	this.context = context;
    	// The lint suppression covers passing Context.MODE_APPEND as the preferences mode.
    	prefs = this.context.getSharedPreferences("common", Context.MODE_APPEND);
    	editor = prefs.edit();
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            // Double-checked creation: the context from the first call is kept for the process's
            // life, and later context arguments are ignored.
            synchronized (SharePrefs.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public void setBoolean(String key, Boolean value) {
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, Boolean defaultvlaue) {
        return prefs.getBoolean(key, defaultvlaue);
    }

    public void setString(String key, String value) {
    	// A null key is silently ignored.
    	if (key != null) {
	        editor.putString(key, value);
	        editor.commit();
    	}
    }

    public String getString(String key, String defaultvalue) {
        return prefs.getString(key, defaultvalue);
    }
    
	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
