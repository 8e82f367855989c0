/*
 * Pairs the view-layer MyWishActivity with a MyWishPresenter and labels the page. The static
 * launcher opens it from an Activity without passing any extras.
 */
package com.daldevel.f4c.ui.heartwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.heartwish.MyWishPresenter;

public class MyWishActivity extends com.daldevel.f4c.view.heartwish.MyWishActivity {
    @Override
    protected void initView() {
        new MyWishPresenter(MyWishActivity.this);
        setPageName("我的心愿");
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyWishActivity.class);
        activity.startActivity(intent);
    }
}
