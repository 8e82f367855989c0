/*
 * Wish-request screen backed by a WishRequestPresenter. Its launcher opens it from an Activity
 * with no extras.
 */
package com.daldevel.f4c.ui.newmessage;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.message.WishRequestPresenter;

public class WishRequestActivity extends com.daldevel.f4c.view.newmessage.WishRequestActivity {
    @Override
    protected void initView() {
        new WishRequestPresenter(WishRequestActivity.this);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WishRequestActivity.class);
        activity.startActivity(intent);
    }
}
