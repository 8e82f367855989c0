/*
 * About screen attached to an AppUpdatePresenter. It is launched from an Activity with no extras,
 * and no page name is set.
 */
package com.daldevel.f4c.ui.me;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.me.AppUpdatePresenter;

public class AboutActivity extends com.daldevel.f4c.view.me.AboutActivity {

    @Override
    protected void initView() {
        new AppUpdatePresenter(this);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
}
