/*
 * Queries the site with the keyword as parameter wd, then reads each li under the element with id
 * data_list. It builds one WebVideo per item into a list made for this call.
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

class YingShiDaQuanSearcher extends BaseSearcher {
    protected YingShiDaQuanSearcher() {
        super(VideoSite.YING_SHI_DA_QUAN);
    }

    @Override
    public List<WebVideo> search(String keyword, String userAgent) throws IOException {
        List<WebVideo> list = new ArrayList();
        Map<String, String> requstMap = new HashMap();
        requstMap.put("wd", keyword);
        Document ysdqDocument = this.fetchWithParams(requstMap, userAgent);
        Element dataList = ysdqDocument.getElementById("data_list");
        Log.e("SelectorYSDQ", "SelectorYSDQ.data list=" + dataList);
        Elements liEles = dataList.getElementsByTag("li");

        WebVideo video;
        // list.add runs in the for update clause, so each video is added only after the body has
        // filled it. A body that throws ends the loop before that item is added.
        for (Iterator iterator = liEles.iterator(); iterator.hasNext(); list.add(video)) {
            Element tempEle = (Element) iterator.next();
            Element pic = tempEle.getElementsByClass("pic").first();
            Elements atags = pic.getElementsByTag("a");

            video = new WebVideo();
            video.imgUrl = pic.getElementsByTag("img").first().attr("data-original");
            // atags.attr takes the first anchor with an href inside pic and prefixes it with the
            // mobile host. The name is read separately from the first anchor under the sTit
            // element.
            video.href = "http://m.yingshidaquan.com" + atags.attr("href");
            Element asTit = tempEle.getElementsByClass("sTit").first();
            video.name = asTit.getElementsByTag("a").first().text();
            Log.e("SelectorYSDQ", "SelectorYSDQ.add item : " + video);
        }

        return list;
    }
}
