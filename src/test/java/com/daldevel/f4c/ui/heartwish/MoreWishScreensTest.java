/*
 * Each test builds one screen through Robolectric with the extras it reads. The login, register
 * and help helpers prepare users and data on the test server. Clicks and picker results are then
 * fed in. Network and loading work finish asynchronously, so until is used before the server's
 * store or the views are checked. Contacts is registered under the contacts authority so the
 * invite screen's query is answered by its rows.
 */
package com.daldevel.f4c.ui.heartwish;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.f4c.ui.complain.ReportActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.heartwish.ContactItem;
import com.daldevel.f4c.view.homewish.WechatCodeActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.daldevel.f4c.TestSupport.help;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older wish screens: group code, help report, share and contact invites, recommended users. */
@RunWith(RobolectricTestRunner.class)
public class MoreWishScreensTest {

    /** Phone contacts as the contacts provider answers them: name and number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same five rows for any query, in this order, with the caller's projection as
         * the column names. Each row holds two values, so the projection is expected to ask for
         * name and then number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zoe", "555-3"});
            cursor.addRow(new Object[]{"李雷", "555-2"});
            cursor.addRow(new Object[]{"Bob", "555-1"});
            // The last two names are digits only, which the listing test uses to check entries
            // that begin with no letter.
            cursor.addRow(new Object[]{"110", "110"});
            cursor.addRow(new Object[]{"120", "120"});
            return cursor;
        }
        /**
         * Only query is used. The other operations return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void savingTheGroupCodeWritesAnImageUnderWishshare() {
        // Both storage permissions are granted up front, so saving writes directly instead of
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WechatCodeActivity code = Robolectric.setupActivity(WechatCodeActivity.class);

        code.findViewById(R.id.bt_save).performClick();
        // The save completes on the main looper, so the looper is idled before the toast and the
        // file are checked.
        shadowOf(code.getMainLooper()).idle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty .jpg file must be in the "wishshare" folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "wishshare").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void aHelpReportWithTextAndAPictureReachesTheServer() throws Exception {
        WishServer server = TestServer.start();
        Store.User ann = login(RuntimeEnvironment.getApplication(), register(server, "Ann"));
        Store.Help help = help(server, register(server, "Bob"), ann);
        // The screen takes the help id as "helpId", and the server records it as the report's
        // target, compared as a string below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("helpId", help.id);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // Clicking the image view of the add tile at row 0 starts the picker for a result.
        row(report.findViewById(R.id.recycler_view), 0).findViewById(R.id.fiv).performClick();
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // a picked entry without a path is left out, the picture after it still goes
        Intent picked = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Arrays.asList(new LocalMedia(), new LocalMedia(image.getPath()))));
        // The result goes back to the exact request the click started. Of its two entries only the
        // one with a path is kept, so one image reaches the server.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ((TextView) report.findViewById(R.id.et_content)).setText("wrong film");
        report.findViewById(R.id.bt_report).performClick();
        // The upload and the report run asynchronously, so the test waits for the screen to finish
        // before reading the store.
        until(report::isFinishing);

        Store.Report stored = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals("wrong film", stored.text);
        assertEquals(String.valueOf(help.id), stored.target);
        assertEquals(1, stored.images.size());
        // Storing the report raises the help's complaint count from 0 to 1.
        assertEquals(1, help.complaint);
    }

    /** Picks that many pictures through the add tile at that row, as the picker hands them back. */
    private static void pick(ReportActivity report, int tile, int count) {
        RecyclerView grid = report.findViewById(R.id.recycler_view);
        // Clicking the tile's image view starts the picker, and the result below answers that
        // request.
        row(grid, tile).findViewById(R.id.fiv).performClick();
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The paths are never created, because the grid only records them as entries.
            media.add(new LocalMedia("/sdcard/p" + i + ".png"));
        }
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
    }

    @Test
    public void theReportsAddTileFollowsThePicturesUpToNine() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView grid = report.findViewById(R.id.recycler_view);
        // Eight pictures plus the add tile make nine items. Row 8 is the add tile, so its delete
        // button is hidden.
        pick(report, 0, 8);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(grid, 8).findViewById(R.id.ll_del).getVisibility());

        // Picking nine more through the add tile still leaves nine items, now all pictures. The
        // grid keeps at most nine, and row 8's delete button shows.
        pick(report, 8, 9);
        assertEquals(View.VISIBLE, row(grid, 8).findViewById(R.id.ll_del).getVisibility());
        // Deleting one picture leaves eight, and the add tile returns at row 8, so the count stays
        // nine.
        row(grid, 0).findViewById(R.id.ll_del).performClick();
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(grid, 8).findViewById(R.id.ll_del).getVisibility());
        // Picking through the restored add tile must work again. Nothing is asserted after it, so
        // the call only has to succeed.
        pick(report, 8, 9);
    }

    @Test
    public void theShareScreenShowsItsImageAndAsksForQq() {
        login(RuntimeEnvironment.getApplication(), register(TestServer.start(), "Ann"));
        InviteFriendsActivity invite = Robolectric.setupActivity(InviteFriendsActivity.class);
        ImageView icon = invite.findViewById(R.id.image_icon);
        // The share image loads asynchronously, so the test waits until the image view has a
        // drawable.
        until(() -> icon.getDrawable() != null);

        invite.findViewById(R.id.qq_ll).performClick();
        // The target app is not installed under Robolectric, so the share tile only toasts that it
        // must be installed first.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneContactsAreListedByLetter() {
        login(RuntimeEnvironment.getApplication(), register(TestServer.start(), "Ann"));
        // Registering Contacts under the contacts authority routes the screen's contacts query to
        // the five rows above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        InviteConstactsFriendActivity invite = Robolectric.setupActivity(InviteConstactsFriendActivity.class);
        ListView list = invite.findViewById(R.id.constacts_recyclerview);
        // The list loads asynchronously, and the wait ends once all five contacts are in the
        // adapter.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // Reads each entry's nickname in adapter order. Names starting with a letter come sorted,
        // with the name in Chinese characters between the B and Z names. The digit-only names
        // follow them.
        String[] names = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = ((ContactItem) list.getAdapter().getItem(i)).getNickname();
        }
        // names that are no letters come last, under '#', in the phone's order
        assertArrayEquals(new String[]{"Bob", "李雷", "Zoe", "110", "120"}, names);
    }

    @Test
    public void recommendedUsersAreListedAndARequestMarksTheRow() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        login(RuntimeEnvironment.getApplication(), ann);
        // The wish goes straight into the store, owned by the logged-in user with status 1. Its id
        // is taken from the store's nextId.
        Store.Wish wish = new Store.Wish();
        wish.id = server.store.nextId();
        wish.owner = ann;
        wish.title = "a film";
        wish.status = 1;
        server.store.wishes.add(wish);
        // The screen receives its full request URL, the server's wish/rec_users endpoint for this
        // wish, as the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendUserActivity.class)
                .putExtra("url", server.base() + "wish/rec_users?wish_id=" + wish.id);
        RecommendUserActivity users = Robolectric.buildActivity(RecommendUserActivity.class, intent).setup().get();
        RecyclerView list = users.findViewById(R.id.recommond_users_recyclerview);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Scans the rows for the one whose user name reads "Bob", and the last match wins. If
        // there is no match, the position stays -1.
        int bobRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("Bob".equals(((TextView) row(list, i).findViewById(R.id.user_name)).getText().toString())) {
                bobRow = i;
            }
        }
        // A final copy is needed because the lambdas below capture the row position.
        final int position = bobRow;
        // a request the server refuses, the wish being gone, leaves the row as it was
        wish.removed = true;
        // While the wish is marked removed, the server refuses the request. The wait for a toast
        // waits for that answer, and the label must stay unchanged.
        row(list, position).findViewById(R.id.request_video).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求视频", ((TextView) row(list, position).findViewById(R.id.request_video)).getText().toString());
        wish.removed = false;
        // With the wish restored, the same click succeeds, and the label changes once the answer
        // is handled.
        row(list, position).findViewById(R.id.request_video).performClick();
        until(() -> "已请求".equals(((TextView) row(list, position).findViewById(R.id.request_video)).getText().toString()));
        // other tests on the same server may have registered users named Bob too
        assertTrue(server.store.users.stream().anyMatch(u -> "Bob".equals(u.username) && wish.requestedTo.contains(u.user_id)));
    }
}
