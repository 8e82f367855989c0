/*
 * Selection screen with a SelectViewPresenter, opened for a result rather than fire-and-forget.
 */
package com.daldevel.f4c.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.login.SelectViewPresenter;

public class ViewActivity extends com.daldevel.f4c.view.login.ViewActivity {

    @Override
    protected void initView() {
        new SelectViewPresenter(this);
    }
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ViewActivity.class);
        // The result comes back to the caller's onActivityResult with request code 4660, so the
        // caller must check for that same code.
        activity.startActivityForResult(intent,4660);
    }
}
