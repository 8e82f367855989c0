/*
 * Fetches the URL-encoded keyword plus .html as a path and builds one WebVideo per element of
 * class content. The name and link come from the element's first h3, and the cover comes from the
 * inline style of its first videopic element.
 */
package com.obnevio.dyvideo;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OkvipSearcher extends BaseSearcher {
    public OkvipSearcher() {
        super(VideoSite.OKVIP);
    }

    @Override
    public List<WebVideo> search(String keyword, String userAgent) throws IOException {
        Document doc = this.fetchByPath(UrlUtils.encode(keyword) + ".html", userAgent);
        URI uri = URI.create(doc.baseUri());
        doc.setBaseUri("http://" + uri.getHost());
        Elements contentElements = doc.getElementsByClass("content");
        Iterator iterator = contentElements.iterator();

        while(iterator.hasNext()) {
            Element ele = (Element)iterator.next();
            Log.e("SelectorOKvip", "SelectorOKvip.video ele=" + ele);
            Element h3 = ele.getElementsByTag("h3").first();
            WebVideo video = new WebVideo();
            video.name = h3.getElementsByTag("a").first().text();
            video.href = h3.baseUri() + h3.getElementsByTag("a").attr("href");
            String style = ele.getElementsByClass("videopic").first().attr("style");
            // The cover image URL sits inside url(...) of the inline style
            video.imgUrl = style.substring(style.indexOf("(") + 1, style.indexOf(")")).trim();
            Log.e("SelectorOKvip", "SelectorOKvip.WebVideo = " + video);
            this.videos.add(video);
        }

        return this.videos;
    }
}
