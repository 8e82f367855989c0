package com.daldevel.f4c.view.me;

import com.daldevel.f4c.view.BaseView;

/**
 * The reward-ad screen; its presenter fills the image view it is handed.
 */
public interface FullScreenAdView extends BaseView {
}
