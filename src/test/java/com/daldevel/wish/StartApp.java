/*
 * Runs the app from its launch screen the way the system would, prints each shown screen's visible
 * text and saves a PNG of it under target/. After the first screen it grants the phone-state
 * permission and answers the launch screen's permission request. It then advances the main looper
 * and builds whichever activity the launch screen started next. show() renders each screen at a
 * fixed 720 by 1280 size, and collect() walks the view tree for text.
 */
package com.daldevel.wish;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.f4c.ui.guide.LaunchActivity;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the app as Android starts it, on the server stand-in,
 * printing each screen's visible text and writing its screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestServer.start().base());
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(splash, "launch");
        // Any activity started during setup is cleared, so the one read below is what the granted
        // permission leads to.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(308, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Advancing the looper clock by two seconds lets delayed posts from the launch screen run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // When no next screen was started, only the launch screen's output is produced.
        if (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(screen, "next");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + activity.getClass().getName() + " ==\n" + text);
        int width = 720;
        int height = 1280;
        // Exact measure specs make the screen lay out at exactly 720 by 1280 whatever the views
        // ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/ relative to the working directory, and writing it fails if
        // that folder does not exist.
        File file = new File(System.getProperty("user.dir"), "target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /**
     * Walks the tree depth first. A view that is not visible is skipped along with its whole
     * subtree, and every TextView with non-empty text adds one line, including subclasses such as
     * buttons and edit fields.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
