/*
 * Opens the video player for a URL on the test server and checks two things. Starting playback
 * must count exactly one event in the server store for today under the user's id. Pressing back
 * must show a dialog whose tv_right button starts the invite-friends download screen.
 */
package com.daldevel.f4c.ui.newmessage;

import android.content.Intent;

import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playingReportsTheStartAndBackOffersToShare() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_url", server.base() + "no-such-video.mp4").putExtra("video_name", "v").putExtra("img_url", "");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // The server store counts events under keys of the form today/user_id/20; the count must
        // be exactly 1, so the start is reported once.
        String key = Store.today() + "/" + ann.user_id + "/20";
        // getOrDefault yields 0 until the report arrives, keeping the poll from failing on a
        // missing key.
        until(() -> server.store.statistics.getOrDefault(key, 0) == 1);

        // Back does not close the player straight away; it opens a dialog, whose tv_right button
        // is awaited because the dialog is built after the call.
        play.onBackPressed();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(InviteFriendsDownloadActivity.class.getName(), next.getComponent().getClassName());
    }
}
