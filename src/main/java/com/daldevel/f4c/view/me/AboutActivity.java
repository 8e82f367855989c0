/*
 * About screen that shows the app version and forwards taps on update and register to
 * notifyInteraction as codes 9064 and 9063. When showUpdateDialog is called with release text and
 * a url, it opens a dialog; tapping update stores the url in pendingUrl and runs downloadUpdate.
 * On Android O and later, downloadUpdate first checks the install-unknown-apps permission and, if
 * needed, opens the system settings page with request code 100. onActivityResult then retries with
 * the same pendingUrl once the permission is granted.
 */
package com.daldevel.f4c.view.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;

public class AboutActivity extends BaseActivity implements UpdateDialogView {

    /**
     * Download url kept from the dialog, so downloadUpdate can run again after the user returns
     * from the settings screen.
     */
    private String pendingUrl;

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setContentView(R.layout.activity_about);

        View backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = findViewById(R.id.tv_title);
        title.setText("关于点愿");

        TextView appVersion = findViewById(R.id.tv_app_version);
        // The version name comes from StringUtils.getVersionName and is shown after a label.
        String versionName = StringUtils.getVersionName(this);
        appVersion.setText("版本：" + versionName);


        findViewById(R.id.update_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(9064);
            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInteraction(9063);
            }
        });

    }

    @Override
    public void showUpdateDialog(String info, String url) {
        // The dialog takes 80% of the screen width, is centred, shows info in update_info, and
        // listens to clicks on update_app and ic_close.
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_update_app)//dialog布局文件id
                .setScreenWidthAspect(AboutActivity.this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.update_info, info);
                    }
                })
                .addOnClickListener(new int[]{R.id.update_app, R.id.ic_close})//dialog布局文件里面控件的id数组，供后面使用这些id找到对应控件
                .setOnViewClickListener(new DialogClickListener() {//dialog中控件的点击事件
                    @Override
                    public void onViewClick(BindViewHolder holder, View view, TDialog dialog) {
                        if (view.getId() == R.id.update_app) {
                            // Stored before downloadUpdate runs, because both that method and the
                            // later onActivityResult retry read pendingUrl, not the url argument.
                            pendingUrl = url;
                            downloadUpdate();
                            dialog.dismissDialog();
                        } else if (view.getId() == R.id.ic_close) {
                            dialog.dismissDialog();
                        }
                    }
                })
                .create()
                .show();
    }

    // Starts the download when installs are allowed, otherwise asks for the install permission
    private void downloadUpdate() {
        // Does nothing when StringUtils.isEmpty reports the url empty.
        if (!StringUtils.isEmpty(pendingUrl)) {
            // Below Android O (API 26) there is no per-app install permission to check, so the url
            // goes straight to notifyInteraction with code 9065.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    notifyInteraction(9065, pendingUrl);
                } else {
                    // The package: uri opens the settings page for this app only; request code 100
                    // links the result back to onActivityResult.
                    Uri selfPackageUri = Uri.parse("package:" + getPackageName());
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri), 100);
                }
            } else {
                notifyInteraction(9065, pendingUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the permission is checked again directly. If installs are
        // still not allowed, the user stays on this screen.
        if (requestCode == 100 && getPackageManager().canRequestPackageInstalls()) {
            // Calls downloadUpdate again, which now passes the permission check and sends
            // pendingUrl with code 9065.
            downloadUpdate();
        }

    }
}
