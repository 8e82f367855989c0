/*
 * Attaches a ProfilePresenter to the inherited profile fragment and adds nothing else.
 */
package com.daldevel.f4c.ui.me;

import com.daldevel.f4c.presenter.me.ProfilePresenter;

public class NewMeFragment extends com.daldevel.f4c.view.me.NewMeFragment {

    @Override
    protected void initView() {
        new ProfilePresenter(NewMeFragment.this);
    }
}
