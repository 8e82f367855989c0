/*
 * Binds the introduction screen to a HomeGuidePresenter and starts it from an Activity with no
 * extras or flags.
 */
package com.daldevel.f4c.ui.guide;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.guide.HomeGuidePresenter;

public class IntroductionActivity extends com.daldevel.f4c.view.guide.IntroductionActivity{
    @Override
    protected void initView() {
        new HomeGuidePresenter(this);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, IntroductionActivity.class);
        activity.startActivity(intent);
    }
}
