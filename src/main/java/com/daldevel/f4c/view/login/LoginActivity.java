/*
 * Login screen with three entry buttons, all gated by the agreement checkbox. The re_wechat and
 * re_phone clicks send the friends list from the launching Intent and the invite code through
 * notifyInteraction. The re_qq click first checks that QQ is installed, then authorizes through
 * UMShareAPI and sends the returned openid and accessToken. onActivityResult passes results on to
 * UMShareAPI so that authorization can finish. Leaving with back sends an "is_login" broadcast,
 * and setTitleText fills the tips line from a friend count given by the caller.
 */
package com.daldevel.f4c.view.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TitleView {

    private static final String TAG = "LoginActivity";

    private View wechatButton;
    private View qqButton;
    private View phoneButton;
    private EditText inviteCodeInput;
    private TextView loginTipsText;

    private CheckBox agreementCheckBox;
    private TextView loginText;
    /**
     * Read from the launching Intent's "friends" extra, so it is null when the extra is absent. It
     * is passed as-is to every login path.
     */
    private ArrayList<NewWishFriends.DataBean> friends;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // requestFeature has to run before setContentView, which throws otherwise, so it comes
        // ahead of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, the translucent flags are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which setStatusBarColor needs to take
        // effect. The layout flags then let content draw behind the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.login);
        initViews();
        setListeners();
    }


    private void initViews() {
        wechatButton = findViewById(R.id.re_wechat);
        qqButton = findViewById(R.id.re_qq);
        phoneButton = findViewById(R.id.re_phone);
        loginTipsText = findViewById(R.id.login_tips);
        inviteCodeInput = findViewById(R.id.invite_code);
        agreementCheckBox = findViewById(R.id.checkbox);
        loginText = findViewById(R.id.tv_login);
        // login_content is rendered as HTML. Tapping this text opens UserAgreementActivity.
        loginText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.login_content)));
        friends = (ArrayList<NewWishFriends.DataBean>) getIntent().getSerializableExtra("friends");
    }

    private void setListeners() {
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Every branch, the agreement link included, runs only while the checkbox is ticked. Otherwise
     * a toast asks the user to agree first.
     */
    @Override
    public void onClick(View v) {
        if (agreementCheckBox.isChecked()) {
            if (v == wechatButton) {
                // Phone state and storage are requested together. RxPermissions emits one combined
                // Boolean for them, which decides whether code 35 is sent.
                new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    /**
                     * 处理权限申请结果
                     *
                     * @param aBoolean :true成功、false失败
                     */
                    public void handlePermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            // Code 35 carries the friends list and the trimmed invite code.
                            notifyInteraction(35, friends, inviteCodeInput.getText().toString().trim());
                        } else {
                            Toast.makeText(LoginActivity.this,
                                    "请授权相关权限！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

            }
            if (v == qqButton) {
                new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    /**
                     * 处理权限申请结果
                     *
                     * @param aBoolean :true成功、false失败
                     */
                    public void handlePermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            loginWithQq(SHARE_MEDIA.QQ);
                        } else {
                            Toast.makeText(LoginActivity.this,
                                    "请授权相关权限！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

            }
            if (v == phoneButton) {
                // The phone path needs no permission and passes the invite code untrimmed, unlike
                // the other two paths.
                notifyInteraction(38, friends, inviteCodeInput.getText().toString());

            }
            if (v == loginText){
                startActivity(new Intent(this, UserAgreementActivity.class));
            }
        } else {
            Toast.makeText(LoginActivity.this,
                    "请同意用户协议！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * QQ登录
     */
    private void loginWithQq(SHARE_MEDIA accountType) {
        // When the QQ package is missing, only a toast appears, and neither the statistics call
        // nor authorization runs.
        if (!StringUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            UiUtil.showToast("未安装QQ");
        } else {
            // Statistics code 11 is sent before authorization starts, so an attempt that is later
            // cancelled or fails is reported too.
            ApiClient.getInstance().reportStatistics(11, "");
            // The listener fires only after onActivityResult hands the result to UMShareAPI.
            UMShareAPI.get(this).doOauthVerify(this, accountType, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Log.e(TAG, "onStart:----開始授權 ");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.e(TAG, "onComplete:------授權成功 ");
                    // The "openid" and "accessToken" entries are read from the auth map. A missing
                    // key yields null, which is passed on, together with friends and the trimmed
                    // invite code.
                    notifyInteraction(37, map.get("openid"), map.get("accessToken"),
                            friends, inviteCodeInput.getText().toString().trim());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Errors and cancels are only logged, and the user sees no message.
                    Log.e(TAG, "onError:------授權失敗" + throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Log.e(TAG, "onCancel:-----授權取消 ");
                }
            });
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the UMAuthListener callbacks in loginWithQq would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The "is_login" broadcast is sent on every back press, after the activity has begun
        // finishing.
        super.onBackPressed();
        BroadcastManager.getInstance(this).send("is_login");
    }

    @Override
    public void setTitleText(int friendNum) {
        // login_tips is a format string that takes friendNum as its argument and is then rendered
        // as HTML, so a count of 3 fills its placeholder with 3.
        loginTipsText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.login_tips, friendNum)));
    }
}
