package com.daldevel.f4c.view.guide;

import com.daldevel.f4c.view.BaseView;

/**
 * 引导页的接口
 *
 */

public interface IntroductionView extends BaseView {
}
