/*
 * Converts between objects and JSON with one Gson instance created in the static initializer. Each
 * method logs and returns null instead of throwing when conversion fails.
 */
package com.daldevel.f4c.processor.util;

import android.util.Log;

import com.google.gson.Gson;
import com.daldevel.f4c.processor.api.ApiCallback;

public class JsonUtil {
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }
    public static String toJson(Object object) {
        String gsonString = null;
        try {
            if (gson != null) {
                gsonString = gson.toJson(object);
            }
        } catch (Exception e) {
            Log.e("JsonUtil", "object to json string error >>" + e.getMessage());
        }
        return gsonString;
    }
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            Log.e("JsonUtil", "json string to bean object error >>"
                    + e.getMessage());
        }
        return t;
    }

    /**
     * The parsed value is both passed to onSuccess and returned. onSuccess runs inside the try, so
     * an exception thrown by the callback also triggers onError. A failed parse calls only onError
     * and returns null.
     */
    public static <T> T fromJsonWithCallback(String gsonString, Class<T> cls, ApiCallback callback) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
                callback.onSuccess(t);
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
            Log.e("JsonUtil", "json string to bean object error >>"
                    + e.getMessage());
        }
        return t;
    }
}
