/*
 * Maps each supported site to its searcher class, filled once in the static block. A search
 * creates a fresh searcher instance for every call.
 */
package com.obnevio.dyvideo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Voog {
    private static final Map<VideoSite, Class<? extends SiteSearcher>> S_SEARCH_MAP = new HashMap();

    public Voog() {
    }

    public static Set<VideoSite> getSupportedSites() {
        // Only sites registered in the static block appear here; DYBEE and NONE have no entry.
        return S_SEARCH_MAP.keySet();
    }

    public static List<WebVideo> search(VideoSite videoSite, String keyword, String userAgent) throws IllegalAccessException, InstantiationException {
        SiteSearcher searcher = S_SEARCH_MAP.get(videoSite).newInstance();

        // Any failure during the search, whether a network error or a parsing exception, is
        // printed and turned into an empty list. Callers therefore cannot tell no results from an
        // error.
        try {
            return searcher.search(keyword, userAgent);
        } catch (Throwable e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    static {
        S_SEARCH_MAP.put(VideoSite._66S, Site66sSearcher.class);
        S_SEARCH_MAP.put(VideoSite.OKVIP, OkvipSearcher.class);
        S_SEARCH_MAP.put(VideoSite.ASHVSASH, AshvsashSearcher.class);
        S_SEARCH_MAP.put(VideoSite.YING_SHI_DA_QUAN, YingShiDaQuanSearcher.class);
        S_SEARCH_MAP.put(VideoSite._92_KAN_KAN_DIAN_YING, Site92KkSearcher.class);
    }
}
