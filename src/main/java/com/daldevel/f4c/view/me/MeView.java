/*
 * Contract through which the Me presenter pushes sign-in and coin values into the screen.
 */
package com.daldevel.f4c.view.me;

import com.daldevel.f4c.view.BaseView;

/**
 * The Me tab: the sign-in result and the user's coins.
 */
public interface MeView extends BaseView {

    void showSignResult(boolean isSigned, int day, int coin);

    void showCoin(int coin);
}
