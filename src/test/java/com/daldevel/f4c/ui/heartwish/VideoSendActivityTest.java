/*
 * Tests the screen that lists video files found on the device and sends one as help for a wish. It
 * scans the Movies folder of external storage and any mounted removable volume, and the file on
 * primary storage comes first. Sending passes through one or two TDialog dialogs, an optional
 * network confirmation and then a coin price. On success the server records a help and the screen
 * finishes. When the chat friend cannot be found, the server's error is toasted instead.
 */
package com.daldevel.f4c.ui.heartwish;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static com.daldevel.f4c.ui.newwish.NewWishTest.publish;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSendActivityTest {

    @Test
    public void aVideoOnTheDeviceIsListedAndSendingItRegistersTheHelpAndUpload() throws Exception {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        login(RuntimeEnvironment.getApplication(), ann);
        Store.Wish wish = publish(server, bob, "Arrival");
        // The files exist before the activity is built, so the scan during setup finds them.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        Files.write(new File(movies, "film.mp4").toPath(), new byte[]{1, 2, 3, 4});
        // a smaller one on a removable card is listed too, after it
        File card = Files.createTempDirectory("card").toFile();
        // Two bytes against four make the two files distinguishable in size.
        Files.write(new File(card, "clip.mp4").toPath(), new byte[]{1, 2});
        // The shadowed storage manager reports a mounted, removable volume rooted at the temporary
        // directory, so the scan includes its file.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // The client and session ids are the wish owner's rc_id, the wish id names the wish to
        // help, and operateId and friendFrom are empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSendActivity.class)
                .putExtra("clientId", bob.rc_id).putExtra("operateId", "").putExtra("friendFrom", "")
                .putExtra("wishId", wish.id).putExtra("sessionId", bob.rc_id);
        VideoSendActivity send = Robolectric.buildActivity(VideoSendActivity.class, intent).setup().get();
        RecyclerView list = send.findViewById(R.id.recycler_view);
        // Two rows are expected, one from primary storage and one from the card.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("film.mp4", ((TextView) row(list, 0).findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("clip.mp4", ((TextView) row(list, 1).findViewById(R.id.tv_video_name)).getText().toString());

        sendFirstVideo(send, list);
        until(send::isFinishing);

        // The newest help in the store is the one this send created. It must name the logged-in
        // user as helper, the wish, the file name and a length of 4 bytes.
        Store.Help help = server.store.helps.get(server.store.helps.size() - 1);
        assertEquals(ann, help.helper);
        assertEquals(wish, help.wish);
        assertEquals("film.mp4", help.fileName);
        assertEquals(4, help.length);
    }

    @Test
    public void aFailedLookupOfTheChatsFriendIsShown() throws Exception {
        login(RuntimeEnvironment.getApplication(), register(TestServer.start(), "Ann"));
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        Files.write(new File(movies, "film.mp4").toPath(), new byte[]{1, 2, 3, 4});
        // The chat partner id "nobody" matches no registered user, so the friend lookup during
        // sending fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSendActivity.class)
                .putExtra("rcId", "nobody").putExtra("help_wish_id", 1);
        VideoSendActivity send = Robolectric.buildActivity(VideoSendActivity.class, intent).setup().get();
        RecyclerView list = send.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        sendFirstVideo(send, list);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's code and message as the server returned them.
        assertEquals("错误信息 code=1001 用户不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Sends the first listed video for 0 coins through the price dialog. */
    private static void sendFirstVideo(VideoSendActivity send, RecyclerView list) {
        row(list, 0).findViewById(R.id.tv_send_video).performClick();
        // The dialog appears asynchronously, so the test waits until a live dialog view exists.
        until(() -> dialogView(send) != null);
        if (dialogView(send).findViewById(R.id.ed_coin) == null) {
            // not on Wi-Fi: confirm sending anyway
            dialogView(send).findViewById(R.id.tv_left).performClick();
            // After confirming, the test waits until the dialog shown is the one with the coin
            // field.
            until(() -> dialogView(send) != null && dialogView(send).findViewById(R.id.ed_coin) != null);
        }
        ((EditText) dialogView(send).findViewById(R.id.ed_coin)).setText("0");
        // The right button confirms the price of 0 and starts the send.
        dialogView(send).findViewById(R.id.tv_right).performClick();
    }

    private static View dialogView(VideoSendActivity send) {
        // Returns the view of the TDialog found on the screen, or null when none is found or the
        // found one is being removed. Waits on it therefore never act on a closing dialog.
        TDialog dialog = find(send, TDialog.class);
        return dialog == null || dialog.isRemoving() ? null : dialog.getView();
    }
}
