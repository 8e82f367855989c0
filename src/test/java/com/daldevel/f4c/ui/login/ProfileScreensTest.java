/*
 * Fills in the profile screens for a user logged in on a local TestServer, picks an avatar through
 * pickThenCancel, submits, and checks the store's user and that HomeActivity opens. The
 * ViewActivity test instead ticks the first preference and checks the result it returns. Each
 * profile test waits for the screen to finish before reading the user, because the save goes
 * through the server.
 */
package com.daldevel.f4c.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /** The picker gives an image, then is opened again and cancelled. */
    private static void pickThenCancel(Activity activity) throws Exception {
        // The picked image is a small file in the cache directory, written so the path exists when
        // the screen reads it.
        File image = new File(activity.getCacheDir(), "avatar.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(new LocalMedia(image.getPath())));
        // The first result carries the file in the picture library's selection extra; the second
        // one, cancelled with no data, must leave that pick in place.
        shadowOf(activity).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        shadowOf(activity).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void registerSuccessSavesTheProfileThenOpensHome() throws Exception {
        WishServer server = TestServer.start();
        Store.User user = TestSupport.login(server, "13700000001");
        RegisterSuccessActivity activity = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("阿星");
        ((EditText) activity.findViewById(R.id.et_describe)).setText("爱看电影");
        pickThenCancel(activity);
        // tv_experience submits the typed name and description along with the picked avatar.
        activity.findViewById(R.id.tv_experience).performClick();

        TestSupport.until(() -> activity.isFinishing());
        assertEquals("阿星", user.username);
        // A non-empty avatar shows the picked image was saved on the user even though a cancelled
        // pick came after it.
        assertNotEquals("", user.avatar);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileSavesCreditsTheTaskThenOpensHome() throws Exception {
        WishServer server = TestServer.start();
        Store.User user = TestSupport.login(server, "13700000002");
        // The coin count is taken before the edit so the task reward can be seen as an increase.
        int coins = user.coin;
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tv_name)).setText("小雨");
        pickThenCancel(activity);
        activity.findViewById(R.id.tv_experience).performClick();

        TestSupport.until(() -> activity.isFinishing());
        assertEquals("小雨", user.username);
        assertNotEquals("", user.avatar);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The reward may arrive after the screen has finished, so it is awaited separately.
        TestSupport.until(() -> user.coin > coins);
    }

    @Test
    public void viewingPreferencesReturnTheChoice() throws Exception {
        TestServer.start();
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The preference list is filled from the server, so the test waits for at least one item.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // The layout creates child views, so getChildAt(0) is then the first preference row.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.tv_sure).performClick();

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The choice comes back as a string in the result extra, and with one box ticked it must
        // not be empty.
        assertEquals(false, result.getStringExtra("result").isEmpty());
    }

    @Test
    public void userInfoSubmitUpdatesTheProfileAndOpensHomeWhenNorme() throws Exception {
        WishServer server = TestServer.start();
        Store.User user = TestSupport.login(server, "13700000003");
        // isNorme set to true is the case in which submitting must end on HomeActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("isNorme", true);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("老王");
        pickThenCancel(activity);
        // bt_join submits the name and the picked avatar on this screen.
        activity.findViewById(R.id.bt_join).performClick();

        TestSupport.until(() -> activity.isFinishing());
        assertEquals("老王", user.username);
        assertNotEquals("", user.avatar);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
