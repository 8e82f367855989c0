/*
 * Attaches a SharePresenter to the invite-friends view when the view initialises, and opens this
 * screen from another activity with a plain intent that carries no extras.
 */
package com.daldevel.f4c.ui.newwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.newwish.SharePresenter;

public class InviteFriendsDownloadActivity extends com.daldevel.f4c.view.newwish.InviteFriendsDownloadActivity {

    public static void startActivty(Activity activity) {
        Intent intent = new Intent(activity, InviteFriendsDownloadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        new SharePresenter(this);
    }
}
