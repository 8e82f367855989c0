/*
 * Loads recommended friends on attach and on action 1112, handing a non-empty list to the view.
 * Action 1113 opens login with the selected friends and 1110 opens it with none, both finishing
 * this screen. Action 1111 passes a checkbox state to the view.
 */
package com.daldevel.f4c.presenter.guide;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.view.guide.RecommFriendsView;

import java.util.ArrayList;
import java.util.List;

public class WishFriendsPresenter extends BasePresenter<RecommFriendsView> {
    private List<NewWishFriends.DataBean> friends = new ArrayList<>();

    public WishFriendsPresenter(RecommFriendsView view) {
        super(view);
    }

    @Override
    public void onAttach(RecommFriendsView i) {
        super.onAttach(i);
        // Fetched on every attach, so reattaching requests the list again.
        requestFriends();
    }

    @Override
    public void dispatchAction(int action, RecommFriendsView i, Object... objects) {
        super.dispatchAction(action, i, objects);
        switch (action) {
            case 1112:
                requestFriends();
                break;
            case 1113:
                // The first argument must be the selected friends list.
                List<NewWishFriends.DataBean> selectFriends = ParamUtil.getFirst(objects);
                LoginActivity.startActivity(i.getContext(), selectFriends);
                i.getActivity().finish();
                break;
            case 1110:
                LoginActivity.startActivity(i.getActivity());
                i.getActivity().finish();
                break;
            case 1111:
                Boolean checked = ParamUtil.getParam(0, objects);
                i.updateCheckBox(checked);
                break;
            default:
                break;
        }
    }

    private void requestFriends() {
        ApiClient.getInstance().fetchNewWishFriends("http://203.0.113.10/fs4/api/guide/friend_rec", new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result must be a NewWishFriends, or the cast throws.
                loadFriends((NewWishFriends) o);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Only code 0 with a non-null, non-empty list reaches the view. For example, code 0 with an
     * empty list leaves whatever was shown before, as does any other code.
     */
    private void loadFriends(NewWishFriends result) {
        if (result.getCode() == 0) {
            if (null != result.getData() && result.getData().size() > 0) {
                view.loadData(result.getData());
            }
        }
    }

}
