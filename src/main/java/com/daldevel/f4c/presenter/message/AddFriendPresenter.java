/*
 * Searches for users by keyword and adds a chosen result as a friend through the API. The search
 * event fills the view with matches, or shows a toast when there are none or the code is nonzero.
 * The add event sends the chat id, token and source to the server. On success it marks the list
 * row, opens a chat with the target, sends refresh broadcasts and finishes the activity.
 */
package com.daldevel.f4c.presenter.message;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.SearchFriendBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.newmessage.SearchFriendView;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友的Presenter
 */
public class AddFriendPresenter extends BasePresenter<SearchFriendView> {

    public AddFriendPresenter(SearchFriendView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int event, SearchFriendView view, Object... params) {
        super.dispatchAction(event, view, params);
        switch (event) {
            case 921:
                //搜索好友
                String keyWord = (String) ParamUtil.getParam(0, params);
                ApiClient.getInstance().searchFriend(keyWord, new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSearch((SearchFriendBean) data);
                    }

                    public void handleSearch(SearchFriendBean searchFriendBean) {
                        // Code 0 with a null or empty list is reported as "not found", which is
                        // different from a server error, where the toast shows the code.
                        if (searchFriendBean.getCode() == 0) {
                            if (searchFriendBean.getData() != null && searchFriendBean.getData().size() > 0) {
                                view.loadData(searchFriendBean.getData());
                            } else {
                                UiUtil.showToast("暂时没有搜索到你要的好友，抱歉！");
                            }
                        } else {
                            UiUtil.showToast("搜索错误" + searchFriendBean.getCode());
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                break;
            case 920:
                //添加好友
                String rc_id = (String) ParamUtil.getParam(0, params);
                String rc_token = (String) ParamUtil.getParam(1, params);
                String friend_from = (String) ParamUtil.getParam(2, params);
                String targetId = (String) ParamUtil.getParam(3, params);
                // targetId and position are not sent to the server; the callback captures them and
                // uses them only after a successful add.
                int position = (int) ParamUtil.getParam(4, params);

                // Named params_ because params is already the varargs parameter.
                Map<String, Object> params_ = new HashMap<>();
                params_.put("rc_id", rc_id);
                params_.put("rc_token", rc_token);
                params_.put("friend_from", friend_from);

                ApiClient.getInstance().addFriend(params_, new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((BaseResp) data);
                    }

                    public void handleResponse(BaseResp baseResp) {
                        if (baseResp.getCode() == 0) {
                            // Refreshes the row at the index that was captured when the add was
                            // dispatched.
                            view.updateItem(position);
                            //添加好友成功，并跳转到会话界面
                            SessionActivity.startActivity(view.getActivity(), rc_id, targetId, true);
                            // The first broadcast uses the application context from UiUtil, and
                            // the next two use the view's context.
                            BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                            BroadcastManager.getInstance(view.getContext()).send("update_friend");
                            BroadcastManager.getInstance(view.getContext()).send("add_frined");
                            // Finish comes last, so the chat screen and the broadcasts are started
                            // while this activity is still alive.
                            view.getActivity().finish();
                        } else {
                            // On failure the screen stays open and the toast shows the code.
                            UiUtil.showToast("添加好友失败,错误码：" + baseResp.getCode());
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                break;
        }

    }
}
