/*
 * Stand-in for Umeng analytics' MobclickAgent. The served jar (com.umeng.umsdk:analytics and its
 * common library) holds bytecode that the JVM refuses to verify, so it can't run on this host:
 * this plain stand-in counts the pages and events it is told about and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {

    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void onResume(Context context) {
        count("resume");
    }

    public static void onPause(Context context) {
        count("pause");
    }

    public static void onPageStart(String page) {
        count("page:" + page);
    }

    /**
     * Page ends do nothing here; the real agent pairs them with onPageStart to time each page.
     */
    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event) {
        count("event:" + event);
    }

    private static void count(String key) {
        counts.merge(key, 1, Integer::sum);
    }
}
