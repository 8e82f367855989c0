/*
 * Launch helper for the web page screen. It passes only a url, so WebviewActivity loads it with
 * GET.
 */
package com.daldevel.f4c.view.me;

import android.app.Activity;
import android.content.Intent;

/**
 * A link opened from the app's lists, shown in the X5 web page.
 */
public class X5WebViewActivity extends WebviewActivity {

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
