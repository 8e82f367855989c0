/*
 * Connects the recommended-users screen to a RecommendUserPresenter and sets its page name.
 */
package com.daldevel.f4c.ui.heartwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.heartwish.RecommendUserPresenter;
import com.daldevel.f4c.view.heartwish.RecommendUsersActivity;

public class RecommendUserActivity extends RecommendUsersActivity {

    @Override
    protected void initView() {
        new RecommendUserPresenter(RecommendUserActivity.this);
        setPageName("推荐用户");
    }

    public static void startActivity(Activity activity,String url) {
        Intent intent = new Intent(activity, RecommendUserActivity.class);
        // Stored under the key "url". A null url is put as a null String extra rather than being
        // left out.
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
}
