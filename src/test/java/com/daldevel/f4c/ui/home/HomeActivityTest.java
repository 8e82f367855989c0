/*
 * Drives HomeActivity under Robolectric against a local TestServer. Each test first logs a phone
 * user in through TestSupport and then builds the activity through full setup, so the activity
 * starts from a stored login rather than from a login screen. The tests cover the three-tab pager
 * and select, the update dialog when installing is not allowed, reconnecting RongIMClient after a
 * disconnect so that a friend's message arrives with a tab badge, and a chat link that arrives
 * while disconnected. Each test starts its own server, and distinct phone numbers keep the
 * logged-in users apart.
 */
package com.daldevel.f4c.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.homewish.HomeWishFragment;
import com.daldevel.f4c.ui.me.AboutActivityTest;
import com.daldevel.f4c.ui.me.NewMeFragment;
import com.daldevel.f4c.ui.newmessage.NewMessageFragment;
import com.daldevel.f4c.ui.newmessage.RecentMessageFragment;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsThreeTabsAndSwitchesBetweenThem() {
        // The login comes before the activity is built, so the activity is created with a user
        // already stored.
        TestSupport.login(TestServer.start(), "13600000001");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.home_viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();

        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeWishFragment);
        assertTrue(adapter.getItem(1) instanceof NewMessageFragment);
        assertTrue(adapter.getItem(2) instanceof NewMeFragment);

        // The tab is chosen by calling select on the activity, not by swiping the pager, and the
        // pager's current item must follow it; going to 2 and then back to 1 shows it moves both
        // ways.
        activity.select(2);
        assertEquals(2, pager.getCurrentItem());
        activity.select(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anUngrantedInstallSettingIsNotReopened() {
        TestSupport.login(TestServer.start(), "13600000004");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.answered();
        // The shared helper from AboutActivityTest opens the update dialog with installs
        // disallowed, taps update and returns the settings intent that was started; AboutActivity
        // is checked the same way there.
        Intent settings = AboutActivityTest.updateWithoutInstallPermission(activity, () -> activity.showUpdateDialog("修复问题", "http://127.0.0.1/app.apk"));

        // A cancelled result from that settings screen is a user leaving without granting;
        // afterwards the next started activity may be absent or something else, but never that
        // same settings screen again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction()));
    }

    @Test
    public void afterARestartTheStoredLoginConnectsAndAFriendsMessageShowsWithTheBadge() throws Exception {
        WishServer server = TestServer.start();
        Store.User ann = TestSupport.login(server, "13600000002");
        Store.User bob = TestSupport.register(server, "Bob");
        // Disconnecting after login keeps the stored login but drops the IM connection, so the
        // activity must connect by itself, which the wait for CONNECTED checks.
        RongIMClient.getInstance().disconnect();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.until(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);

        // The text message is posted through the server from bob to ann with a JSON body, so it
        // reaches the activity over the IM connection.
        TestSupport.post(server, bob, ann, "RC:TxtMsg", "{\"content\":\"hello after the restart\"}");
        RecyclerView list = TestSupport.find(activity, RecentMessageFragment.class).getView().findViewById(R.id.recycler_view);
        // The badge counts sit in the radio group's private badges field, read by reflection;
        // index 1 is the message tab, matching pager item 1.
        SparseIntArray badges = ReflectionHelpers.getField(activity.findViewById(R.id.radio_group), "badges");
        // The adapter, its single conversation and the badge of one all update asynchronously, so
        // the wait covers all three before any row is read.
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && badges.get(1) == 1);
        // Robolectric does not lay views out on its own, so a measure and a phone-sized layout are
        // needed before findViewByPosition can return row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView content = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.contact_content);
        assertEquals("hello after the restart", content.getText().toString());
    }

    @Test
    public void aChatLinkWhileDisconnectedConnectsAndOpensThatChat() throws Exception {
        WishServer server = TestServer.start();
        TestSupport.login(server, "13600000003");
        Store.User bob = TestSupport.register(server, "Bob");
        RongIMClient.getInstance().disconnect();
        // The link carries bob's rc_id as targetId, so the activity has to connect first and then
        // open that conversation.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.daldevel.wish/conversation/private?targetId=" + bob.rc_id));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, link).setup().get();

        // the last started activity, once the permission request is no longer the last
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives its target in the id extra, and the connection must still be up once
        // it opens.
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }
}
