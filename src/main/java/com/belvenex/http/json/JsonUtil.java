/*
 * Wraps one shared Gson instance in two conversions that catch any exception, log it and return
 * null instead. Callers check for a null result rather than catching errors.
 */
package com.belvenex.http.json;

import android.util.Log;

import com.google.gson.Gson;

/**
 * json工具类
 *
 */
public class JsonUtil {
    private static Gson gson = null;

    static {
        // gson is always null when this static block runs, so exactly one instance is created when
        // the class loads.
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 把javabean转换成json字符串
     * 可转换的对象为instanceof Object
     *
     * @param object 对象
     * @return JSON字符串
     */
    public static String toJson(Object object) {
        String result = null;
        try {
            if (gson != null) {
                result = gson.toJson(object);
            }
        } catch (Exception e) {
            Log.e("JsonUtil", "object to json string error >>" + e.getMessage());
        }
        return result;
    }

    /**
     * 把json字符转换为javabean类型
     *
     * @param jsonString json字符串
     * @param cls        类
     * @return 对象
     */
    public static <T> T fromJson(String jsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(jsonString, cls);
            }
        } catch (Exception e) {
            // Only the input string is logged here, not the exception message.
            Log.e("JsonUtil", "json string to bean object error >>" + jsonString);
        }
        return t;
    }
}
