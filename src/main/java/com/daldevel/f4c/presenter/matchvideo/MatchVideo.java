/*
 * Searches every supported video site for a title on a background thread, gathers all hits into
 * one shared static list and sends that list as JSON to the server under the given wish id.
 * searchVideos starts the thread. The thread fills matchedVideos under the class lock and then
 * calls reportMatches, which serializes the list and uploads it with callbacks that ignore the
 * result.
 */
package com.daldevel.f4c.presenter.matchvideo;

import com.obnevio.dyvideo.VideoSite;
import com.obnevio.dyvideo.Voog;
import com.obnevio.dyvideo.WebVideo;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 本地搜索视频类
 */
public class MatchVideo {

    /**
     * Hits from the latest search. A new list replaces it at the start of each search, and
     * reportMatches reads it while the searching thread still holds the class lock.
     */
    private static List<WebVideo> matchedVideos;

    /**
     * 匹配本地视频
     */
    public static void searchVideos(final String title, final String wishId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One search at a time fills and reports the shared list, so overlapping searches
                // keep each wish's videos apart.
                synchronized (MatchVideo.class) {
                    matchedVideos = new ArrayList<>();
                    for (VideoSite videoSite: Voog.getSupportedSites()) {
                        // Each site is tried on its own, so a site that throws is logged and the
                        // remaining sites are still searched.
                        try {
                            List<WebVideo> webVideos = Voog.search(videoSite, title, "");
                            // A null or empty result from a site adds nothing.
                            if (webVideos != null && webVideos.size() > 0) {
                                matchedVideos.addAll(webVideos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    reportMatches(wishId);
                }
            }
        }).start();

    }

    /**
     * 将从本地搜索到的视频给服务器
     */
    private static void reportMatches(String wishId) {
        ApiClient.getInstance().uploadVideoData(wishId, JsonUtil.toJson(matchedVideos), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
