/*
 * Friend search screen backed by an AddFriendPresenter. Its launcher opens it from an Activity and
 * passes no extras.
 */
package com.daldevel.f4c.ui.newmessage;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.message.AddFriendPresenter;

public class SearchFriendActivity extends com.daldevel.f4c.view.newmessage.SearchFriendActivity {
    @Override
    protected void initView() {
        new AddFriendPresenter(SearchFriendActivity.this);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        activity.startActivity(intent);
    }
}
