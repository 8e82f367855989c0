package com.daldevel.f4c.view.guide;

import com.daldevel.f4c.view.BaseView;

/**
 * 欢迎页的接口
 *
 */
public interface LaunchView extends BaseView {
}
