/*
 * Tests the update flow from AboutActivity and, through updateWithoutInstallPermission, the update
 * dialog it shares with HomeActivity. The server's store sets which version is offered.
 * DownAppService is created directly and its binder is registered with the application so that a
 * bind from the activity reaches it, and the downloaded file is read from DownAppService.apkFile.
 * The second test also reads AppManager's static activities list by reflection to check that a
 * destroyed screen leaves it.
 */
package com.daldevel.f4c.ui.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.presenter.updateapp.DownAppService;
import com.daldevel.f4c.view.AppManager;
import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void offersAndDownloadsAnUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
        WishServer server = TestServer.start();
        // With the store's versionCode at 1, the first check must end in the up-to-date toast;
        // raising it to 2 below makes an update available.
        server.store.versionCode = 1;
        // the system's binding of the update service
        DownAppService service = Robolectric.buildService(DownAppService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownAppService.class), service.onBind(null));
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Installs are allowed here, so tapping update downloads the file instead of opening the
        // settings screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        activity.findViewById(R.id.update_app).performClick();
        TestSupport.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.store.versionCode = 2;
        server.store.versionNotice = "修复问题";
        server.store.versionUri = server.base() + "app/download.apk";
        // The store serves these four bytes at the version's uri, and the saved apk must match
        // them byte for byte.
        server.store.apk = new byte[]{1, 2, 3, 4};
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        again.findViewById(R.id.update_app).performClick();
        // The dialog appears only after the server answers, so the wait is for the latest dialog
        // to be showing.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((android.widget.TextView) dialog.findViewById(R.id.update_info)).getText().toString());

        dialog.findViewById(R.id.update_app).performClick();
        // apkFile gives the path the service writes to, derived from the activity.
        File apk = DownAppService.apkFile(again);
        TestSupport.until(() -> apk.exists());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anUngrantedInstallSettingIsNotReopenedAndTheClosedScreenIsLetGo() {
        TestServer.start();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        Intent settings = updateWithoutInstallPermission(activity, () -> activity.showUpdateDialog("修复问题", "http://127.0.0.1/app.apk"));

        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // After the cancelled settings screen nothing at all is started, a stricter check than the
        // HomeActivity one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // AppManager keeps open activities in a static list; the screen must be in it while alive
        // and gone after destroy, so a closed screen is not held on to.
        List<?> screens = ReflectionHelpers.getStaticField(AppManager.class, "activities");
        assertTrue(screens.contains(activity));
        controller.pause().stop().destroy();
        assertFalse(screens.contains(activity));
    }

    /** Taps update in the dialog that showDialog opens, with installs not allowed: the settings screen it opens. */
    public static Intent updateWithoutInstallPermission(Activity activity, Runnable showDialog) {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // The latest dialog is remembered first so that the wait can tell the newly opened dialog
        // from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        showDialog.run();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_app).performClick();
        // With installs refused, tapping update must start the unknown-sources settings screen;
        // that intent is returned so callers can send a result back for it.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        return settings;
    }
}
