/*
 * Binds the launch screen to a SplashPresenter when its view is initialised.
 */
package com.daldevel.f4c.ui.guide;

import com.daldevel.f4c.presenter.guide.SplashPresenter;

public class LaunchActivity extends com.daldevel.f4c.view.guide.LaunchActivity{
    @Override
    protected void initView() {
        new SplashPresenter(this);
    }
}
