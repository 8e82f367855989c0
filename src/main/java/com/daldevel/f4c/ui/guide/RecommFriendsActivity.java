/*
 * Binds the recommended-friends screen to a WishFriendsPresenter and offers a launcher that
 * accepts any Context.
 */
package com.daldevel.f4c.ui.guide;

import android.content.Context;
import android.content.Intent;

import com.daldevel.f4c.presenter.guide.WishFriendsPresenter;

public class RecommFriendsActivity extends com.daldevel.f4c.view.guide.RecommFriendsActivity{


    @Override
    protected void initView() {
        new WishFriendsPresenter(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RecommFriendsActivity.class);
        // NEW_TASK lets callers without an Activity, such as a service, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
