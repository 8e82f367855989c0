/*
 * Base activity that ties a screen to its ViewListener and to app-wide services. onCreate
 * registers the activity with AppManager, runs initView, tells the listener onCreate, runs
 * initData and then calls onAttach. onDestroy calls onDetach and onDestroy on the listener before
 * unregistering the activity. Screen events reach the listener through notifyInteraction, and
 * permission requests end in the permissionSuccess or permissionFail hooks.
 */
package com.daldevel.f4c.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.daldevel.f4c.view.AppManager;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.ViewListener;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen base of the view layer: the ui subclass creates its presenter in initView(), the screen
 * builds itself in initData(Bundle), then the presenter is attached.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Set through setViewListener; while it is null, none of the listener calls below are made.
     */
    protected ViewListener listener;
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // The listener hears onCreate before initData runs, so views built in initData exist only
        // by the time onAttach is called.
        if (listener != null) {
            listener.onCreate(this);
        }
        initData(savedInstanceState);
        if (listener != null) {
            listener.onAttach(this);
        }
    }

    protected void initView() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** Page name reported to the statistics. */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without setPageName nothing is sent; page start and end are paired across onResume and
        // onPause.
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
        AnalyticsManager.getInstance().trackLifecycle(this, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
        AnalyticsManager.getInstance().trackLifecycle(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        // The listener is detached and destroyed before the activity leaves AppManager and before
        // super.onDestroy.
        if (listener != null) {
            listener.onDetach(this);
            listener.onDestroy(this);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Does nothing without a listener; otherwise passes the action code, this view and the params
     * to dispatchAction.
     */
    public void notifyInteraction(int action, Object... params) {
        if (listener != null) {
            listener.dispatchAction(action, this, params);
        }
    }

    @Override
    public void sendAction(int index, Object... params) {
    }

    @Override
    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** Asks for the permissions still missing; answers through permissionSuccess/permissionFail. */
    public void requestPermission(String[] permissions, int requestCode) {
        // One missing permission is enough to ask, and the whole array goes to the system, granted
        // ones included. If none is missing, permissionSuccess runs at once inside this call,
        // without onRequestPermissionsResult.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first denied result ends in permissionFail for the request code, and
        // permissionSuccess is not called.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionFail(requestCode);
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    public void permissionSuccess(int requestCode) {
    }

    public void permissionFail(int requestCode) {
    }
}
