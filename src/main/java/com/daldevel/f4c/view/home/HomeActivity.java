/*
 * Hosts the main tabbed screen, where a ViewPager is driven by an AlphaRadioGroup and filled
 * through loadFragment, and shows dialogs for an entry image, a coin reward and an app update.
 * Startup in initData sets up the views, starts the keep-alive service and registers a receiver
 * for logins on another device. It also turns a launch URI from a push or deep link into
 * notifyInteraction calls, or into reconnectOrLogin when the IM connection is down. Most user
 * actions and results are passed on as numeric codes to notifyInteraction rather than handled
 * here. updateUrl carries the download across the trip to the install-permission settings screen
 * and back through onActivityResult.
 */
package com.daldevel.f4c.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.processor.keeplive.TraceServiceImpl;
import com.daldevel.f4c.processor.keeplive.AppExitHelper;
import com.daldevel.f4c.processor.keeplive.KeepLiveManager;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.CommonFragmentPagerAdapter;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.ImageUtils;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.widget.AlphaRadioGroup;
import com.daldevel.f4c.view.widget.imagewatch.DefaultImageWatchLoader;
import com.daldevel.f4c.view.widget.imagewatch.ImageWatchHelper;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.umeng.socialize.UMShareAPI;

import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements HomeView, ImageWatchHelper.ImageWatchCallback {
    /**
     * Static so the static helpers below can reach the pager and radio group. Each initData
     * overwrites them with the latest instance's views, so those helpers must not run before that.
     */
    private static ViewPager viewPager;
    private static AlphaRadioGroup radioGroup;
    /**
     * Set only when the user taps update in the update dialog; downloadUpdate does nothing while
     * it is empty.
     */
    private String updateUrl;
    private ImageWatchHelper imageWatchHelper;
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always shows the toast, because currentTimeMillis minus 0 is far above 2000.
     */
    private long lastBackPressTime;
    /**
     * Set from the push or deep-link URI; reconnectOrLogin reads it later.
     */
    private String targetId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Keeps the keyboard hidden on entry, and pans the window instead of resizing the layout
        // when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home);
        viewPager = findViewById(R.id.home_viewPager);
        radioGroup = findViewById(R.id.radio_group);
        SharePrefs.put(this, "xhuHryDz0Q85bKbl", false);
        //保活config  是否显示通知
        TraceServiceImpl.traceEnabled = false;
        KeepLiveManager.keepAlive(TraceServiceImpl.class);
        // Keeps up to two pages on each side of the current one, so moving among indexes 0 to 2
        // (used by goToHome, goRespond and goToLogin) never drops a page's fragment view.
        viewPager.setOffscreenPageLimit(2);
        radioGroup.setViewPager(viewPager);
        // Both center-button callbacks only forward their own code, leaving the reaction to
        // whatever handles notifyInteraction.
        radioGroup.setOnCenterView(new AlphaRadioGroup.OnCenterListener() {
            @Override
            public void onCenterFirst() {
                notifyInteraction(5918);
            }

            @Override
            public void onCenterSecond() {
                notifyInteraction(5919);
            }
        });
        viewPager.setCurrentItem(0);
        imageWatchHelper = ImageWatchHelper.with(this, new DefaultImageWatchLoader());
        //监听账号在其他设备登录
        registerOtherClientReceiver();
        //是否是push跳转
        Intent intent = getIntent();
        // A "rong" URI with isFromPush=true is treated as a push tap. Any other URI is treated as
        // a deep link and routed by the current IM connection status.
        if (intent.getData() != null) {
            // getQueryParameter returns null when isFromPush is absent, so the null test has to
            // come before the equals call.
            if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null

                    && intent.getData().getQueryParameter("isFromPush").equals("true")) {
                targetId = intent.getData().getQueryParameter("targetId");
                // The options extra is parsed only to log its parts and to report the push id to
                // RongPushClient; the navigation below does not depend on it.
                String options = getIntent().getStringExtra("options");
                if (options != null) {
                    Log.d("HomeActivity", "options:" + options);

                    try {
                        JSONObject jsonObject = new JSONObject(options);

                        if (jsonObject.has("appData")) {
                            String pushData = jsonObject.getString("appData");
                            Log.d("HomeActivity", "pushData:" + pushData);
                        }

                        if (jsonObject.has("rc")) {
                            JSONObject rcObject = jsonObject.getJSONObject("rc");
                            Log.d("HomeActivity", "rc:" + rcObject);
                            // getString throws JSONException when tId or id is missing, which
                            // skips the rest of this block. The catch only prints it, so
                            // notifyInteraction below still runs.
                            String tId = rcObject.getString("tId");
                            String id = rcObject.getString("id");
                            if (!TextUtils.isEmpty(id)) {
                                RongPushClient.recordNotificationEvent(id);
                                Log.d("HomeActivity", "pushId:" + id);
                            }

                            if (rcObject.has("ext") && rcObject.getJSONObject("ext") != null) {
                                JSONObject extra = rcObject.getJSONObject("ext");
                                Log.d("HomeActivity", "ext:" + extra.toString());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The title and targetId from the push URI go out with code 5917, the same code
                // the connected deep-link branch uses.
                String title = intent.getData().getQueryParameter("title");
                notifyInteraction(5917, targetId, title);


            } else {
                // token过期
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    targetId = intent.getData().getQueryParameter("targetId");
                    reconnectOrLogin();
                } else {
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        targetId = uri.getQueryParameter("targetId");
                        String title = uri.getQueryParameter("title");
                        notifyInteraction(5917, targetId, title);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * With no logged-in user it sends 5915 alone. Otherwise it sends 5916 with the stored rc token
     * and the targetId set in initData, so targetId must be assigned before this runs.
     */
    private void reconnectOrLogin() {
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            notifyInteraction(5915);
        } else {
            String token = LoginManager.getInstance().getLogin(this).getData().getRc_token();
            notifyInteraction(5916, token, targetId);
        }
    }

    /**
     * Non-cancelable dialog at 80% of screen width with 0.6 dim. Only the close icon or the enter
     * button dismisses it, and only enter forwards targetId with 5920.
     */
    @Override
    public void showHomeEnter(final String imageUrl, final String targetId) {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_enter)
                .setScreenWidthAspect(this, 0.8f)
                .setDimAmount(0.6f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {

                        ImageView imageView = viewHolder.getView(R.id.img_ad);

                        // With an empty URL the error drawable is shown directly and no load is
                        // started.
                        if (StringUtils.isEmpty(imageUrl)) {
                            imageView.setImageResource(R.drawable.img_error);
                        } else {
                            ImageUtils.loadImage(getActivity(), R.drawable.img_error, imageUrl, imageView);
                        }

                    }
                })
                .addOnClickListener(R.id.img_close, R.id.tv_enter)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.tv_enter) {
                            notifyInteraction(5920, targetId);
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }


    @Override
    public AlphaRadioGroup getRadio() {
        return radioGroup;
    }

    /**
     * Non-cancelable dialog at 70% width. Tapping the image shows a toast with the coin count and
     * dismisses the dialog; no interaction code is sent from here.
     */
    @Override
    public void showUserRed(final int coin) {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_red_package)
                .setScreenWidthAspect(this, 0.7f)
                .setDimAmount(0.6f)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        TextView textView = viewHolder.getView(R.id.tv_coin_red);
                        // Appending "" turns the int into text, because setText(int) would treat
                        // the number as a string resource id.
                        textView.setText(coin + "");
                    }
                })
                .addOnClickListener(R.id.img_close, R.id.img)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.img_close) {
                            tDialog.dismissDialog();
                        }
                        if (view.getId() == R.id.img) {
                            Toast.makeText(HomeActivity.this, coin + "D币已放进您的账户", Toast.LENGTH_LONG).show();
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }

    /**
     * Registered under the key "other_client", the same key onDestroy uses to unregister. Each
     * broadcast shows a toast, then sends 5914.
     */
    private void registerOtherClientReceiver() {

        BroadcastManager.getInstance(this).register("other_client", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(HomeActivity.this, "你的账号已在其他设备登录，当前设备将退出此账号", Toast.LENGTH_LONG).show();
                notifyInteraction(5914);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("HomeActivity", "onDestroy: 销毁homeactivity");
        // Without this, the receiver registered in initData would outlive the activity and keep
        // calling into it.
        BroadcastManager.getInstance(this).unregister("other_client");
    }

    /**
     * Uses badge slot 1 on the radio group, the same slot showRed uses, so hideMessageCount also
     * clears a badge set by showRed.
     */
    public static void showMessageCount(int count) {
        radioGroup.setBadge(1, count);
    }

    public static void hideMessageCount() {
        radioGroup.clearBadge(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI so that its share or login flows can finish,
        // whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 100 is the unknown-sources settings screen opened by downloadUpdate. resultCode is ignored;
        // the update goes on only if the permission was granted there.
        if (requestCode == 100 && getPackageManager().canRequestPackageInstalls()) {
            downloadUpdate();
        }
    }

    //融云push
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onIntentListen(intent);
    }

    /**
     * Forwards each non-null new intent with code 370. Unlike initData, it does not parse the URI
     * here.
     */
    public void onIntentListen(Intent intent) {
        if (intent != null) {

            notifyInteraction(370, intent);
        }
    }

    @Override
    public void select(int index) {
        // Clicks the radio group child at index, so the same path as a user tap runs; index must
        // be a valid child position.
        radioGroup.getChildAt(index).performClick();
    }

    @Override
    public void loadFragment(List<Fragment> fragments) {
        // A new adapter is built over the given list on each call, replacing any earlier one.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // Success sends 1844 then 5912, while failure sends only 5912, so 5912 follows every
        // permission result.
        super.permissionSuccess(requestCode);
        notifyInteraction(1844);
        notifyInteraction(5912);
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        notifyInteraction(5912);
    }

    @Override
    public void showUpdateDialog(final String info, final String url) {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_update_app)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.update_info, info);
                    }
                })
                .addOnClickListener(R.id.update_app, R.id.ic_close)
                .setOnViewClickListener(new DialogClickListener() {

                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // update_app stores the URL and starts downloadUpdate; ic_close only
                        // dismisses the dialog.
                        if (view.getId() == R.id.update_app) {
                            // The URL is kept only when the user taps update, so downloadUpdate can
                            // use it again after returning from settings.
                            updateUrl = url;
                            downloadUpdate();
                            tDialog.dismissDialog();
                        } else if (view.getId() == R.id.ic_close) {
                            tDialog.dismissDialog();
                        }
                    }
                }).create().show();
    }

    /**
     * On Android 8.0 and above, installing a downloaded package needs the unknown-sources
     * permission. If that permission is missing, this opens its settings page with request code
     * 100, and onActivityResult calls this method again once it is granted. Below 8.0 it goes
     * straight to 5913 with the URL.
     */
    private void downloadUpdate() {
        if (!StringUtils.isEmpty(updateUrl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    notifyInteraction(5913, updateUrl);
                } else {
                    // The "package:" URI limits the settings screen to this app.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    //注意这个是8.0新API
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 100);
                }
            } else {
                notifyInteraction(5913, updateUrl);
            }
        }
    }

    /**
     * Switches pages without smooth scrolling; indexes 2, 0 and 1 refer to positions in the list
     * given to loadFragment.
     */
    public static void goToLogin() {
        viewPager.setCurrentItem(2, false);
    }

    public static void goToHome() {
        viewPager.setCurrentItem(0, false);
    }

    public static void goRespond() {
        viewPager.setCurrentItem(1, false);
    }


    public static void showRed(int num) {
        radioGroup.setBadge(1,num);
    }


    @Override
    public void onBackPressed() {
        // An open image viewer takes the back press first, closing itself instead of counting
        // toward exit.
        if (imageWatchHelper.handleBackPressed()) return;
        long pressTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A first press at t=10000 shows the toast. A second at
        // t=11500 (difference 1500) exits, while one at t=12500 (difference 2500) shows the toast
        // again and restarts the window.
        if (pressTime - lastBackPressTime > 2000) {
            UiUtil.showToast("再按一次退出应用程序");
            lastBackPressTime = pressTime;
        } else {
            // finish, then AppExitHelper.exit, then System.exit(0) ends the whole process, not
            // just this screen.
            finish();
            AppExitHelper.exit(this);
            System.exit(0);
        }
    }


    @Override
    public ImageWatchHelper iwHelper() {
        // Returns the one helper built in initData.
        return imageWatchHelper;
    }


}
