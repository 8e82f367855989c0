package com.daldevel.f4c.processor.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PvManagerTest {

    private static int uvCount(WishServer server) {
        return server.store.statistics.entrySet().stream()
                .filter(e -> e.getKey().endsWith("/2")).mapToInt(e -> e.getValue()).sum();
    }

    private static void waitFor(WishServer server, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (uvCount(server) < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportsOnceADay() throws Exception {
        WishServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        int before = uvCount(server);

        PvManager.getInstance().reportUv(app);
        waitFor(server, before + 1);
        PvManager.getInstance().reportUv(app);
        waitFor(server, before + 2);

        assertEquals(before + 1, uvCount(server));
    }
}
