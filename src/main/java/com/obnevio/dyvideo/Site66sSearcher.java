/*
 * Posts the site's fixed search form fields with the keyword through fetchResponse, then loads the
 * redirect target by hand with Jsoup. Each li under the first mainleft element becomes a WebVideo.
 * Its name is the first h2's trimmed text, its link is that h2's first anchor made absolute
 * against the site root, and its cover is the first image's src.
 */
package com.obnevio.dyvideo;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Site66sSearcher extends BaseSearcher {
    public Site66sSearcher() {
        super(VideoSite._66S);
    }

    @Override
    public List<WebVideo> search(String keyword, String userAgent) throws IOException {
        Map<String, String> requstMap = new HashMap();
        requstMap.put("show", "title");
        requstMap.put("tempid", "1");
        requstMap.put("tbname", "article");
        requstMap.put("mid", "1");
        requstMap.put("dopost", "search");
        // submit is sent with an empty value; only keyboard carries the keyword.
        requstMap.put("submit", "");
        requstMap.put("keyboard", keyword);
        Connection.Response response = this.fetchResponse(requstMap, userAgent);
        // The Location header is read from this first response instead of being followed, and it
        // is appended to the search directory URL. The results page therefore comes from the
        // second request below, which sends the same user agent.
        String location = siteUrl("https://www.66s.cc/e/search/") + response.header("Location");
        Log.e("Selector66s", "Selector66s.location url = " + location);
        Document doc = Jsoup.connect(location)
                .userAgent(getUserAgent(userAgent)).get();

        Element mainLeft = doc.getElementsByClass("mainleft").first();
        Log.e("Selector66s", "Selector66s.main left =" + mainLeft);
        Elements mainleftEles = mainLeft.getElementsByTag("li");

        for (Element item : mainleftEles) {
            Log.e("Selector66s", "Selector66s.item=" + item);
            Elements h2Eles = item.getElementsByTag("h2");
            Elements imgEles = item.getElementsByTag("img");

            Element h2Ele = h2Eles.first();
            WebVideo video = new WebVideo();
            video.name = h2Ele.text().trim();
            Element aEle = h2Ele.getElementsByTag("a").first();
            video.href = UrlUtils.toAbsolute(aEle.attr("href"), "https://www.66s.cc");
            video.imgUrl = imgEles.first().attr("src");
            Log.e("Selector66s", "Selector66s.video =" + video);
            this.videos.add(video);
        }

        return this.videos;
    }
}
