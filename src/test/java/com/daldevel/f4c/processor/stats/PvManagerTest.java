/*
 * Checks that PvManager's daily report reaches the test server at most once in a day. The test
 * grants phone-state access, sets a device id and counts the server's matching statistics. It then
 * calls reportUv twice on the same singleton and waits after each call until the request is
 * answered.
 */
package com.daldevel.f4c.processor.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldevel.f4c.TestSupport;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PvManagerTest {

    /**
     * Sums the counts of every statistics key ending in "/2". Because the store may already hold
     * counts from earlier requests, the test compares against a count taken before its own calls
     * rather than against zero.
     */
    private static int uvCount(WishServer server) {
        return server.store.statistics.entrySet().stream()
                .filter(e -> e.getKey().endsWith("/2")).mapToInt(e -> e.getValue()).sum();
    }

    @Test
    public void reportsOnceADay() throws Exception {
        WishServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        int before = uvCount(server);

        PvManager.getInstance().reportUv(app);
        TestSupport.answered();
        assertEquals(before + 1, uvCount(server));
        // The second call comes on the same day, so the count must stay at before + 1. Waiting for
        // an answer before asserting means a second request, had one been sent, would already be
        // counted.
        PvManager.getInstance().reportUv(app);
        TestSupport.answered();

        assertEquals(before + 1, uvCount(server));
    }
}
