/*
 * Extends the view package's WebviewActivity and adds a starter that opens it with the given URL
 * and byte array as the "url" and "data" intent extras. initView only defers to the base class.
 */
package com.daldevel.f4c.presenter.me;

import android.app.Activity;
import android.content.Intent;

public class WebviewActivity extends com.daldevel.f4c.view.me.WebviewActivity {

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * 打开活动
     */
    public static void startActivity(Activity activity, String url, byte[] data) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

}
