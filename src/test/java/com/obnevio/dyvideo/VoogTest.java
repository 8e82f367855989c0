/*
 * Checks, on Robolectric, that each of the five supported sites finds videos on a local
 * SearchSitesServer holding three videos. The host property is set before any search. It is
 * cleared, and the server stopped, in finally, so a failing assert leaves nothing behind for other
 * tests.
 */
package com.obnevio.dyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnevio.dyvideo.stub.SearchSitesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoogTest {

    private static WebVideo video(String name, String href) {
        WebVideo video = new WebVideo();
        video.name = name;
        video.href = href;
        video.imgUrl = "http://img.example/" + href.substring(3) + ".jpg";
        return video;
    }

    @Test
    public void eachSiteFindsTheMatchingVideosAndNothingForAnUnknownKeyword() throws Exception {
        SearchSitesServer server = new SearchSitesServer(Arrays.asList(
                video("Spring Flowers", "/v/1.html"), video("Winter Night", "/v/2.html"), video("春天的花", "/v/3.html")));
        System.setProperty(BaseSearcher.HOST_PROPERTY, server.getUrl());
        try {
            assertEquals(5, Voog.getSupportedSites().size());
            for (VideoSite site : Voog.getSupportedSites()) {
                // Lower-case "flowers" must find "Spring Flowers", so matching is expected to
                // ignore case.
                List<WebVideo> found = Voog.search(site, "flowers", "");
                assertEquals(site + " " + found, 1, found.size());
                assertEquals("Spring Flowers", found.get(0).name);
                // Only the ending is checked, which leaves room for a host in front of the path.
                assertTrue(site + " " + found.get(0).href, found.get(0).href.endsWith("/v/1.html"));
                assertEquals("http://img.example/1.html.jpg", found.get(0).imgUrl);
                assertEquals("春天的花", Voog.search(site, "春天", "").get(0).name);
                assertEquals(0, Voog.search(site, "autumn", "").size());
            }
        } finally {
            System.clearProperty(BaseSearcher.HOST_PROPERTY);
            server.stop();
        }
    }
}
