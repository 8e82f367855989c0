package com.daldevel.f4c.view.me;

import com.daldevel.f4c.view.BaseView;

/**
 * The Me tab: the sign-in result and the user's coins.
 */
public interface SlidingStateView extends BaseView {

    void onSlidingStateChanged(boolean isSigned, int day, int coin);

    void onHeightChanged(int height);
}
