/*
 * Runs the WeChat and QQ login options of one screen and shows the invite reward in its title.
 * Attaching loads the reward, reports statistics and installs the WechatLoginManager listener, so
 * onAttach must run before event 35 starts a WeChat login. Event 37 logs in with QQ credentials
 * and event 38 hands over to PhoneLoginActivity. Both login paths store the friend list passed
 * with their event in friendList. On success they save the session, connect the IM client when it
 * is disconnected, upload those friends, broadcast refreshes and open the next screen.
 */
package com.daldevel.f4c.presenter.login;

import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.OnResultListener;
import com.daldevel.f4c.processor.RongImManager;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.AddFriends;
import com.daldevel.f4c.processor.bean.InviteCoinBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.db.FriendCache;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.PrefsHelper;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.push.PushApplication;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.login.PhoneLoginActivity;
import com.daldevel.f4c.ui.login.RegisterSuccessActivity;
import com.daldevel.f4c.view.AppManager;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.login.TitleView;
import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.app.util.AppHelper;
import com.daldevel.app.util.WechatLoginManager;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信QQ登录
 *
 */

public class ThirdPartyLoginPresenter extends BasePresenter<TitleView> {

    /**
     * Friends to add after a successful login. Event 35 takes them from args[0] and event 37 from
     * args[2]; both overwrite the field, so the latest event wins.
     */
    private List<NewWishFriends.DataBean> friendList = new ArrayList<>();

    public ThirdPartyLoginPresenter(TitleView titleView) {
        super(titleView);
    }

    @Override
    public void onAttach(TitleView baseView) {
        super.onAttach(baseView);
        loadInviteCoin();
        ApiClient.getInstance().reportStatistics(9, "");
        // All handling is posted to the activity's UI thread with runOnUiThread, because the
        // toasts and activity starts below must run there whichever thread WechatLoginManager
        // reports on.
        WechatLoginManager.getInstance().setListener(new OnResultListener() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                baseView.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On LOGIN_SUCCESS the result is cast to LoginBean. Any other result code
                        // is treated as failure, and the result's toString() is appended to the
                        // toast.
                        if (resultCode == WechatLoginManager.LOGIN_SUCCESS) {
                            LoginBean loginBean = (LoginBean) result;
                            SharePrefs.put(baseView.getContext(), "t0uBrKHkyHx6Sgrx", true);
                            LoginManager.getInstance().saveLogin(baseView.getContext(), loginBean);
                            AppManager.getInstance().setLoginBean(loginBean);
                            Toast.makeText(baseView.getContext(), "微信登录成功", Toast.LENGTH_SHORT).show();
                            // Unlike the QQ and phone paths, push registration and the is_login
                            // broadcast come before the IM connect here, and no is_new_user
                            // preference is written.
                            UserCache.save(loginBean.getData().getRc_id(), "", loginBean.getData().getRc_token());
                            PushApplication.getInstance().registerToken();
                            BroadcastManager.getInstance(baseView.getContext()).send("is_login");
                            // The connect and friend-cache refresh happen only when the client
                            // reports DISCONNECTED, so an already connected client keeps its
                            // current connection.
                            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                                //登录融云
                                connectRongIm(UserCache.getToken());
                                //每次登录融云后 刷新本地好友列表
                                FriendCache.getInstance().refresh();
                            }
                            //注册融云之后后端接口参数保存
                            uploadFriends();
                            ApiClient.getInstance().reportAppLogin();
                            //刷新联系人列表
                            BroadcastManager.getInstance(baseView.getContext()).send("update_friend");
                            //刷新会话列表
                            BroadcastManager.getInstance(baseView.getContext()).send("update_conversations");
                            // The next screen depends on use_invite_code rather than new_user. A
                            // value of 1 opens RegisterSuccessActivity with the username and
                            // avatar; any other value opens the home screen.
                            if (loginBean.getData().getUse_invite_code() == 1) {
                                RegisterSuccessActivity.startActivity(baseView.getActivity(), loginBean.getData().getUsername(), loginBean.getData().getAvatar());
                            } else {
                                HomeActivity.startNormeActivity(baseView.getActivity());
                            }
                            // Called after either screen is started so the login screen is closed
                            // behind it.
                            baseView.getActivity().finish();
                        } else {
                            Toast.makeText(baseView.getContext(), "微信登录失败!" + result.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void dispatchAction(int eventCode, TitleView view, Object... args) {
        super.dispatchAction(eventCode, view, args);
        switch (eventCode) {
            // args[0] is the friend list and args[1] is passed to register, which runs before
            // loginWechat. The result arrives through the listener set in onAttach.
            case 35:
                friendList = ParamUtil.getFirst(args);
                WechatLoginManager.getInstance().register(view.getContext(), ParamUtil.getParam(1, args));
                WechatLoginManager.getInstance().loginWechat();
                ApiClient.getInstance().reportStatistics(10, "");
                break;
            case 37:
                // For QQ, args[0] is the openid, args[1] the access token, args[2] the friend list
                // and args[3] the channel.
                friendList = ParamUtil.getParam(2, args);
                String channel = ParamUtil.getParam(3, args);
                qqLogin(ParamUtil.getParam(0, args), ParamUtil.getParam(1, args), channel);
                break;
            case 38:
                // Passes args[0] and args[1] on to PhoneLoginActivity and closes this screen so
                // back does not return to it.
                PhoneLoginActivity.startActivity(view.getActivity(), ParamUtil.getFirst(args), ParamUtil.getParam(1, args));
                view.getActivity().finish();
                break;
        }
    }


    /**
     * qq登录
     *
     * @param openid
     * @param access_token
     */
    private void qqLogin(String openid, String access_token, String channel) {
        // Sends the device id from AppHelper.getDeviceId with the QQ credentials and channel.
        ApiClient.getInstance().loginByToken(
                openid, access_token, AppHelper.getDeviceId(view.getContext()), channel,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((LoginBean) o);
                    }

                    // Transport errors and non-zero codes both end in the same failure toast.
                    @Override
                    public void onError(String err) {
                        Toast.makeText(view.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(LoginBean loginBean) {
                        // Same success sequence as the phone login: the session is saved, the IM
                        // client connected if disconnected, friends uploaded and refresh
                        // broadcasts sent. Then new_user picks RegisterSuccessActivity or home and
                        // stores the is_new_user flag.
                        if (loginBean.getCode() == 0) {
                            SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", true);
                            LoginManager.getInstance().saveLogin(view.getContext(), loginBean);
                            AppManager.getInstance().setLoginBean(loginBean);
                            Toast.makeText(view.getContext(), "QQ登录成功", Toast.LENGTH_SHORT).show();
                            UserCache.save(loginBean.getData().getRc_id(), "", loginBean.getData().getRc_token());
                            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                                //登录融云
                                connectRongIm(UserCache.getToken());
                                //每次登录融云后 刷新本地好友列表
                                FriendCache.getInstance().refresh();
                            }
                            //注册融云之后后端接口参数保存
                            uploadFriends();
                            ApiClient.getInstance().reportAppLogin();
                            //刷新联系人列表
                            BroadcastManager.getInstance(view.getContext()).send("update_friend");
                            //刷新会话列表
                            BroadcastManager.getInstance(view.getContext()).send("update_conversations");
                            // Push registration and is_login follow the refresh broadcasts here,
                            // the reverse of the WeChat path's order.
                            PushApplication.getInstance().registerToken();
                            BroadcastManager.getInstance(view.getContext()).send("is_login");
                            if (loginBean.getData().getNew_user() == 1) {
                                PrefsHelper.getInstance(view.getContext()).setBoolean("is_new_user", true);
                                RegisterSuccessActivity.startActivity(view.getActivity(), loginBean.getData().getUsername(), loginBean.getData().getAvatar());
                            } else {
                                PrefsHelper.getInstance(view.getContext()).setBoolean("is_new_user", false);
                                HomeActivity.startNormeActivity(view.getActivity());
                            }
                            view.getActivity().finish();
                        } else {
                            Toast.makeText(view.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Connects the IM client only when the current process name equals the package name, that is,
     * in the app's main process; other processes skip it. Token errors are logged. Success
     * broadcasts update_conversations, and any other error is logged and shown as a
     * server-not-found toast.
     */
    private void connectRongIm(String token) {
        String packageName = UiUtil.getContext().getApplicationInfo().packageName;
        String currentProcessName = RongImManager.getCurrentProcessName(UiUtil.getContext());
        if (packageName.equals(currentProcessName)) {
            /**
             * 连接融云服务器。
             *
             * @param token    从服务端获取的用户身份令牌（Token）。
             * @param callback 连接回调。
             * @return RongIM  客户端核心类的实例。
             */
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误。可以从下面两点检查
                 * 1 Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                 * 2 token 对应的 appKey 和工程里设置的 appKey 是否一致
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.e("karma", "onTokenIncorrect:融云token过期 ");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    handleConnected(userid);
                }

                // Success only broadcasts update_conversations so the conversation list reloads
                // once the connection exists; unlike the phone login it writes no log.
                public void handleConnected(String userid) {
                    //登录融云成功刷新会话列表
                    BroadcastManager.getInstance(view.getContext()).send("update_conversations");
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码，可到官网 查看错误码对应的注释
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("karma", "onSuccess:连接融云失败 " + errorCode);
                    UiUtil.showToast(UiUtil.getString(R.string.error_not_found_server));
                }
            });
        }

    }

    /**
     * 批量添加登录前传入的好友
     */
    private void uploadFriends() {
        // Nothing is sent when no friend list was given or it is empty. Otherwise each entry's
        // friend_from, rc_id and rc_token are copied into an AddFriends, so two stored friends
        // become one batch request with two entries.
        if (friendList != null && friendList.size() > 0) {
            List<AddFriends> list = new ArrayList<>();
            for (int i = 0; i < friendList.size(); i++) {
                AddFriends addFriends = new AddFriends();
                addFriends.setFriend_from(friendList.get(i).getFriend_from());
                addFriends.setRc_id(friendList.get(i).getRc_id());
                addFriends.setRc_token(friendList.get(i).getRc_token());
                list.add(addFriends);
            }

            // JsonUtil.toJson turns the whole AddFriends list into the single string parameter of
            // addFriendsBatch.
            String friends = JsonUtil.toJson(list);
            ApiClient.getInstance().addFriendsBatch(friends, new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((BaseResp) o);
                }

                @Override
                public void onError(String err) {

                }

                // Code 0 broadcasts update_friend to reload contacts. Codes 1001, 1000 and any
                // others take no further step.
                public void handleResult(BaseResp result) {
                    if (result.getCode() == 0) {
                        //刷新联系人列表
                        BroadcastManager.getInstance(view.getContext()).send("update_friend");
                    } else {
                        if (result.getCode() == 1001) {
                        } else if (result.getCode() == 1000) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the invite reward and writes it into the view's title when the reply has code 0 and
     * non-null data. A coin value of 0 is shown as 100, so a reply of 0 sets 100 and a reply of 50
     * sets 50. Failures leave the title unchanged.
     */
    private void loadInviteCoin() {
        ApiClient.getInstance().fetchInviteCoin(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((InviteCoinBean) o);
            }

            @Override
            public void onError(String err) {

            }

            public void handleResult(InviteCoinBean result) {
                if (result.getCode() == 0) {
                    if (result.getData() != null) {
                        view.setTitleText(result.getData().getCoin() == 0 ? 100 : result.getData().getCoin());
                    }
                }
            }
        });
    }
}
