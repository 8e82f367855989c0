/*
 * One shared instance keeps a single integer in SharePrefs under KEY_COUNT.
 */
package com.daldevel.f4c.view.counter;

import android.content.Context;

import com.daldevel.f4c.processor.util.SharePrefs;

/**
 * Count of unread wish pushes shown as the home tab's red badge; kept across restarts.
 */
public class CountManager {

    private static final String KEY_COUNT = "push_count";
    private static final CountManager INSTANCE = new CountManager();

    public static CountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads, adds, then writes. It is synchronized so two concurrent adds on this instance can't
     * both read the same old value. A stored 3 plus addCount(2) gives 5; a negative count lowers
     * it.
     */
    public synchronized void addCount(Context context, int count) {
        SharePrefs.put(context, KEY_COUNT, getCount(context) + count);
    }

    public int getCount(Context context) {
        return (Integer) SharePrefs.get(context, KEY_COUNT, 0);
    }
}
