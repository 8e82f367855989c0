/*
 * URL helpers: encode form-encodes text as UTF-8, which every Java platform supports, so the catch
 * is not expected to run.
 */
package com.obnevio.dyvideo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

public class UrlUtils {
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resolves href against base; an href that is already absolute stays as it is.
     */
    public static String toAbsolute(String href, String base) {
        // The added "/" puts a relative href under base: base ".../list" with "item" gives
        // ".../list/item", while "/item" goes to the host root.
        return URI.create(base + "/").resolve(href).toString();
    }
}
