/*
 * Attaches a FriendListPresenter to the inherited ContactsFragemnt, giving the contacts tab its
 * presenter and nothing more.
 */
package com.daldevel.f4c.ui.newmessage;

import com.daldevel.f4c.presenter.message.FriendListPresenter;
import com.daldevel.f4c.view.newmessage.ContactsFragemnt;

public class ContactsFragment extends ContactsFragemnt{
    @Override
    protected void initView() {
        new FriendListPresenter(ContactsFragment.this);

    }
}
