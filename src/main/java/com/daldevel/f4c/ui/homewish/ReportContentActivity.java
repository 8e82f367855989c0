/*
 * Report screen attached to a ReportPresenter. Unlike most of the activities here, it sets no page
 * name.
 */
package com.daldevel.f4c.ui.homewish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.homewish.ReportPresenter;

public class ReportContentActivity extends com.daldevel.f4c.view.homewish.ReportContentActivity {
    @Override
    protected void initView() {
        new ReportPresenter(ReportContentActivity.this);
    }

    public static void startActivity(Activity activity, String videoId, String rcId) {
        Intent intent = new Intent(activity, ReportContentActivity.class);
        // The keys are snake_case ("video_id", "rc_id"), unlike the camelCase "rcId" used by
        // VideoSendActivity.
        intent.putExtra("video_id", videoId);
        intent.putExtra("rc_id", rcId);
        activity.startActivity(intent);
    }
}
