package com.daldevel.f4c.view.newmessage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.ImageView;

import com.daldevel.f4c.view.widget.imagewatch.DefaultImageWatchLoader;
import com.daldevel.f4c.view.widget.imagewatch.ImageWatchHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows exactly one image, at index 0, taken from the static fields.
 */
public class ImageWatchActivity extends AppCompatActivity {

    private ImageWatchHelper viewer;
    private static WeakReference<ImageView> sharedImage = new WeakReference<>(null);
    private static Uri sharedUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewer = ImageWatchHelper.with(this, new DefaultImageWatchLoader());
        SparseArray<ImageView> views = new SparseArray<>();
        List<Uri> urls = new ArrayList<>();
        views.put(0, sharedImage.get());
        urls.add(sharedUri);
        viewer.show(sharedImage.get(), views, urls);
    }

    public static void startToActivity(Activity activity, ImageView imageView, Uri uri) {
        // Static fields carry the view and URI into onCreate, so the activity shows whatever was
        // set by the latest call. The view is held weakly, so the calling screen can be freed once
        // it closes.
        sharedImage = new WeakReference<>(imageView);
        sharedUri = uri;
        activity.startActivity(new Intent(activity, ImageWatchActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The activity closes either way: through super when the viewer does not consume back, and
        // through finish() when it does.
        if (!viewer.handleBackPressed()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
