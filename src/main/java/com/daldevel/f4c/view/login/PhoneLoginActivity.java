/*
 * Runs the phone-number sign-in screen: two text watchers keep phoneValid and codeValid in step
 * with the fields, and updateLoginButton turns those flags into the login button's enabled state
 * and colours. Tapping send raises interaction 839 with the phone text. The view layer later calls
 * startTime, whose 60 s countdown controls the send button's label and state until it ends.
 * Tapping login raises interaction 840 with the phone, code, invite code and the friends list from
 * the intent, and the invite field is prefilled from the "code" extra.
 */
package com.daldevel.f4c.view.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginActivity extends BaseActivity implements PhoneLoginView {

  private EditText phoneEditText, codeEditText, inviteCodeEditText;
  private Button sendCodeButton, loginButton;
  /**
   * Both flags start false and change only in the watchers; updateLoginButton reads them together,
   * so a new input rule needs its own flag there and a call to it.
   */
  private boolean phoneValid, codeValid;
  /**
   * initData replaces this with the "friends" intent extra, which is null when the extra is
   * absent. The value is passed as is with interaction 840.
   */
  List<NewWishFriends.DataBean> friends = new ArrayList<>();
  private String inviteCode;

  @Override protected void initData(Bundle b) {
    super.initData(b);
    setContentView(R.layout.activity_phone_login);
    ((TextView) findViewById(R.id.tv_title)).setText("手机号登录");
    View bk = findViewById(R.id.img_back);
    bk.setVisibility(View.VISIBLE);
    bk.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    phoneEditText = findViewById(R.id.et_phone);
    codeEditText = findViewById(R.id.et_code);
    inviteCodeEditText = findViewById(R.id.et_invite_code);
    sendCodeButton = findViewById(R.id.bt_send);
    loginButton = findViewById(R.id.bt_login);

    // Both buttons start disabled, and the watchers fire only on edits, so a user who types
    // nothing never enables either button.
    sendCodeButton.setEnabled(false);
    loginButton.setEnabled(false);

    friends = (List<NewWishFriends.DataBean>) getIntent().getSerializableExtra("friends");
    inviteCode = getIntent().getStringExtra("code");
    // This is set on a field no watcher observes, so it changes neither flag; an absent extra
    // leaves the field empty.
    inviteCodeEditText.setText(inviteCode);

    phoneEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // The handler reads the field rather than s and resets the label to the send text on every
      // edit. Editing the phone during a countdown therefore relabels the button and may enable it
      // until the next onTick disables it again.
      @Override public void afterTextChanged(Editable s) {
        if (StringUtils.isPhoneNumber(phoneEditText.getText().toString())) {
          phoneValid = true;
          sendCodeButton.setText("发送验证码");
          sendCodeButton.setEnabled(true);
          sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_0d75c4));
          sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_FFFFFF));
        } else {
          phoneValid = false;
          sendCodeButton.setText("发送验证码");
          sendCodeButton.setEnabled(false);
          sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_e4e4e4));
          sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_999999));
        }
        updateLoginButton();
      }
    });
    codeEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Exactly four characters count as a code: "123" and "12345" fail, while "1234" passes and
        // also drops focus from the field.
        if (codeEditText.length() == 4) {
          codeValid = true;
          codeEditText.clearFocus();
        } else {
          codeValid = false;
        }
        updateLoginButton();
      }
    });
    sendCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Focus moves to the code field at once; the countdown does not start here but only when
        // startTime is called back.
        codeEditText.requestFocus();
        notifyInteraction(839, phoneEditText.getText().toString());
      }
    });

    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        notifyInteraction(840,
            phoneEditText.getText().toString(),
            codeEditText.getText().toString(),
            inviteCodeEditText.getText().toString(), friends);
      }
    });
  }

  /**
   * This is a 60 s countdown ticking every second. The label shows whole seconds left, truncated:
   * 45500 ms left shows "45S". Its callbacks use sendCodeButton, so it must only start after
   * initData has assigned it.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {

    @Override public void onTick(long millisUntilFinished) {
      sendCodeButton.setEnabled(false);
      sendCodeButton.setText(millisUntilFinished / 1000 + "S");
      sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_e4e4e4));
      sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_999999));
    }

    // This re-enables the button with the resend label without consulting phoneValid.
    @Override public void onFinish() {
      sendCodeButton.setEnabled(true);
      sendCodeButton.setText("重新发送");
      sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_0d75c4));
      sendCodeButton.setTextColor(getResources().getColor(R.color.text_color_FFFFFF));
    }
  };

  /**
   * This is reached through PhoneLoginView. The send button stays disabled until onFinish
   * re-enables it.
   */
  @Override public void startTime() {
    countDownTimer.start();
  }

  /**
   * Login is enabled only when both flags are true; any other combination greys it out with the
   * disabled drawable and text colour.
   */
  private void updateLoginButton() {
    if (phoneValid && codeValid) {
      loginButton.setEnabled(true);
      loginButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_0d75c4));
      loginButton.setTextColor(getResources().getColor(R.color.text_color_FFFFFF));
    } else {
      loginButton.setEnabled(false);
      loginButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_e4e4e4));
      loginButton.setTextColor(getResources().getColor(R.color.text_color_999999));
    }
  }

  /**
   * The broadcast goes out only on this back path; the img_back listener calls finish() directly
   * and sends nothing.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    BroadcastManager.getInstance(PhoneLoginActivity.this).send("is_login");
  }
}
