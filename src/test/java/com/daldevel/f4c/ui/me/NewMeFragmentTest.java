/*
 * Drives the profile tab, hosted in TestFragmentActivity, against a fresh test server. The tab
 * must show the logged-in user's name and the coin count the server holds, and signing in must
 * reward only once a day. Replies that arrive after the fragment is removed must show nothing, and
 * logging out must return to the login screen. Each test logs in with its own phone number before
 * the tab is opened, because the fragment reads the session when it is created. Asynchronous UI
 * updates are awaited with TestSupport.until.
 */
package com.daldevel.f4c.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.TestFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewMeFragmentTest {

    /**
     * TestFragmentActivity builds the fragment named in the CLZ_NAME extra; setup() runs create
     * through resume, so the fragment's views exist and its first requests are under way on
     * return.
     */
    private static TestFragmentActivity openMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestFragmentActivity.class)
                .putExtra("CLZ_NAME", NewMeFragment.class.getName());
        return Robolectric.buildActivity(TestFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void showsNameAndServerCoinsAndSignsInOnceADay() throws Exception {
        WishServer server = TestServer.start();
        Store.User user = TestSupport.login(server, "13500000001");
        // Set on the server record after login, so seeing 321 on screen shows the tab fetched the
        // value from the server rather than reusing the login reply.
        user.coin = 321;
        TestFragmentActivity activity = openMeTab();
        TextView coins = activity.findViewById(R.id.tv_coin);

        assertEquals(user.username, ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        TestSupport.until(() -> coins.getText().toString().equals("321"));

        // First sign-in: a dialog must open, the server must credit coins above 321, and the sign
        // button must then be disabled.
        activity.findViewById(R.id.tv_sign).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        int afterFirst = user.coin;
        assertEquals(true, afterFirst > 321);
        TextView sign = activity.findViewById(R.id.tv_sign);
        TestSupport.until(() -> !sign.isEnabled());

        // A second tap must open a new dialog, told apart from the first by identity, showing the
        // day count, while the coin total stays at afterFirst, so the reward is paid once per day.
        activity.findViewById(R.id.tv_sign).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已签到1天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_day)).getText().toString());
        assertEquals(afterFirst, user.coin);
    }

    @Test
    public void repliesAfterTheTabIsGoneShowNothing() {
        TestSupport.login(TestServer.start(), "13500000003");
        TestFragmentActivity activity = openMeTab();
        NewMeFragment me = TestSupport.find(activity, NewMeFragment.class);
        TestSupport.answered();
        // commitNow detaches the fragment synchronously, so the two calls below start requests
        // from a fragment that is no longer attached.
        activity.getSupportFragmentManager().beginTransaction().remove(me).commitNow();

        me.refreshSignState();
        me.notifyInteraction(2337);
        TestSupport.answered();
        // Null rather than merely hidden: no dialog was created at all, so the late replies were
        // dropped before any dialog was built.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        TestSupport.login(TestServer.start(), "13500000002");
        TestFragmentActivity activity = openMeTab();

        // Logout asks for confirmation first; tv_right is the confirming button of that dialog,
        // awaited because the dialog appears after the click.
        activity.findViewById(R.id.bt_loginout).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checks that the stored session was cleared as well, not only that the login screen was
        // started.
        assertFalse(LoginManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
