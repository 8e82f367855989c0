/*
 * Binds the inherited contacts invite screen to an InviteContactsPresenter and gives callers a
 * one-line launcher. All layout and behaviour come from the InviteContactsFriendsActivity
 * superclass.
 */
package com.daldevel.f4c.ui.heartwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.heartwish.InviteContactsPresenter;
import com.daldevel.f4c.view.heartwish.InviteContactsFriendsActivity;

public class InviteConstactsFriendActivity extends InviteContactsFriendsActivity{
    @Override
    protected void initView() {
        // The presenter is built with this activity but is not kept in any field here.
        new InviteContactsPresenter(InviteConstactsFriendActivity.this);
        setPageName("邀请好友-通信录");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteConstactsFriendActivity.class);
        activity.startActivity(intent);
    }
}
