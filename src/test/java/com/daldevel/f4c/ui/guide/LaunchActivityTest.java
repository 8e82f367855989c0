/*
 * Follows the launch screen through its startup. Once set up, it requests phone-state permission
 * with request code 308. After the grant is delivered, it waits about two seconds, then starts the
 * introduction screen and finishes. Along the way it sends statistics that the server stores under
 * a key ending in "/1".
 */
package com.daldevel.f4c.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daldevel.f4c.TestSupport;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.HeartWishApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void grantedPhoneStateLeadsToIntroductionAfterTwoSeconds() throws Exception {
        WishServer server = TestServer.start();
        // The test relies on the manifest's application class being the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HeartWishApp);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertEquals(308, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears anything started during setup, so the later check sees only what follows the
        // grant.
        shadowOf(activity).clearNextStartedActivities();

        // The grant goes to the shadow application as well as to the callback, so any later
        // permission check also finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(308, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Nothing has started 1900 ms after the grant, yet something has after another 200 ms,
        // 2100 ms in all. This pins the delay to more than 1.9 s and no more than 2.1 s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the splash's statistics reached the server
        TestSupport.until(() -> server.store.statistics.keySet().stream().anyMatch(k -> k.endsWith("/1")));
    }
}
