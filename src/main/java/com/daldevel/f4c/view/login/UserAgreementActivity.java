/*
 * Shows the registration agreement screen: it sets the title, shows the back control and finishes
 * when that control is tapped.
 */
package com.daldevel.f4c.view.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity implements LoginTipView {

  @Override protected void initData(Bundle b) {
    super.initData(b);
    setContentView(R.layout.activity_agreement);
    // img_back must be a RelativeLayout in activity_agreement.
    RelativeLayout view = findViewById(R.id.img_back);
    view.setVisibility(View.VISIBLE);
    ((TextView) findViewById(R.id.tv_title)).setText("用户注册协议");
    // Tapping back only finishes; no result or broadcast is sent.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }
}
