/*
 * Queries the site with the keyword as parameter wd and maps each element of class link-hover to a
 * WebVideo. The results are collected in a list created for this call, not in the inherited videos
 * list.
 */
package com.obnevio.dyvideo;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class Site92KkSearcher extends BaseSearcher {
    protected Site92KkSearcher() {
        super(VideoSite._92_KAN_KAN_DIAN_YING);
    }

    @Override
    public List<WebVideo> search(String keyword, String userAgent) throws IOException {
        List<WebVideo> list = new ArrayList();
        Map<String, String> requstMap = new HashMap();
        requstMap.put("wd", keyword);
        Document document = this.fetchWithParams(requstMap, userAgent);
        Elements dataList = document.getElementsByClass("link-hover");
        Log.e("Selector92KKDY", "Selector92KKDY.data list=" + dataList);
        Iterator iterator = dataList.iterator();

        while (iterator.hasNext()) {
            Element ele = (Element) iterator.next();
            WebVideo video = new WebVideo();
            video.name = ele.getElementsByClass("name").first().text();
            // The element's own href is treated as site-relative and prefixed with the host. The
            // name comes from its first name-class child, and the cover from the first image's
            // data-original attribute.
            video.href = "http://www.92kksp.com" + ele.attr("href");
            video.imgUrl = ele.getElementsByTag("img").first().attr("data-original");
            list.add(video);
            Log.e("Selector92KKDY", "Selector92KKDY.add item : " + video);
        }

        return list;
    }
}
