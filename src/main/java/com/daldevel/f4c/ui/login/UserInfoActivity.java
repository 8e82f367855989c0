/*
 * User description screen tied to a UserDescPresenter. Its two launchers differ only in whether
 * the "isNorme" flag is put on the Intent.
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.UserDescPresenter;

public class UserInfoActivity extends com.daldevel.f4c.view.login.UserInfoActivity {
    @Override
    protected void initView() {
        new UserDescPresenter(this);
    }

    /**
     * Sends no "isNorme" extra, so a getBooleanExtra read falls back to the default the reader
     * supplies.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        activity.startActivity(intent);
    }

    public static void startNormeActivity(Activity activity, boolean isNorme) {

        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("isNorme", isNorme);

        activity.startActivity(intent);
    }
}
