/*
 * Marker view interface: extends BaseView and declares no further methods.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

public interface LoginFormView extends BaseView {
}
