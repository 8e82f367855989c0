/*
 * Drives the full-screen ad screen: on action 1092 it shows a splash-type ad in the ImageView
 * passed as the first parameter. When the ad request answers, it calls executeTask(6) on the API
 * client and logs a "WatchAdvert" analytics event for the screen's activity. Every other action
 * code only reaches the base class.
 */
package com.daldevel.f4c.presenter.me;

import android.widget.ImageView;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.view.ad.SplashAdWrapper;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.me.FullScreenAdView;
import com.daldevel.universe.adsdk.AdRequester;
import com.daldevel.universe.adsdk.AdResponse;

/**
 * Function: 管理广告界面相关逻辑
 */
public class AdPresenter extends BasePresenter<FullScreenAdView> {

    public AdPresenter(FullScreenAdView view) {
        super(view);
    }

    @Override
    public void onAttach(FullScreenAdView view) {
        super.onAttach(view);
    }

    @Override
    public void dispatchAction(int code, final FullScreenAdView view, Object... param) {
        super.dispatchAction(code, view, param);
        switch (code) {
            case 1092:
                // The first parameter must be an ImageView; a missing or different argument throws
                // here, before any ad is requested.
                ImageView adImage = (ImageView) param[0];
                SplashAdWrapper.create(view.getContext())
                        .setImageView(adImage)
                        .useSplashType()
                        .setCallback(new AdRequester.ResponseHandler() {
                            @Override
                            public void onResponse(AdResponse list) {
                                ApiClient.getInstance().executeTask(6);
                                AnalyticsManager.getInstance().trackEvent(view.getActivity(), "WatchAdvert");
                            }

                            @Override
                            public void onError(String s) {

                            }
                        })
                        .show();
                break;
        }
    }
}
