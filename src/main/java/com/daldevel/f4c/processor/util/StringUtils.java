/*
 * Static helpers with no shared state: null-tolerant text checks, time formatting, and
 * package-manager look-ups that turn a missing package into false, "" or 0 instead of an
 * exception.
 */
package com.daldevel.f4c.processor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String checks and formats shared by the screens, plus the app's own version and installed-app
 * look-ups.
 */
public class StringUtils {

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isPhoneNumber(String text) {
        // Needs a whole-string match, so "13812345678 " with a trailing space fails; null is
        // false.
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean containsUrl(String text) {
        // Uses find, so a URL anywhere in the text counts, not only text that is entirely a URL.
        return text != null && Patterns.WEB_URL.matcher(text).find();
    }

    /** Formats a server timestamp given in seconds with the given date pattern. */
    public static String formatTime(long seconds, String pattern) {
        // Seconds become milliseconds for Date, e.g. 1500000000 becomes 1500000000000. The pattern
        // is applied in the default locale and time zone, with a new formatter on every call.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the app's own package cannot be looked up.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
