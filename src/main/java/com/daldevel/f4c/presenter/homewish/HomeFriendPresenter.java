/*
 * Drives the home friends screen by turning integer action codes from the view into network
 * requests or screen launches. Most actions first check the login state and open the login screen
 * instead when the user is signed out. Recommendation fetches go through ApiClient with anonymous
 * callbacks: a refresh replaces the shown list and hides the spinner, while load-more appends and
 * sets the view's loading flag to say whether more may follow. Adding a friend posts to the server
 * first, and only after success opens the chat and broadcasts updates. Apart from the inherited
 * view, the presenter keeps no state between calls.
 */
package com.daldevel.f4c.presenter.homewish;

import android.widget.Toast;

import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.coin.TaskManager;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.ui.heartwish.InviteConstactsFriendActivity;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.ui.receivecoin.ObtainCoinActivity;
import com.daldevel.f4c.view.homewish.HomeFriendView;
import com.daldevel.f4c.view.image.AnalyticsManager;
import com.daldevel.f4c.view.image.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless presenter; each action either starts one request or opens one activity, and every
 * result is written back through the inherited view.
 */
public class HomeFriendPresenter extends BasePresenter<HomeFriendView> {

    public HomeFriendPresenter(HomeFriendView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int action, HomeFriendView view, Object... args) {
        switch (action) {
            // refresh recommended friends
            case 10116:
                fetchFriendRecommendations();
                break;
            // load more recommended friends
            case 10117:
                loadMoreFriends();
                break;
            // Codes 10115 and 10118 run identical code, so either one reaches the same
            // add-friend-and-chat path.
            case 10115:
                // When the user is signed out, the requested action is dropped rather than queued;
                // after logging in the user has to trigger it again.
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    // Order is friend id, token, source, list position, user name, add flag;
                    // indices 3 and 5 are unboxed to int and boolean, so a null there throws
                    // NullPointerException.
                    addFriendAndChat(
                            (String) ParamUtil.getParam(0, args),
                            (String) ParamUtil.getParam(1, args),
                            (String) ParamUtil.getParam(2, args),
                            (Integer) ParamUtil.getParam(3, args),
                            (String) ParamUtil.getParam(4, args),
                            (Boolean) ParamUtil.getParam(5, args)
                            );
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 10118:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    addFriendAndChat(
                            (String) ParamUtil.getParam(0, args),
                            (String) ParamUtil.getParam(1, args),
                            (String) ParamUtil.getParam(2, args),
                            (Integer) ParamUtil.getParam(3, args),
                            (String) ParamUtil.getParam(4, args),
                            (Boolean) ParamUtil.getParam(5, args)
                    );
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            // daily attendance
            case 10119:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    checkAttendance();
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 10120:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                     InviteFriendsDownloadActivity.startActivty(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 10121:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    InviteConstactsFriendActivity.startActivity(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 10122:
                if (LoginManager.getInstance().isLoggedIn(view.getContext())) {
                    ObtainCoinActivity.startActivity(view.getActivity());
                } else {
                    LoginActivity.startActivity(view.getActivity());
                }
                break;
            case 10123:
                // Unlike the invite and coin actions, this one runs without a login check.
                AppHelper.playVideo(view.getActivity(),"");
                break;
        }
    }

    /**
     * Refresh path: hides loading on both success and error, and replaces the list only when code
     * is 0 and at least one friend came back; an empty or failed response leaves the current list
     * on screen.
     */
    private void fetchFriendRecommendations() {
        ApiClient.getInstance().fetchNewWishFriends(ApiClient.url("http://203.0.113.10/fs4/api/home/friend_rec"),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((NewWishFriends) o);
                    }

                    @Override
                    public void onError(String error) {
                        view.hideLoading();
                    }

                    public void handleResult(NewWishFriends newWishFriends) {
                        view.hideLoading();
                        if (newWishFriends.getCode() == 0 &&
                                newWishFriends.getData()!=null &&
                                newWishFriends.getData().size() > 0
                        ) {
                            view.showWishFriends(newWishFriends.getData());
                        }
                    }
                });
    }

    /**
     * Sends the same request as the refresh but appends the results. Passing true to setLoading
     * keeps paging enabled and false stops it; for example, code 0 with zero friends, a non-zero
     * code, or a network error all end with setLoading(false).
     */
    private void loadMoreFriends() {
        ApiClient.getInstance().fetchNewWishFriends(ApiClient.url("http://203.0.113.10/fs4/api/home/friend_rec"),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((NewWishFriends) o);
                    }

                    @Override
                    public void onError(String error) {
                        view.setLoading(false);
                    }

                    public void handleResult(NewWishFriends newWishFriends) {
                        if (newWishFriends.getCode() == 0) {
                            if (newWishFriends.getData() != null &&
                                    newWishFriends.getData().size() > 0
                                    ) {
                                view.appendWishFriends(newWishFriends.getData());
                                view.setLoading(true);
                            } else {
                                view.setLoading(false);
                            }
                        } else {
                            view.setLoading(false);
                        }
                    }
                });
    }

    /**
     * Shows the sign-in dialog from the task response; the first argument is true only when num
     * equals 1. After the dialog it starts task 1 and logs an Attendance event. A non-zero code,
     * or code 0 with no data, shows a toast with the code and message instead.
     */
    private void checkAttendance() {
        ApiClient.getInstance().fetchHomeTask(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HomeTaskBean) o);
            }

            @Override
            public void onError(String error) {

            }

            public void handleResult(HomeTaskBean homeTaskBean) {
                if (homeTaskBean.getCode() == 0 &&
                        homeTaskBean.getData()!=null
                        ) {

                    HomeTaskBean.DataBean bean = homeTaskBean.getData();
                    view.showSignDialog(bean.getNum() == 1,
                            bean.getSign(),
                            bean.getCoin());
                    TaskManager.getInstance().startTask(1);
                    AnalyticsManager.getInstance().trackEvent(view.getContext(),"Attendance");
                } else {
                    // With code 0 but null data this toast reads "0" followed by the message.
                    Toast.makeText(view.getContext(),"" + homeTaskBean.getCode() + "  " + homeTaskBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * When isAddFriend is true, the chat opens only after the server returns code 0; otherwise the
     * chat opens right away with no request. onRefreshComplete runs on each path, including the
     * error callback, so the view's refresh indicator always stops.
     */
    private void addFriendAndChat(final String friendId, final String rcToken,
                                  String friendFrom,  final int position, final String userName, final boolean isAddFriend) {
        // The three map entries are the request body for addFriend; friendFrom is not final
        // because the callback never reads it.
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("",friendId);
        parmas.put("rc_token", rcToken);
        parmas.put("friend_from",friendFrom);
        if (isAddFriend) {
            ApiClient.getInstance().addFriend(parmas, new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((BaseResp) o);
                }

                @Override
                public void onError(String error) {
                    view.onRefreshComplete();
                }

                public void handleResult(BaseResp baseResp) {
                    if (baseResp.getCode() == 0) {
                        // Marks the row at the given list position as added before leaving for the
                        // chat, so the list is already correct when the user comes back.
                        view.markFriendAdded(position);
                        SessionActivity.startActivity(view.getActivity(), friendId, userName, isAddFriend);
                        // Sends three named events, so any component listening for these names can
                        // reload conversations and friends; the first uses the UiUtil context and
                        // the other two use the view's context.
                        BroadcastManager.getInstance(UiUtil.getContext()).send("update_conversations");
                        BroadcastManager.getInstance(view.getContext()).send("update_friend");
                        BroadcastManager.getInstance(view.getContext()).send("add_frined");
                        view.onRefreshComplete();
                    } else {
                        // Failure shows only the numeric code, and no chat is opened.
                        UiUtil.showToast("" + baseResp.getCode());
                        view.onRefreshComplete();
                    }
                }
            });
        } else {
            SessionActivity.startActivity(view.getActivity(), friendId, userName, isAddFriend);
            view.onRefreshComplete();
        }
    }
}
