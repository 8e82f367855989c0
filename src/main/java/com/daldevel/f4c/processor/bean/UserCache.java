/*
 * Keeps the IM credentials in static fields shared across the process. save overwrites all three
 * at once. getId and getToken return those cached values and fall back to the persisted login
 * through stored() while a value is still null.
 */
package com.daldevel.f4c.processor.bean;

import android.content.Context;

import com.daldevel.f4c.processor.RongImManager;
import com.daldevel.f4c.view.image.LoginManager;

/**
 * The logged-in user's IM id, name and token, kept after login; before any save (a new start)
 * they come from the stored login.
 */
public class UserCache {
    private static String id;
    private static String name;
    private static String token;

    public static void save(String id, String name, String token) {
        UserCache.id = id;
        UserCache.name = name;
        UserCache.token = token;
    }

    public static String getId() {
        // A non-null cached value wins, so a save with a null id still falls back. Otherwise
        // stored() is consulted, and null comes back when there is no app context, no saved login
        // or no data in it.
        return id != null ? id : stored() == null ? null : stored().getRc_id();
    }

    public static String getToken() {
        return token != null ? token : stored() == null ? null : stored().getRc_token();
    }

    private static LoginBean.DataBean stored() {
        Context context = RongImManager.getAppContext();
        LoginBean login = context == null ? null : LoginManager.getInstance().getLogin(context);
        return login == null ? null : login.getData();
    }
}
