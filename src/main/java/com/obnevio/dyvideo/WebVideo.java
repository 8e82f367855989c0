/*
 * Plain holder for one search result: title, page link and cover image URL, set directly by
 * searchers.
 */
package com.obnevio.dyvideo;

public class WebVideo {
    public String name;
    public String href;
    public String imgUrl;

    public WebVideo() {
    }

    public String toString() {
        return "WebVideo{name='" + this.name + '\'' + ", href='" + this.href + '\'' + ", imgUrl='" + this.imgUrl + '\'' + '}';
    }
}
