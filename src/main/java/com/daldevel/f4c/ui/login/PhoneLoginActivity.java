/*
 * Phone-number login screen with a PhoneLoginPresenter. Its only launcher forwards a friends list
 * and a code string as extras.
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.PhoneLoginPresenter;
import com.daldevel.f4c.processor.bean.NewWishFriends;

import java.io.Serializable;
import java.util.List;

public class PhoneLoginActivity extends com.daldevel.f4c.view.login.PhoneLoginActivity {
    @Override
    protected void initView() {
        new PhoneLoginPresenter(this);
    }

    public static void startActivity(Activity activity, List<NewWishFriends.DataBean> friends, String code) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        // The friends list must implement Serializable, as ArrayList does; any other List type
        // makes this cast throw ClassCastException.
        intent.putExtra("friends", (Serializable) friends);
        intent.putExtra("code", code);

        activity.startActivity(intent);
    }
}
