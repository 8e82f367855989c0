/*
 * Lists the video sites, each carrying its search URL, which also serves as its string form.
 */
package com.obnevio.dyvideo;

public enum VideoSite {
    ASHVSASH("http://m.ashvsash.com/?s="),
    DYBEE("http://www.dybee.co/?s="),
    OKVIP("http://okvip.net/?s/"),
    _66S("https://www.66s.cc/e/search/index.php"),
    YING_SHI_DA_QUAN("http://m.yingshidaquan.com/index.php?s=vod-search"),
    _92_KAN_KAN_DIAN_YING("http://www.92kksp.com/index.php?m=vod-search"),
    NONE("");

    public final String url;

    VideoSite(final String url) {
        this.url = url;
    }

    /**
     * Reverse lookup by exact, case-sensitive URL match over every constant; any string matching
     * none of them maps to NONE.
     */
    public static VideoSite fromString(final String url) {
        VideoSite[] sites = values();
        int length = sites.length;

        VideoSite site;
        for (int i = 0; i < length; ++i) {
            site = sites[i];
            if (site.url.equals(url)) {
                return site;
            }
        }

        return NONE;
    }

    public String toString() {
        return this.url;
    }
}
