package com.daldevel.f4c.ui.sendvideo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.processor.bean.SendVideoBean;
import com.daldevel.f4c.processor.dutil.db.DownloadDao;
import com.daldevel.f4c.processor.dutil.data.DownloadData;
import com.daldevel.f4c.processor.dutil.uploadvideo.UplaodData;
import com.daldevel.f4c.processor.uploadvideo.VideoDownloadManager;
import com.daldevel.f4c.ui.newmessage.PlayActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForRecyclerView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.TestFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video transfer pages, as the chat's 视频管理 opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTransferTest {

    /**
     * Static, so the counter keeps growing across the tests of one run and every test logs in
     * under a new phone number on the server, which is shared per JVM.
     */
    private static int phones;
    private WishServer server;
    private Store.User me;
    private Context app;
    private DownloadDao dao;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The counter is pre-incremented, so the first test logs in as 13900001 and the second as
        // 13900002.
        me = TestSupport.login(server, "1390000" + (++phones));
        // getInstance hands back one store for the process, which is why the clean-up loop below
        // is needed.
        dao = DownloadDao.getInstance(app);
        // the store is one per process: earlier tests' downloads are still in it
        for (DownloadData data : dao.queryAll()) {
            dao.delete(data.getWishId());
        }
    }

    @Test
    public void unlockedVideoDownloadsIntoTheFinishedTab() throws Exception {
        // At 300,000 bytes the payload is big enough to be a real transfer, and it stays the same
        // on every run because bytes() seeds its Random with the size.
        byte[] bytes = bytes(300_000);
        // Another user is the helper and the logged-in user is the receiver, so the clip appears
        // in the unlocked list. Status 2 is the value the server serves the file at, as the
        // refused-file test shows.
        Store.Help help = help(server.store.register("other" + phones), me, bytes, 2);
        TestFragmentActivity activity = host(VideoFragment.class);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The three tab titles must match the string array in order, which also fixes the pager at
        // three pages.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.video_pager_title)),
                Arrays.asList(title(pager, 0), title(pager, 1), title(pager, 2)));

        RecyclerView unlocked = list(activity, UnlockVideoFragment.class);
        TestSupport.until(() -> unlocked.getAdapter() != null && unlocked.getAdapter().getItemCount() == 1);
        // Watching streams the remote file: the started activity's play_url is the server URL, not
        // a local path.
        row(unlocked, 0).findViewById(R.id.tv_watch).performClick();
        assertEquals(fileUrl(help), shadowOf(activity).getNextStartedActivity().getStringExtra("play_url"));
        row(unlocked, 0).findViewById(R.id.tv_download).performClick();
        // The download click also moves the pager to the downloading tab, index 1.
        assertEquals(1, pager.getCurrentItem());

        TestSupport.until(() -> help.status == 3);
        DownloadData data = dao.getDownloadData(help.id);
        assertEquals(4103, data.getStatus());
        // A byte-for-byte comparison proves the saved file is the whole payload and not a partial
        // one.
        assertArrayEquals(bytes, Files.readAllBytes(new File(data.getSavePath()).toPath()));
        RecyclerView finished = list(activity, FinshVideoFragment.class);
        TestSupport.until(() -> finished.getAdapter() != null && finished.getAdapter().getItemCount() == 1);
    }

    /**
     * Checks that a page torn down and rebuilt by the pager registers its broadcast receivers
     * again without piling up duplicates, and that destroying the host unregisters them.
     */
    @Test
    public void pagesMadeAgainListenOnceAndAClosedPageIsLetGo() {
        ActivityController<TestFragmentActivity> controller = Robolectric.buildActivity(TestFragmentActivity.class,
                new Intent(app, TestFragmentActivity.class).putExtra("CLZ_NAME", VideoFragment.class.getName())).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // the page two away from the shown one loses its view, and makes it again on the way back
        for (int page : new int[]{2, 0, 2, 1}) {
            pager.setCurrentItem(page, false);
            // Page changes and fragment view rebuilds are posted to the main looper, so it is
            // drained after each move.
            ShadowLooper.idleMainLooper();
        }
        for (String action : new String[]{"unlock_video", "download_video_finsh"}) {
            // A count of exactly 1 per action would become 2 if a rebuilt page registered its
            // receiver without the old one being removed.
            assertEquals(1, shadowOf((Application) app).getReceiversForIntent(new Intent(action)).size());
        }

        controller.destroy();
        // The static page switch is called after the host is destroyed; the pager staying on page
        // 1 shows the destroyed page no longer handles it.
        VideoFragment.selectPage(2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shadowOf((Application) app).getReceiversForIntent(new Intent("unlock_video")).isEmpty());
    }

    @Test
    public void brokenUrlAndRefusedFileToastTheirErrors() throws Exception {
        TestFragmentActivity activity = host(UnlockVideoFragment.class);
        // A malformed scheme makes the download fail before any request. 90001 is an id with no
        // stored record, because setUp emptied the store.
        VideoDownloadManager.getInstance().startDownload(activity, "htp:/broken", "x.mp4", 90001, "", 0);
        // The expected toast is the download_error format with the URL-error reason put into it.
        String expected = app.getString(R.string.download_error, app.getString(R.string.download_error_url));
        TestSupport.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        // a file the server refuses fails; once it serves it, downloading again fetches it
        Store.Help locked = help(server.store.register("other" + phones), me, bytes(1000), 1);
        VideoDownloadManager.getInstance().startDownload(activity, fileUrl(locked), "y.mp4", locked.id, "", 0);
        String refused = app.getString(R.string.download_error, app.getString(R.string.download_error_server));
        TestSupport.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        locked.status = 2;
        VideoDownloadManager.getInstance().startDownload(activity, fileUrl(locked), "y.mp4", locked.id, "", 0);
        // The retry reuses the id whose earlier attempt failed and still reaches status 4103, so a
        // failed record does not block a new download.
        TestSupport.until(() -> dao.getDownloadData(locked.id).getStatus() == 4103);
    }

    @Test
    public void pausedDownloadResumesFromTheBytesOnDisk() throws Exception {
        // Eight million bytes keeps the transfer running long enough to be paused part way
        // through.
        byte[] bytes = bytes(8_000_000);
        Store.Help help = help(server.store.register("other" + phones), me, bytes, 2);
        // The record is saved before the download starts, so its save path (built from the path
        // and name) is known. The test reads the file there.
        DownloadData seed = new DownloadData();
        seed.setUrl(fileUrl(help));
        seed.setPath(app.getFilesDir().getPath());
        seed.setName("big.mp4");
        dao.save(seed, help.id);
        File file = new File(seed.getSavePath());
        VideoDownloadManager.getInstance().startDownload(app, seed.getUrl(), "big.mp4", help.id, "", bytes.length);
        RecyclerView list;
        // Holding the store's lock stops the download at its first progress report.
        synchronized (dao) {
            // One five-second deadline bounds both waiting loops, so a download that never reports
            // does not hang the test.
            long deadline = System.currentTimeMillis() + 5000;
            // dao.wait releases the monitor for up to 1 ms at a time, letting the worker write its
            // status until it reaches 4098.
            while (dao.getDownloadData(help.id).getStatus() != 4098 && System.currentTimeMillis() < deadline) {
                dao.wait(1);
            }
            TestFragmentActivity activity = host(DownLoadVideoFragment.class);
            list = list(activity, DownLoadVideoFragment.class);
            // Thread.sleep keeps the monitor held, unlike wait, so the worker stays stopped while
            // the test waits for the first bytes on disk.
            while (file.length() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(1);
            }
            // The pause click is made while the worker is still blocked, so it lands before the
            // download can finish.
            row(list, 0).findViewById(R.id.video_start_or_stop).performClick();
        }
        // Both the stored status (4099) and the row's own status (2) must show the pause, so the
        // test sees both the store and the list updated.
        TestSupport.until(() -> dao.getDownloadData(help.id).getStatus() == 4099 && rowData(list).getStatus() == 2);
        long paused = file.length();
        Thread.sleep(300);
        // An unchanged length after 300 ms shows the transfer really stopped and not just the
        // row's label.
        assertEquals(paused, file.length());
        assertTrue(paused > 0 && paused < bytes.length);

        // A changed first byte survives only if the resume asks for the bytes after those on disk.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Only the low bit of the first byte is flipped. A resume that fetched the file from
            // byte 0 would overwrite it, while one that appends would leave it.
            out.write(bytes[0] ^ 1);
        }
        row(list, 0).findViewById(R.id.video_start_or_stop).performClick();
        TestSupport.until(() -> dao.getDownloadData(help.id).getStatus() == 4103);
        byte[] expected = bytes.clone();
        expected[0] ^= 1;
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void finishedVideoPlaysAndDeletes() throws Exception {
        File file = new File(app.getFilesDir(), "done.mp4");
        Files.write(file.toPath(), bytes(1000));
        // A finished record is saved directly with status 4103 and a 1000-byte length, matching
        // the file written just above, so no download is needed.
        DownloadData data = new DownloadData(5151, 4103, "done.mp4", app.getFilesDir().getPath(), "http://x/done.mp4", 1000);
        data.setName("done.mp4");
        dao.save(data, 5151);
        TestFragmentActivity activity = host(FinshVideoFragment.class);
        RecyclerView list = list(activity, FinshVideoFragment.class);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        row(list, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // A finished row plays the local file path, unlike the unlocked list, which passes the
        // server URL.
        assertEquals(file.getPath(), play.getStringExtra("play_url"));

        row(list, 0).findViewById(R.id.video_start_or_stop).performClick();
        // The confirm dialog is shown through a fragment transaction, so the looper is drained
        // before looking it up by its "TDialog" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TDialog");
        // tv_right is the confirm button. The three assertions after it check that confirming
        // clears the row, the stored record and the file on disk together.
        dialog.getView().findViewById(R.id.tv_right).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(dao.getDownloadData(5151));
        assertFalse(file.exists());
    }

    @Test
    public void sendingPageResumesThePausedUpload() throws Exception {
        byte[] bytes = bytes(600_000);
        // Here the logged-in user is the helper, so this is an outgoing upload. The server's copy
        // starts empty and the later assertion compares it with the full file.
        Store.Help help = help(me, server.store.register("other" + phones), new byte[0], 0);
        File file = new File(app.getFilesDir(), "send.mp4");
        Files.write(file.toPath(), bytes);
        // a finished upload first, and another one still sending after this one
        dao.saveUpload(new UplaodData("sent.mp4", file.getPath(), "md5-0", "", bytes.length, bytes.length, 1, help.id), 6160);
        dao.saveUpload(new UplaodData("send.mp4", file.getPath(), "md5-" + help.id, "", 0, bytes.length, 4114, help.id), 6161);
        // The third upload names its own id as its help id, so it does not match the help created
        // above.
        dao.saveUpload(new UplaodData("other.mp4", file.getPath(), "md5-1", "", 0, bytes.length, 4114, 6162), 6162);
        TestFragmentActivity activity = host(SendVideoFragment.class);
        RecyclerView list = list(activity, SendVideoFragment.class);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());

        // the upload's pause event shows the row as paused, with the resume control
        ((SendVideoFragment) fragment(activity, SendVideoFragment.class)).onUploadPaused(6161, 0);
        View paused = row(list, 0);
        // the paused row's holder, reused for the other upload as the list does, keeps nothing of it
        AdapterForRecyclerView<?> adapter = (AdapterForRecyclerView<?>) list.getAdapter();
        ViewHolderForRecyclerView holder = (ViewHolderForRecyclerView) list.getChildViewHolder(paused);
        // Binding position 1 into the paused row's holder must clear the size text and the click
        // listener; anything left over would leak the paused state into the other row.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) paused.findViewById(R.id.video_size)).getText().toString());
        assertFalse(paused.findViewById(R.id.video_start_or_stop).hasOnClickListeners());
        // Binding position 0 again gives back the row's resume control before it is clicked.
        adapter.onBindViewHolder(holder, 0);
        paused.findViewById(R.id.video_start_or_stop).performClick();
        // Once the server marks the help 1, the finished upload drops out of the list, leaving one
        // row.
        TestSupport.until(() -> help.status == 1 && list.getAdapter().getItemCount() == 1);
        assertArrayEquals(bytes, help.data);
        assertEquals(1, dao.getUploadData(6161).getUploadStatus());
    }

    /**
     * Builds a help record with the store's next id and a file name made from that id, and adds it
     * to the server's list. The length always equals the data's length, and the status is passed
     * in by the caller.
     */
    private Store.Help help(Store.User helper, Store.User receiver, byte[] data, int status) {
        Store.Help help = new Store.Help();
        help.id = server.store.nextId();
        help.helper = helper;
        help.receiver = receiver;
        help.fileName = "clip" + help.id + ".mp4";
        help.data = data;
        help.length = data.length;
        help.status = status;
        server.store.helps.add(help);
        return help;
    }

    /**
     * The URL carries the help's id and key as query parameters, the form the app's own requests
     * use in these tests.
     */
    private String fileUrl(Store.Help help) {
        return server.base() + "help/file?help_id=" + help.id + "&key=" + help.key;
    }

    /**
     * Seeding Random with the size makes equal sizes give equal bytes, so payloads can be rebuilt
     * for comparison.
     */
    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /**
     * setup() runs the host through create, start and resume, so the named fragment has its view
     * before the helper returns.
     */
    private TestFragmentActivity host(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(app, TestFragmentActivity.class).putExtra("CLZ_NAME", fragment.getName());
        return Robolectric.buildActivity(TestFragmentActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment of the given type in the activity's support manager and fails the
     * test with an AssertionError when there is none.
     */
    private static Fragment fragment(TestFragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(TestFragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(R.id.recycler_view);
    }

    /**
     * String.valueOf turns a null title into "null", so a missing title fails the comparison
     * instead of throwing.
     */
    private static String title(ViewPager pager, int position) {
        return String.valueOf(pager.getAdapter().getPageTitle(position));
    }

    /**
     * Reads the adapter's first data item, not a view, so it still works when the row is off
     * screen.
     */
    private static SendVideoBean.DataBean rowData(RecyclerView list) {
        return (SendVideoBean.DataBean) ((AdapterForRecyclerView<?>) list.getAdapter()).getData().get(0);
    }

    /**
     * Robolectric does no layout by itself, so the list is measured and laid out at 1080 by 1920
     * before asking for a row. Otherwise findViewByPosition would find no attached child.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
