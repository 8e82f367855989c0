/*
 * Keeps at most one ViewPager over the activity's content view. show builds the pager with an
 * adapter that makes one ImageView per URI and adds it on top; dismiss removes it and clears the
 * field. The pager field is the only state: a non-null pager means the viewer is open, and
 * handleBackPressed reports exactly that. Every image is fetched through the Loader passed to
 * with.
 */
package com.daldevel.f4c.view.widget.imagewatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Full-screen image viewer laid over an activity's content: show() pages through the given
 * images, starting at the one whose view was tapped; a tap on an image or the back key closes it.
 */
public class ImageWatchHelper {

    /** Loads one image of the viewer. */
    public interface Loader {
        void load(Context context, Uri uri, ImageView target);
    }

    /** An activity that owns a viewer, for the fragments it hosts. */
    public interface ImageWatchCallback {
        ImageWatchHelper iwHelper();
    }

    private final Activity activity;
    private final Loader loader;
    /**
     * Non-null exactly while the viewer is attached to the content view.
     */
    private ViewPager pager;

    private ImageWatchHelper(Activity activity, Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatchHelper with(Activity activity, Loader loader) {
        return new ImageWatchHelper(activity, loader);
    }

    /**
     * Shows the images of uris; views holds the thumbnails under the same indices, so the viewer
     * opens on the image of clicked.
     */
    public void show(ImageView clicked, SparseArray<? extends View> views, final List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        // Closes any open viewer first, so a second show replaces it instead of stacking pagers.
        dismiss();
        int start = 0;
        // views must not be null. The search compares by identity; if clicked is not found, the
        // viewer opens on the first image.
        for (int i = 0; i < views.size(); i++) {
            if (views.valueAt(i) == clicked) {
                // The key is clamped into the list's range. For example, key 7 with 5 URIs opens
                // on index 4, and a negative key opens on 0.
                start = Math.min(Math.max(views.keyAt(i), 0), uris.size() - 1);
                break;
            }
        }
        pager = new ViewPager(activity);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The captured list is read on each call, not copied.
                return uris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Builds a fresh ImageView for each page. Pages the pager drops are removed in
                // destroyItem and are rebuilt and reloaded if shown again.
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any page closes the whole viewer.
                        dismiss();
                    }
                });
                loader.load(activity, uris.get(position), image);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Selects the start page before the pager is added to the content view.
        pager.setCurrentItem(start);
        // Added last to the content FrameLayout, so it draws over the activity's own views.
        content().addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Closes the viewer if it is open; returns whether it was. */
    public boolean handleBackPressed() {
        return dismiss();
    }

    private boolean dismiss() {
        if (pager == null) {
            return false;
        }
        // Removing the pager from the view tree takes its pages with it. Clearing the field lets a
        // later show start fresh.
        content().removeView(pager);
        pager = null;
        return true;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }
}
