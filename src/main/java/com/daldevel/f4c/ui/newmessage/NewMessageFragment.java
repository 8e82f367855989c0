/*
 * Attaches a MessageTabsPresenter to the inherited message fragment. This subclass adds no
 * launcher or state.
 */
package com.daldevel.f4c.ui.newmessage;

import com.daldevel.f4c.presenter.message.MessageTabsPresenter;

public class NewMessageFragment extends com.daldevel.f4c.view.newmessage.NewMessageFragment {
    @Override
    protected void initView() {
        new MessageTabsPresenter(NewMessageFragment.this);
    }
}
