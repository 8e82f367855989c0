/*
 * Shows a full-screen welcome image and, at start, asks for the phone-state permission with
 * request tag 308; once a permission is reported granted, it sends action 912.
 * showPermissionDialog offers a consent dialog. Confirming stores is_sure as true and asks for
 * five permissions under the same tag, while cancel or close store is_sure as false and close the
 * page. A checkbox in the dialog stores is_select as the inverse of its checked state.
 */
package com.daldevel.f4c.view.guide;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.daldevel.f4c.processor.util.PrefsHelper;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.f4c.view.widget.tdialog.base.BindViewHolder;
import com.daldevel.f4c.view.widget.tdialog.listener.BindViewListener;
import com.daldevel.f4c.view.widget.tdialog.listener.DialogClickListener;

/**
 * 程序欢迎页 View 层
 *
 */
public class LaunchActivity extends BaseActivity implements LaunchView {

    private ImageView welcomeImage;

    @Override protected void initData(Bundle savedInstanceState) {
        // Window features are requested before super.initData and setContentView, as Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_launch);
        welcomeImage = findViewById(R.id.img_welcome);
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, 308);
    }

    @Override
    public void permissionSuccess(int tag) {
        super.permissionSuccess(tag);
        // The tag is not read, so any granted request under tag 308, including the dialog's wider
        // one, leads to the same action 912.
        notifyInteraction(912);
    }

    @Override
    public void permissionFail(int tag) {
        // On failure only the base handling runs, and no action is sent.
        super.permissionFail(tag);
    }

    public void showPermissionDialog() {
        new TDialog.TDialogBuilder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_launch_tips)
                .setScreenWidthAspect(getActivity(),0.8f)
                .setGravity(Gravity.CENTER)
                .setOnBindViewListener(new BindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        CheckBox checkBox = viewHolder.getView(R.id.checkbox);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The value is stored inverted: checked saves is_select as false,
                                // and unchecked saves true.
                                if (isChecked){
                                    PrefsHelper.getInstance(LaunchActivity.this).setBoolean("is_select",false);
                                }
                                else {
                                    PrefsHelper.getInstance(LaunchActivity.this).setBoolean("is_select",true);
                                }
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.tv_cancel,R.id.tv_sure,R.id.img_close)
                .setOnViewClickListener(new DialogClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder,View v,TDialog tDialog) {
                        if (v.getId() == R.id.tv_sure){
                            PrefsHelper.getInstance(LaunchActivity.this).setBoolean("is_sure",true);
                            //读取手机状态权限
                            //读取本地存储权限
                            //写入本地存储权限
                            //定位权限
                            //电源锁权限
                            requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE
                                    ,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK}, 308);
                            // The dialog is dismissed after the permission request starts; on
                            // cancel and close, the page is finished first and the dialog
                            // dismissed after.
                            tDialog.dismissDialog();
                        }
                        else if (v.getId() == R.id.tv_cancel){
                            // Cancel and close behave the same way: is_sure is set to false, then
                            // the activity ends.
                            PrefsHelper.getInstance(LaunchActivity.this).setBoolean("is_sure",false);
                            finish();
                            tDialog.dismissDialog();
                        }
                        else if (v.getId() == R.id.img_close){
                            PrefsHelper.getInstance(LaunchActivity.this).setBoolean("is_sure",false);
                            finish();
                            tDialog.dismissDialog();
                        }
                    }
                })
                .create()
                .show();
    }
}
