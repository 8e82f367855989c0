/*
 * Wraps one AdResponse and reports its tracker URLs on a new background thread for each call,
 * fetching each URL in turn and logging failures. The activity is optional and set after
 * construction; without it, a click still reports trackers but opens nothing.
 */
package com.daldevel.universe.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;

import com.daldevel.universe.omb.data.ReplaceFilters;

import java.util.List;

/**
 * A loaded ad: showing it reports its impression trackers; a click reports the click trackers
 * (with the touch points filled in) and opens the ad's link from the activity, when there is one.
 */
public class ActivityAdView implements AdView {

    private final AdResponse response;
    private Activity activity;

    public ActivityAdView(AdResponse response) {
        this.response = response;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show() {
        report(response.impressionTrackers);
    }

    @Override
    public void click(PointF down, PointF up) {
        report(new ReplaceFilters.PointReplaceFilter(down, up).apply(response.clickTrackers));
        // Reporting has already started on its own thread, so it runs whether or not the link
        // opens.
        if (activity != null && !TextUtils.isEmpty(response.clickUrl)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.clickUrl)));
            } catch (Exception e) {
                DebugLog.log("open ad link failed, error=" + e);
            }
        }
    }

    private static void report(final List<String> urls) {
        // A null or empty list starts no thread.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // URLs are fetched one after another; a failed fetch is logged and the rest still
                // run.
                for (String url : urls) {
                    try {
                        // The fetched text is discarded; only the request itself matters.
                        HttpUtil.fetchText(url, null, null, null, 10000);
                    } catch (Exception e) {
                        DebugLog.log("report failed, url=" + url + " error=" + e);
                    }
                }
            }
        }).start();
    }
}
