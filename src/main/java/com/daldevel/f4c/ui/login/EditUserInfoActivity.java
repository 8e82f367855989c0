/*
 * Attaches an EditProfilePresenter to the inherited profile-editing screen. Its launcher opens the
 * screen from an Activity with no extras.
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.EditProfilePresenter;

public class EditUserInfoActivity extends com.daldevel.f4c.view.login.EditUserInfoActivity {

    @Override
    protected void initView() {
        new EditProfilePresenter(this);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivity(intent);
    }
}
