/*
 * Attaches a RecentMessagePresenter to the inherited recent-message fragment. No other members are
 * added here.
 */
package com.daldevel.f4c.ui.newmessage;

import com.daldevel.f4c.presenter.message.RecentMessagePresenter;

public class RecentMessageFragment extends com.daldevel.f4c.view.newmessage.RecentMessageFragment {

    @Override
    protected void initView() {
        new RecentMessagePresenter(RecentMessageFragment.this);
    }


}
