/*
 * Extends BaseView without adding members, so it only tags implementers.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

public interface LoginTipView extends BaseView {
}
