/*
 * Static UI helpers. The application context and main-thread handler are reached through
 * RongImManager, and one Toast instance is shared by all callers. Screen metrics are cached in
 * public static fields that initScreenMetrics fills; getScreenWidth fills them lazily the first
 * time it sees a width of 0.
 */
package com.daldevel.f4c.processor.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldevel.f4c.processor.RongImManager;

public class UiUtil {

    public static Toast toast;

    public static void showToast(String s) {
        showToast(s, Toast.LENGTH_SHORT);
    }

    public static void showToast(String s, int duration) {
        // The single toast is reused, so new text replaces what is showing; its duration is fixed
        // by the first call and later duration arguments are ignored.
        if (toast == null) {
            toast = Toast.makeText(getContext(), "", duration);
        }
        toast.setText(s);
        toast.show();
    }

    public static Context getContext() {
        return RongImManager.getAppContext();
    }
    
    public static Resources getResources() {
        return getContext().getResources();
    }
    
    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static Handler getHandler() {
        return RongImManager.getMainHandler();
    }

    public static void postDelayed(Runnable runnable, int milliseconds) {
        // The runnable runs on the handler RongImManager provides.
        getHandler().postDelayed(runnable, milliseconds);
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adds 0.5 before truncating to round: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
        // becomes 8.
        return (int) (dp * displayMetrics.density + 0.5F);
    }

    public static int screenWidth;

    public static int getScreenWidth() {
        // A width of 0 means the metrics are not loaded yet; the other static fields stay 0 until
        // this or initScreenMetrics runs.
        if (screenWidth == 0) {
            initScreenMetrics(getContext());
        }
        return screenWidth;
    }

    /**
     * mini < max
     * <p/>
     * 竖屏 mini=width max=height
     * <p/>
     * 横屏 mini=height max=width
     */
    public static int screenHeight, minScreenSize, maxScreenSize;
    public static float density, scaledDensity;
    public static float xdpi, ydpi;
    public static int densityDpi;
    public static int navigationBarHeight; //底部导航条高度

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // Looks up the platform dimension by name; 0 comes back when the resource does not exist,
        // whether or not a bar is shown.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    public static void initScreenMetrics(Context context) {
        if (context != null) {
            // Values reflect the orientation at call time, while minScreenSize and maxScreenSize
            // do not depend on it.
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            minScreenSize = screenWidth > screenHeight ? screenHeight : screenWidth;
            maxScreenSize = screenWidth < screenHeight ? screenHeight : screenWidth;
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
            densityDpi = dm.densityDpi;
            navigationBarHeight = getNavigationBarHeight(context);

            Log.d("Statistics", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focusView = activity.getCurrentFocus();
        // With no focused view, nothing is hidden.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
