/*
 * Attaches a ReceiveCoinPresenter to the obtain-coin view at initView time, and opens the screen
 * through a static helper with an intent that carries no extras.
 */
package com.daldevel.f4c.ui.receivecoin;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.receivecoin.ReceiveCoinPresenter;

public class ObtainCoinActivity extends com.daldevel.f4c.view.receivecoin.ObtainCoinActivity {
    @Override
    protected void initView() {
        // Uses ReceiveCoinPresenter, not the ReceiveCoinTaskPresenter used by ReceiveCoinActivity.
        new ReceiveCoinPresenter(this);
    }

    /**
     * No extras are passed, so the presenter cannot receive starting data through this intent.
     */
    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity, ObtainCoinActivity.class);
        activity.startActivity(intent);
    }

}
