/*
 * Login screen backed by a ThirdPartyLoginPresenter. It can be opened plainly from an Activity, or
 * from any Context with a list of friends attached.
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.ThirdPartyLoginPresenter;
import com.daldevel.f4c.processor.bean.NewWishFriends;

import java.io.Serializable;
import java.util.List;

public class LoginActivity extends com.daldevel.f4c.view.login.LoginActivity {
    @Override
    protected void initView() {
        new ThirdPartyLoginPresenter(this);
    }

    public static void startActivity(Activity activity) {

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivity(Context context, List<NewWishFriends.DataBean> friends) {

        Intent intent = new Intent(context, LoginActivity.class);

        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException; a null list passes the cast.
        intent.putExtra("friends", (Serializable) friends);
        // Needed because context may be a non-Activity Context, which cannot start an activity
        // outside a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
