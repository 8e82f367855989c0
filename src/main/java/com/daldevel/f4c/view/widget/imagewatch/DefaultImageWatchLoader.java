/*
 * Implements ImageWatchHelper.Loader by passing each URI and target ImageView straight to Glide,
 * which loads the image into the view.
 */
package com.daldevel.f4c.view.widget.imagewatch;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the viewer's images with Glide.
 */
public class DefaultImageWatchLoader implements ImageWatchHelper.Loader {

    @Override
    public void load(Context context, Uri uri, ImageView target) {
        Glide.with(context).load(uri).into(target);
    }
}
