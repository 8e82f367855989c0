/*
 * Opens the image viewer the way a caller does, through its static start method, then builds it
 * from the intent that call recorded. It checks that the pager holds exactly one image and that
 * back finishes the activity.
 */
package com.daldevel.f4c.view.newmessage;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageWatchActivityTest {

    @Test
    public void showsTheOneImageAndBackClosesIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // startToActivity only records the intent on the calling activity's shadow, so the viewer
        // is built separately from that intent.
        ImageWatchActivity.startToActivity(from, new ImageView(from), Uri.parse("file:///tmp/picture.png"));
        ImageWatchActivity watch = Robolectric.buildActivity(ImageWatchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup content = watch.findViewById(android.R.id.content);
        // The pager is taken as the last child of the content frame, as the viewer adds it there.
        ViewPager pager = (ViewPager) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, pager.getAdapter().getCount());

        watch.onBackPressed();
        // isFinishing being true shows that back ends the activity instead of only closing a page.
        assertTrue(watch.isFinishing());
    }
}
