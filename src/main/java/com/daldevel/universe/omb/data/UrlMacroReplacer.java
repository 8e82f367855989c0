/*
 * Substitutes placeholder tokens inside the query parameter values of tracking URLs. Each method
 * rebuilds the URL with an emptied query, re-appends every parameter with tokens swapped through a
 * format string, and returns the original URL if anything throws.
 */
package com.daldevel.universe.omb.data;

import android.graphics.PointF;
import android.net.Uri;

public class UrlMacroReplacer {
    /**
     * 替换URL查询参数中的坐标宏
     * SZST_DX - 点下位置X坐标
     * SZST_DY - 点下位置Y坐标
     * SZST_UX - 点上位置X坐标
     * SZST_UY - 点上位置Y坐标
     * @param url 原始广告URL
     * @param downPoint 点下位置
     * @param upPoint 点上位置
     * @return 替换过宏的URL，出错时返回原始URL
     */
    public static String replacePlaceholders(String url, PointF downPoint, PointF upPoint){
        try {
            Uri parsed = Uri.parse(url);
            // Parameters are re-appended in the order they are read, and appendQueryParameter
            // re-encodes each value. A name repeated in the query comes back once, with only its
            // first value.
            Uri.Builder dest = parsed.buildUpon().clearQuery();
            for (String name : parsed.getQueryParameterNames()) {
                String value = parsed.getQueryParameter(name);
                // Tokens become positional format specifiers, e.g. "SZST_DX_SZST_UY" becomes
                // "%1$d_%4$d", and with a down point of (10.7, 20) and an up point of (30, 40) it
                // formats to "10_40", since coordinates are cut to int.
                String newValue = value
                        .replaceAll("SZST_DX", "%1\\$d")
                        .replaceAll("SZST_DY", "%2\\$d")
                        .replaceAll("SZST_UX", "%3\\$d")
                        .replaceAll("SZST_UY", "%4\\$d");
                // Unchanged values skip String.format, so a literal % in them stays as it is; a
                // changed value that also holds a stray % makes format throw, and the whole URL is
                // returned unchanged.
                if (!newValue.equals(value)){
                    dest.appendQueryParameter(name, String.format(
                            newValue,
                            (int)downPoint.x,
                            (int)downPoint.y,
                            (int)upPoint.x,
                            (int)upPoint.y
                    ));
                }else{
                    dest.appendQueryParameter(name, value);
                }
            }
            return dest.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    public static String replaceClientId(String url, String clientId) {
        return replaceQueryValues(url, "SZST_CLID", clientId);
    }

    public static String replacePackageName(String url, String packageName){
        return replaceQueryValues(url, "SZST_PKGNAME", packageName);
    }

    public static String replaceQueryValues(String url, String placeHolder, String value){
        try {
            Uri parsed = Uri.parse(url);
            Uri.Builder dest = parsed.buildUpon().clearQuery();
            for (String name : parsed.getQueryParameterNames()) {
                String origin = parsed.getQueryParameter(name);
                // placeHolder is used as a regular expression. The value goes in through %s, so it
                // is inserted literally, and a null value becomes the text "null".
                String replaced = origin.replaceAll(placeHolder, "%s");
                if (!replaced.equals(origin)){
                    dest.appendQueryParameter(name, String.format(replaced, value));
                }else{
                    dest.appendQueryParameter(name, origin);
                }
            }
            return dest.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

}
