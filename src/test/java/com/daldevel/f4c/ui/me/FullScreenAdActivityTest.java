/*
 * Checks the full-screen ad screen in two ways. Launching it for a freshly logged-in user must
 * eventually raise that user's coins on the server and record at least one finished task.
 * Separately, the raw payload parser must turn an ad config into an AdResponse with title, image
 * and click URL, and must return null when the config carries no download link.
 */
package com.daldevel.f4c.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldevel.f4c.TestSupport;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.universe.adsdk.AdResponse;
import com.daldevel.universe.omb.data.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest {

    @Test
    public void showsTheAdAndCreditsTheTask() throws Exception {
        // The returned Store.User is the server's live record, so its coin and taskDone fields
        // change as the activity's request is credited; the starting total is taken before launch.
        Store.User user = TestSupport.login(TestServer.start(), "13400000001");
        int coins = user.coin;
        Robolectric.buildActivity(FullScreenAdActivity.class).setup();

        // The credit arrives asynchronously after setup, so the test polls rather than asserting
        // straight away.
        TestSupport.until(() -> user.coin > coins);
        assertTrue(user.taskDone.size() > 0);
    }

    @Test
    public void theAdCarriesItsTitleImageAndLinkAndAPayloadWithoutOneIsNone() {
        String ad = "{'adtype':'image','name':'Ad','icon_img':'http://x/icon.png','desc':'text','ad_img':['http://x/ad.png'],"
                + "'show_type':'web','s_rpt':[],'c_rpt':[],'d_rpt':[],'dc_rpt':[],'i_rpt':[],'a_rpt':[]";
        // down_url is written inside the dgfly object and closes it; the two trailing braces close
        // cnf and the root, so the text is balanced.
        AdResponse response = RawResponse.toAdInfo(RawResponse.parse("{'cnf':{'dgfly':" + ad + ",'down_url':'http://x/go'}}}"));
        assertEquals(Arrays.asList("Ad", "http://x/ad.png", "http://x/go"), Arrays.asList(response.title, response.imageUrl, response.clickUrl));
        // The same ad without down_url makes parse itself return null, so toAdInfo is never
        // reached for it.
        assertNull(RawResponse.parse("{'cnf':{'dgfly':" + ad + "}}}"));
    }
}
