/*
 * Marker interface extending BaseView, adding no methods of its own.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

public interface LoginBaseView extends BaseView {
}
