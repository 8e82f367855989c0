/*
 * Searches the site by keyword and reads the list items under the first element with class
 * mainleft. Each item whose image src, link title and link href are all non-empty becomes a
 * WebVideo. These are appended to the inherited videos list, and that same list is returned.
 */
package com.obnevio.dyvideo;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AshvsashSearcher extends BaseSearcher {
    protected AshvsashSearcher() {
        super(VideoSite.ASHVSASH);
    }

    @Override
    public List<WebVideo> search(String keyword, String userAgent) throws IOException {
        Document document = this.fetchByKeyword(keyword, userAgent);
        Element element = document.getElementsByClass("mainleft").get(0);
        Elements liEles = element.getElementsByTag("li");
        if (liEles.size() > 0) {
            Iterator iterator = liEles.iterator();

            while(iterator.hasNext()) {
                Element ele = (Element)iterator.next();
                Log.d("SelectorASH", "VideoSource.ele=" + ele);
                // select finds every match inside the item, and attr returns the value from the
                // first match that has the attribute. So a nested image or link can still supply
                // it.
                String imgSrc = ele.select("img").attr("src");
                String name = ele.select("a").attr("title");
                String href = ele.select("a").attr("href");
                // Items missing any of the three values are skipped instead of being stored
                // half-filled.
                if (!TextUtils.isEmpty(imgSrc) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(href)) {
                    WebVideo video = new WebVideo();
                    video.name = name;
                    video.href = href;
                    video.imgUrl = imgSrc;
                    this.videos.add(video);
                    Log.e("SelectorASH", "VideoSource.video=" + video);
                }
            }
        }

        return this.videos;
    }
}
