/*
 * Tests the complaint screen, which is opened with a "report_url" extra holding the server's
 * help/complain URL for one help. The first test shows that a click with no text only toasts. It
 * then adds a real image file and text, waits for the screen to finish and checks the stored
 * report, its image bytes and the help's complaint count. The second test fills the image grid
 * from the picker and from addImage.
 */
package com.daldevel.f4c.ui.complain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.daldevel.f4c.TestSupport.help;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static com.daldevel.f4c.ui.homewish.HomeWishTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplainResourceActivityTest {

    @Test
    public void aComplaintNeedsTextAndReachesTheServerWithItsImage() throws Exception {
        WishServer server = TestServer.start();
        // The complaint is raised by the logged-in user about a help made between a second
        // registered user and that logged-in user.
        Store.User ann = login(RuntimeEnvironment.getApplication(), register(server, "Ann"));
        Store.Help help = help(server, register(server, "Bob"), ann);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainResourceActivity.class)
                .putExtra("report_url", server.base() + "help/complain?help_id=" + help.id);
        ComplainResourceActivity complain = Robolectric.buildActivity(ComplainResourceActivity.class, intent).setup().get();

        complain.findViewById(R.id.btn_complaint).performClick();
        // With the text field empty, the click must show the empty-complaint toast and leave the
        // screen open.
        assertEquals(complain.getString(R.string.toast_complian_null), ShadowToast.getTextOfLatestToast());

        // Three known bytes let the end of the test check the stored file's length exactly.
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        complain.addImage(image.getPath());
        ((EditText) complain.findViewById(R.id.ed_complaint)).setText("not the film I asked for");
        complain.findViewById(R.id.btn_complaint).performClick();
        // Sending runs asynchronously, so the server's store is read only after the activity
        // finishes.
        until(complain::isFinishing);

        Store.Report report = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals("not the film I asked for", report.text);
        assertEquals(1, report.images.size());
        assertEquals(1, help.complaint);
        String stored = report.images.get(0);
        // A stored image entry is a path whose part after the last '/' keys the server's file
        // store, for example "x/abc.png" gives "abc.png". That file must hold the three bytes
        // written.
        assertEquals(3, server.store.files.get(stored.substring(stored.lastIndexOf('/') + 1)).length);
    }

    @Test
    public void aPickedImageTheGalleryCannotFindIsLeftOutAndNineImagesFillTheGrid() {
        ComplainResourceActivity complain = Robolectric.buildActivity(ComplainResourceActivity.class).setup().get();
        RecyclerView grid = complain.findViewById(R.id.recycler_view);
        // In an empty grid row 0 is the add tile, and clicking it starts the picker for a result.
        row(grid, 0).performClick();
        // The returned content URI names an image the media store cannot find, so nothing is added
        // and the grid keeps only its add tile, one item.
        shadowOf(complain).receiveResult(shadowOf(complain).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(1, grid.getAdapter().getItemCount());

        for (int i = 0; i < 9; i++) {
            complain.addImage("/sdcard/p" + i + ".png");
        }
        // Nine images give nine items, so a full grid shows no add tile. A bound row 8 shows that
        // the ninth image has a view.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertNotNull(row(grid, 8));
    }
}
