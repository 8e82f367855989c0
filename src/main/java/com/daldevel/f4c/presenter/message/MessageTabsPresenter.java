/*
 * Creates the two tabs of the message screen, recent messages and contacts, and gives them to the
 * view when it attaches. It extends BasePresenter as a raw type, so onAttach and onDetach take a
 * BaseView and cast it to FragmentListView before delegating to the base class.
 */
package com.daldevel.f4c.presenter.message;

import android.support.v4.app.Fragment;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.ui.fragment.FragmentFactory;
import com.daldevel.f4c.ui.newmessage.ContactsFragment;
import com.daldevel.f4c.ui.newmessage.RecentMessageFragment;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.newmessage.FragmentListView;

import java.util.ArrayList;
import java.util.List;

public class MessageTabsPresenter extends BasePresenter {
    private List<Fragment> fragments;

    @Override
    public void onAttach(BaseView view) {
        // A view that is not a FragmentListView throws ClassCastException here.
        setupTabs((FragmentListView) view);
    }

    @Override
    public void onDetach(BaseView view) {
        detachTabs((FragmentListView) view);
    }

    public MessageTabsPresenter(FragmentListView view) {
        super(view);
    }

    public void setupTabs(FragmentListView view) {
        super.onAttach(view);
        // A new list is built on each attach and replaces any earlier one.
        fragments = new ArrayList<>();
        fragments.add(FragmentFactory.createFragment(view.getContext(), RecentMessageFragment.class));
        fragments.add(FragmentFactory.createFragment(view.getContext(), ContactsFragment.class));
        view.showFragments(fragments);
    }

    public void detachTabs(FragmentListView view) {
        super.onDetach(view);
    }
}
