/*
 * Binds the guide screen to a RecommendFriendsPresenter and offers a launcher that accepts any
 * Context.
 */
package com.daldevel.f4c.ui.guide;

import android.content.Context;
import android.content.Intent;

import com.daldevel.f4c.presenter.guide.RecommendFriendsPresenter;

public class GuideActivity extends com.daldevel.f4c.view.guide.GuideActivity{
    @Override
    protected void initView() {
        new RecommendFriendsPresenter(this);
    }
    
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        // NEW_TASK is required when the given context is not an Activity, such as an application
        // or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
