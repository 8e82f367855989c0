/*
 * Exercises the wish tab's fragments and the report screen against a local TestServer, checking
 * both the screens and the server's Store. Fragments are shown through host, which hands the
 * fragment's class name to a TestFragmentActivity, and row lays a RecyclerView out so that the
 * view at a position can be read or tapped. Each test registers users directly in the store and
 * logs one in on the application. It then clicks or pulls to refresh and waits for the
 * asynchronous answer before checking the stored wish, report or friendship, or the activity that
 * was started.
 */
package com.daldevel.f4c.ui.homewish;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.ui.newwish.NewRecommendUserActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.TestFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.help;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish tab of Home: publishing, the two feeds and reporting a video. */
@RunWith(RobolectricTestRunner.class)
public class HomeWishTest {

    /**
     * The fragment is passed by class name in the CLZ_NAME extra, and the host is run through
     * setup so the tests can look up the fragment's views right after this returns; it is public
     * so other tests can host fragments the same way.
     */
    public static TestFragmentActivity host(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestFragmentActivity.class)
                .putExtra("CLZ_NAME", fragment.getName());
        return Robolectric.buildActivity(TestFragmentActivity.class, intent).setup().get();
    }

    /**
     * The list is measured and laid out on every call, because rows exist only after layout and
     * the adapter may have changed since the last call; the tall frame leaves room for several
     * rows, and findViewByPosition returns null for a position that was not laid out.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void publishingAWishLeadsFromTheReleaseDialogToItsRecommendedUsers() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        TestFragmentActivity home = host(HomeWishFragment.class);

        ((EditText) home.findViewById(R.id.et_release)).setText("Inception");
        home.findViewById(R.id.tv_release).performClick();
        until(() -> find(home, TDialog.class) != null && find(home, TDialog.class).getView() != null);

        // The newest wish is last in the store's list, so this reads the wish the click just
        // published.
        Store.Wish wish = server.store.wishes.get(server.store.wishes.size() - 1);
        assertEquals("Inception", wish.title);
        assertEquals(ann, wish.owner);
        // The dialog's match button must start NewRecommendUserActivity with the wish id both as
        // the int extra wishId and as the wish_id query at the end of the url.
        find(home, TDialog.class).getView().findViewById(R.id.tv_match).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRecommendUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wish.id, next.getIntExtra("wishId", 0));
        assertTrue(next.getStringExtra("url").endsWith("wish/rec_users?wish_id=" + wish.id));

        // once the login has ended, the server's refusal is shown
        server.store.sessions.values().removeIf(user -> user == ann);
        ((EditText) home.findViewById(R.id.et_release)).setText("Arrival");
        // With ann's session removed from the store, the same publish is refused, and the toast
        // repeats the server's 401 code and its message.
        home.findViewById(R.id.tv_release).performClick();
        until(() -> "错误信息：code=401  请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUploadFeedListsTheServersVideos() {
        WishServer server = TestServer.start();
        Store.User bob = register(server, "Bob");
        // Setting fileName on the record that help returns gives bob's video a known name, which
        // the feed shows between # signs.
        help(server, bob, null).fileName = "Arrival.mp4";
        login(RuntimeEnvironment.getApplication(), register(server, "Ann"));
        TestFragmentActivity home = host(NewUploadFragment.class);
        RecyclerView list = home.findViewById(R.id.recyclerView);

        // More than one item is required because position 0 is the header, so a video row exists
        // only from position 1 on.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // position 0 is the header with the task entries, the newest video comes first
        assertEquals("#Arrival.mp4#", ((TextView) row(list, 1).findViewById(R.id.tv_video_name)).getText().toString());
        // The source line names the uploader, so it must read Bob and not the logged-in Ann.
        assertEquals("此资源来自Bob", ((TextView) row(list, 1).findViewById(R.id.tv_from)).getText().toString());

        // a video uploaded since shows first after pulling to refresh
        help(server, bob, null).fileName = "Dune.mp4";
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        // After the refresh, row 1 must hold the newer upload, so Dune replaces Arrival at the
        // top.
        until(() -> "#Dune.mp4#".equals(((TextView) row(list, 1).findViewById(R.id.tv_video_name)).getText().toString()));
    }

    @Test
    public void addingAUserFromTheFriendFeedMakesFriendsAndOpensTheChat() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        register(server, "Bob");
        login(RuntimeEnvironment.getApplication(), ann);
        TestFragmentActivity home = host(MatchFriendFragment.class);
        RecyclerView list = home.findViewById(R.id.recyclerView);

        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // a refresh shows the server's next page, which holds a user registered since, in place of the first
        String first = ((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString();
        register(server, "Newcomer");
        register(server, "Latecomer");
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        // The wait compares against the name captured before the refresh, so it ends only once row
        // 1 shows a different user.
        until(() -> !first.equals(((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString()));
        // The name is taken before the click so that the user of the opened chat can be checked
        // against it.
        String name = ((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString();
        row(list, 1).findViewById(R.id.add_friends).performClick();
        // the tapped button, not the last row's, waits for the answer
        assertFalse(row(list, 1).findViewById(R.id.add_friends).isEnabled());
        // Making friends goes through the server, so the chat starts only after its answer
        // arrives.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's id extra is resolved with store.byId; the matching name and the entry in
        // ann.friends show that the tapped user became her friend on the server.
        Store.User friend = server.store.byId(chat.getStringExtra("id"));
        assertNotNull(friend);
        assertEquals(name, friend.username);
        assertTrue(ann.friends.contains(friend.user_id));

        // tapping the friend's row opens the chat without a request; rows shown after still open theirs
        row(list, 1).performClick();
        // This start happens synchronously, so no wait comes before the check, and the id must be
        // the friend's rc_id.
        assertEquals(friend.rc_id, shadowOf(home).getNextStartedActivity().getStringExtra("id"));
        register(server, "Lastcomer");
        register(server, "Finalcomer");
        ((BGARefreshLayout) home.findViewById(R.id.refresh_layout)).beginRefreshing();
        // A second refresh puts another user in row 1; tapping it must open a chat for that user,
        // not for the friend opened just before.
        until(() -> !name.equals(((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString()));
        String other = ((TextView) row(list, 1).findViewById(R.id.tv_user_name)).getText().toString();
        row(list, 1).performClick();
        // Unlike the friend's row, this open is awaited before the started intent is read.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(other, server.store.byId(shadowOf(home).getNextStartedActivity().getStringExtra("id")).username);
    }

    @Test
    public void aReportNeedsTextForOtherAndThenReachesTheServer() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        // The report screen takes a video id and an rc_id as extras; only video_id shows up in the
        // stored report, as its target.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportContentActivity.class)
                .putExtra("video_id", "v42").putExtra("rc_id", "someone");
        ReportContentActivity report = Robolectric.buildActivity(ReportContentActivity.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.recyclerView);
        // last is the index of the final reason; both it and reason 0 get ticked.
        int last = reasons.getAdapter().getItemCount() - 1;

        ((CheckBox) row(reasons, last).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) row(reasons, 0).findViewById(R.id.checkbox)).performClick();
        // The first reason's label is read here so the stored text can be checked against it; with
        // no text typed, submitting is refused with a toast.
        String first = ((TextView) row(reasons, 0).findViewById(R.id.tv)).getText().toString();
        report.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.et_content)).setText("blurry copy");
        report.findViewById(R.id.tv_sure).performClick();
        // The screen finishes only after the submission, so the stored report is read once it is
        // finishing.
        until(report::isFinishing);
        Store.Report stored = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(ann.user_id, stored.userId);
        assertEquals("v42", stored.target);
        // Worked example: the typed text "blurry copy", a comma, then the first reason's label;
        // the exact match shows the last reason adds no label of its own.
        assertEquals("blurry copy," + first, stored.text);
    }
}
