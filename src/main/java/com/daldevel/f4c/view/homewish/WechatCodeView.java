/*
 * Marker view contract that adds nothing beyond the methods of BaseView.
 */
package com.daldevel.f4c.view.homewish;

import com.daldevel.f4c.view.BaseView;

public interface WechatCodeView extends BaseView {
}
