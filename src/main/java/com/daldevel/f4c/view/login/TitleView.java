/*
 * View contract that sets its title from an integer resource id.
 */
package com.daldevel.f4c.view.login;

import com.daldevel.f4c.view.BaseView;

public interface TitleView extends BaseView {
    void setTitleText(int resId);
}
