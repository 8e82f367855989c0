/*
 * Gives site searchers shared fetching over Jsoup: every request goes through connect, which
 * rewrites the address with siteUrl and sets the user agent. Subclasses pick a fetch style:
 * keyword appended to the site address, query parameters, or a raw POST response.
 */
package com.obnevio.dyvideo;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches a site's search pages for the searchers; the results they parse build up in videos.
 */
public abstract class BaseSearcher implements SiteSearcher {
    /**
     * The setting that sends every search elsewhere: unset, each site's own address is used; set to
     * a base address such as http://127.0.0.1:8080, http://m.ashvsash.com/?s= becomes
     * http://127.0.0.1:8080/m.ashvsash.com/?s=.
     */
    public static final String HOST_PROPERTY = "dyvideo.search.host";
    private static final String DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Linux; Android 9) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0 Mobile Safari/537.36";

    /**
     * Filled by subclasses; this class only creates the list and never clears it.
     */
    protected final List<WebVideo> videos = new ArrayList<>();
    protected final VideoSite site;

    protected BaseSearcher(VideoSite site) {
        this.site = site;
    }

    /**
     * Reads the property on every call, so setting or clearing it takes effect on the next fetch;
     * everything after the scheme's "://" is kept as the path under the host.
     */
    static String siteUrl(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? url : host + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * The keyword is form-encoded and appended straight to site.url, so site.url must end where
     * the keyword belongs; a keyword "a b" is sent as "a+b".
     */
    protected Document fetchByKeyword(String keyword, String userAgent) throws IOException {
        return fetchByPath(UrlUtils.encode(keyword), userAgent);
    }

    protected Document fetchByPath(String path, String userAgent) throws IOException {
        return connect(site.url + path, userAgent).get();
    }

    /**
     * With Jsoup's default GET, the params are sent as the query string of site.url.
     */
    protected Document fetchWithParams(Map<String, String> params, String userAgent) throws IOException {
        return connect(site.url, userAgent).data(params).get();
    }

    /**
     * Posts the form and returns the answer as it is, without following a redirect.
     */
    protected Connection.Response fetchResponse(Map<String, String> params, String userAgent) throws IOException {
        return connect(site.url, userAgent).data(params).method(Connection.Method.POST)
                .followRedirects(false).execute();
    }

    protected String getUserAgent(String userAgent) {
        // A null or empty agent falls back to the fixed mobile browser string.
        return TextUtils.isEmpty(userAgent) ? DEFAULT_USER_AGENT : userAgent;
    }

    private Connection connect(String url, String userAgent) {
        return Jsoup.connect(siteUrl(url)).userAgent(getUserAgent(userAgent));
    }
}
