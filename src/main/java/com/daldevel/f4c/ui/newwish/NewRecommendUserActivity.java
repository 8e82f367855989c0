/*
 * Attaches a RecommendUserPresenter to the recommend-user view during initView, and launches the
 * screen with the wish's details packed into the intent as extras.
 */
package com.daldevel.f4c.ui.newwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.newwish.RecommendUserPresenter;

public class NewRecommendUserActivity extends com.daldevel.f4c.view.newwish.NewRecommendUserActivity {
    @Override
    protected void initView() {
        new RecommendUserPresenter(this);
    }

    /**
     * The extras are keyed url, want, coin, desc and wishId. Coin and wishId go in as int extras,
     * so whoever reads them must use int getters.
     */
    public static void startActivity(Activity activity,  String url, String want, int coin, String desc, int wishId) {
        Intent intent=new Intent(activity, NewRecommendUserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("want", want);
        intent.putExtra("coin", coin);
        intent.putExtra("desc", desc);
        intent.putExtra("wishId", wishId);
        activity.startActivity(intent);
    }
}
