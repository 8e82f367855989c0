/*
 * Opens the invite download screen when the view dispatches the invite event; it holds no state
 * and makes no network calls.
 */
package com.daldevel.f4c.presenter.message;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.view.newmessage.NewMessageView;

/**
 * 邀请好友Presenter
 */
public class InviteFriendsPresenter extends BasePresenter<NewMessageView> {

    public InviteFriendsPresenter(NewMessageView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int event, NewMessageView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 9302:
                //添加邀请
                InviteFriendsDownloadActivity.startActivty(view.getActivity());
                break;
        }
    }
}
