/*
 * Attaches a HomeFriendPresenter to the inherited match-friend fragment and adds nothing else.
 */
package com.daldevel.f4c.ui.homewish;

import com.daldevel.f4c.presenter.homewish.HomeFriendPresenter;

public class MatchFriendFragment extends com.daldevel.f4c.view.homewish.MatchFriendFragment {
    @Override
    protected void initView() {
        new HomeFriendPresenter(MatchFriendFragment.this);
    }
}
