/*
 * Home screen entry point: it attaches a HomePresenter, calls CookieHolder.getInstance, and names
 * the page. It also offers three launchers, one of which carries a "type" extra and can start from
 * a non-Activity Context.
 */
package com.daldevel.f4c.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldevel.f4c.presenter.home.HomePresenter;
import com.daldevel.f4c.processor.coin.CookieHolder;

public class HomeActivity extends com.daldevel.f4c.view.home.HomeActivity {
    @Override
    protected void initView() {
        new HomePresenter(HomeActivity.this);
        // Runs after the presenter is created. The returned instance is not used here.
        CookieHolder.getInstance(getContext());
        setPageName("首页");
    }

    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("type", type);
        // Required because context may not be an Activity, and starting an activity from a
        // non-Activity Context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds exactly the same Intent as startActivity(Activity), with no extras.
     */
    public static void startNormeActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }
}
