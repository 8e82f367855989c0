/*
 * Post-registration screen, built on the view-layer RegisterSucessActivity and driven by a
 * ProfileUploadPresenter. The launcher passes the user's name and image URL as extras under "name"
 * and "image_url".
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.ProfileUploadPresenter;
import com.daldevel.f4c.view.login.RegisterSucessActivity;

public class RegisterSuccessActivity extends RegisterSucessActivity {
    @Override
    protected void initView() {
        new ProfileUploadPresenter(this);
    }

    public static void startActivity(Activity activity, String name,
                                     String imageUrl) {
        Intent intent = new Intent(activity, RegisterSuccessActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("image_url", imageUrl);
        activity.startActivity(intent);
    }
}
