/*
 * Full-screen ad page driven by an AdPresenter.
 */
package com.daldevel.f4c.ui.me;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.me.AdPresenter;

public class FullScreenAdActivity extends com.daldevel.f4c.view.me.FullScreenAdActivity {

    @Override
    protected void initView() {
        // Unlike the sibling screens, the superclass initView runs first, so its setup is finished
        // before the presenter is created and the page name is set.
        super.initView();
        new AdPresenter(this);
        setPageName("广告");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FullScreenAdActivity.class);
        activity.startActivity(intent);
    }
}
