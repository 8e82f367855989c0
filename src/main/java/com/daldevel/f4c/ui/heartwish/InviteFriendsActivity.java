/*
 * Subclass of the view-layer InviteFriendsActivity that attaches a SharePresenter in initView and
 * sets the page name. startActivity launches it from any Activity with no extras.
 */
package com.daldevel.f4c.ui.heartwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.heartwish.SharePresenter;

public class InviteFriendsActivity extends com.daldevel.f4c.view.heartwish.InviteFriendsActivity {
    @Override
    protected void initView() {
        new SharePresenter(InviteFriendsActivity.this);
        setPageName("邀请好友");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        activity.startActivity(intent);
    }
}
