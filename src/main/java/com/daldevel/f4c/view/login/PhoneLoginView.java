/*
 * View contract adding one call, startTime, on top of BaseView.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

/**
 * 倒计接口
 */
public interface PhoneLoginView extends BaseView {

    void startTime();
}
