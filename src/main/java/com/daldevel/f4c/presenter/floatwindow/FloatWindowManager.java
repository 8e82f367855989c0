/*
 * A singleton that shows a push message as one overlay window at the top of the screen, held in
 * floatView. Each show first removes the current window, then adds a new one and schedules its
 * removal after SHOW_TIME; a tap removes it and opens HomeActivity in a new task. On M and later
 * without overlay permission, the message goes to PushNotifycationUtil as a notification instead.
 */
package com.daldevel.f4c.presenter.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.bean.PushBean;
import com.daldevel.f4c.push.PushNotifycationUtil;
import com.daldevel.f4c.ui.home.HomeActivity;

/**
 * Shows a push message as a small window over the app for a few seconds; a tap opens Home. Without
 * the overlay permission the message becomes a notification instead.
 */
public class FloatWindowManager {

    /**
     * Display time in milliseconds.
     */
    private static final long SHOW_TIME = 3000;
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private View floatView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(final Context context, PushBean data) {
        // Before M there is no runtime check, and the window is added directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            PushNotifycationUtil.createNotifycatiion(context, data);
            return;
        }
        // Removing the current window first keeps at most one overlay added at a time.
        hide(context);
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent; its size and placement come from the layout params below.
        View view = LayoutInflater.from(context).inflate(R.layout.float_window_push, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(data.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(context);
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Full width and content height, with TYPE_APPLICATION_OVERLAY from O on because apps may
        // no longer use TYPE_PHONE there; FLAG_NOT_FOCUSABLE leaves key input with whatever is
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(view, params);
        floatView = view;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hide does nothing if a tap has already removed the window.
                hide(context);
            }
        }, SHOW_TIME);
    }

    public boolean isShowing() {
        return floatView != null;
    }

    private void hide(Context context) {
        // No-op when nothing is shown; clearing floatView makes isShowing false.
        if (floatView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }
}
