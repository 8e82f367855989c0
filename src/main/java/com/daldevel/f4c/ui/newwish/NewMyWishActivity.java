/*
 * Attaches a new MyWishPresenter to the my-wish view in initView, and offers a static starter that
 * opens this screen with an intent that carries no extras.
 */
package com.daldevel.f4c.ui.newwish;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.newwish.MyWishPresenter;

public class NewMyWishActivity extends com.daldevel.f4c.view.newwish.NewMyWishActivity {
    @Override
    protected void initView() {
        new MyWishPresenter(this);
    }


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NewMyWishActivity.class);
        activity.startActivity(intent);
    }


}
