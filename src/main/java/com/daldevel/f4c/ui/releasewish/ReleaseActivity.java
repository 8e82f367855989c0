/*
 * Attaches a ReleaseWishPresenter to the release-wish view, names the page for this screen, and
 * opens it from any activity with an intent that carries no extras.
 */
package com.daldevel.f4c.ui.releasewish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.releasewish.ReleaseWishPresenter;

public class ReleaseActivity extends com.daldevel.f4c.view.releasewish.ReleaseActivity {
    @Override
    protected void initView() {
        new ReleaseWishPresenter(this);
        setPageName("发布心愿");
    }

    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity, ReleaseActivity.class);
        activity.startActivity(intent);
    }

}
