package com.daldevel.f4c.ui.me;

import static org.junit.Assert.assertTrue;

import com.daldevel.f4c.TestSupport;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest {

    @Test
    public void showsTheAdAndCreditsTheTask() throws Exception {
        Store.User user = TestSupport.login(TestServer.start(), "13400000001");
        int coins = user.coin;
        Robolectric.buildActivity(FullScreenAdActivity.class).setup();

        TestSupport.until(() -> user.coin > coins);
        assertTrue(user.taskDone.size() > 0);
    }
}
