/*
 * Binds the report screen to a ReportPresenter and starts it with the help id in the "helpId"
 * extra.
 */
package com.daldevel.f4c.ui.complain;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.complain.ReportPresenter;

public class ReportActivity extends com.daldevel.f4c.view.complain.ReportActivity{
    @Override
    protected void initView() {
        new ReportPresenter(this);
    }

    public static void startActivity(Activity activity,int helpId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("helpId",helpId);
        // Unlike the complaint launcher, this one sets FLAG_ACTIVITY_NEW_TASK on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
