/*
 * Attaches a ReceiveCoinTaskPresenter, backed by a fresh TaskActionRegistry, to the receive-coin
 * view, gives the page its name, and offers a static launcher.
 */
package com.daldevel.f4c.ui.receivecoin;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.receivecoin.ReceiveCoinTaskPresenter;
import com.daldevel.f4c.processor.coin.TaskActionRegistry;

public class ReceiveCoinActivity extends com.daldevel.f4c.view.receivecoin.ReceiveCoinActivity {
    @Override
    protected void initView() {
        // Each initView call builds its own registry, so one screen instance never shares registry
        // state with another.
        new ReceiveCoinTaskPresenter(this, new TaskActionRegistry());
        setPageName("获取更多D币");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ReceiveCoinActivity.class);
        activity.startActivity(intent);
    }
}
