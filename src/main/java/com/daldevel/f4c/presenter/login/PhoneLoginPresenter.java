/*
 * Drives phone-number login in two steps that must run in order. Event 839 asks the server to text
 * a code and keeps the returned verify token; event 840 sends the phone, SMS code, invite code and
 * that token to log in. A successful login stores the session in several places, connects the IM
 * client when it is disconnected, uploads the friend list handed in with event 840, broadcasts
 * refresh events and opens either the registration-success screen or the home screen.
 * connectRongIm and uploadFriends are called only from that success path, and friendList is the
 * state shared between the event and the upload.
 */
package com.daldevel.f4c.presenter.login;

import android.util.Log;
import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.R;
import com.daldevel.f4c.processor.RongImManager;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.AddFriends;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.MessageCodeBean;
import com.daldevel.f4c.processor.bean.NewWishFriends;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.db.FriendCache;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.PrefsHelper;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.processor.util.UiUtil;
import com.daldevel.f4c.push.PushApplication;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.login.RegisterSuccessActivity;
import com.daldevel.f4c.view.AppManager;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.login.PhoneLoginView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录
 *
 */

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginView> {

    /**
     * Set only by a successful SMS-code request and never cleared here, so a later login attempt
     * in the same presenter reuses the last token. Event 840 refuses to run while it is null or
     * empty.
     */
    private String verifyToken;
    /**
     * Friends to add after login. Each event 840 replaces it with args[3], which may make it null,
     * a case uploadFriends checks for.
     */
    private List<NewWishFriends.DataBean> friendList = new ArrayList<>();

    public PhoneLoginPresenter(PhoneLoginView phoneLoginView) {
        super(phoneLoginView);
    }

    @Override
    public void dispatchAction(int eventCode, PhoneLoginView view, Object... args) {
        super.dispatchAction(eventCode, view, args);
        switch (eventCode) {
            case 839:
                // 获取验证码
                ApiClient.getInstance().sendSmsCode(ParamUtil.getParam(0, args), new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((MessageCodeBean) o);
                    }

                    @Override
                    public void onError(String err) {

                    }

                    public void handleResult(MessageCodeBean result) {
                        // On code 0 the token from the response data is kept for the login call
                        // and the view's countdown is started. Any other code only shows the
                        // server message and leaves the previous token in place.
                        if (result.getCode() == 0) {
                            verifyToken = result.getData().getParam_str();
                            view.startTime();
                            UiUtil.showToast("验证码已发送，请注意查收");
                        } else {
                            UiUtil.showToast(result.getMsg());
                        }
                    }
                });
                break;
            // args[0] is the phone, args[1] the SMS code, args[2] the invite code and args[3] the
            // friend list. The list is stored even when the check below returns early.
            case 840:
                String phone = ParamUtil.getParam(0, args);
                String inviteCode = ParamUtil.getParam(2, args);
                String msgCode = ParamUtil.getParam(1, args);
                friendList = ParamUtil.getParam(3, args);
                if (StringUtils.isEmpty(verifyToken)) {
                    UiUtil.showToast("请重新获取验证码");
                    return;
                }
                ApiClient.getInstance().loginByPhone(phone, inviteCode, msgCode, verifyToken, new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((LoginBean) o);
                    }

                    @Override
                    public void onError(String err) {

                    }

                    public void handleResult(LoginBean loginBean) {
                        if (loginBean.getCode() == 0) {
                            SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", true);
                            // The login is saved to LoginManager, AppManager and UserCache.
                            // UserCache gets the IM id and token so connectRongIm can read the
                            // token back from it below.
                            LoginManager.getInstance().saveLogin(view.getContext(), loginBean);
                            AppManager.getInstance().setLoginBean(loginBean);
                            Toast.makeText(view.getContext(), "手机号登录成功", Toast.LENGTH_SHORT).show();
                            UserCache.save(loginBean.getData().getRc_id(), "", loginBean.getData().getRc_token());
                            // Connects and refreshes the friend cache only when the client reports
                            // DISCONNECTED. In any other connection state both steps are skipped
                            // and the current connection is left as it is.
                            if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                                //登录融云
                                connectRongIm(UserCache.getToken());
                                //每次登录融云后 刷新本地好友列表
                                FriendCache.getInstance().refresh();
                            }
                            // The friend upload and the two refresh broadcasts run right after the
                            // connect call returns, without waiting for the connection callback.
                            // That callback sends update_conversations again once it succeeds.
                            ApiClient.getInstance().reportAppLogin();
                            //注册融云之后后端接口参数保存
                            uploadFriends();
                            //刷新联系人列表
                            BroadcastManager.getInstance(view.getContext()).send("update_friend");
                            //刷新会话列表
                            BroadcastManager.getInstance(view.getContext()).send("update_conversations");
                            PushApplication.getInstance().registerToken();
                            BroadcastManager.getInstance(view.getContext()).send("is_login");
                            // A new_user value of 1 marks a first login: the flag is stored as
                            // true and RegisterSuccessActivity gets the username and avatar. Any
                            // other value stores false and opens the home screen.
                            if (loginBean.getData().getNew_user() == 1) {
                                PrefsHelper.getInstance(view.getContext()).setBoolean("is_new_user", true);
                                RegisterSuccessActivity.startActivity(view.getActivity(), loginBean.getData().getUsername(), loginBean.getData().getAvatar());
                            } else {
                                PrefsHelper.getInstance(view.getContext()).setBoolean("is_new_user", false);
                                HomeActivity.startNormeActivity(view.getActivity());
                            }

                            // Runs after either start so this screen is closed behind the next
                            // one.
                            view.getActivity().finish();
                        } else if (loginBean.getCode() == 1010) {
                            // Only code 1010 shows a failure toast; other non-zero codes change
                            // nothing on screen.
                            Toast.makeText(view.getContext(), "登录失败:" + loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }




    /**
     * Connects the IM client with the given token, but only in the process whose name equals the
     * application package name, which on Android is the app's main process; in any other process
     * the call does nothing. Token errors are only logged. Success broadcasts
     * update_conversations, and other errors log the code and show a server-not-found message.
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

                public void handleConnected(String userid) {
                    Log.e("karma", "onSuccess:连接融云成功 " + userid);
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
     * Turns each NewWishFriends entry into an AddFriends holding its friend_from, rc_id and
     * rc_token, serializes the whole list with JsonUtil and sends it in one addFriendsBatch
     * request; three stored friends become one request carrying three entries. A null or empty
     * list sends nothing. Code 0 broadcasts update_friend so the contact list reloads, and other
     * codes cause no further step.
     */
    private void uploadFriends() {
        if (friendList != null && friendList.size() > 0) {
            List<AddFriends> list = new ArrayList<>();
            for (int i = 0; i < friendList.size(); i++) {
                AddFriends addFriends = new AddFriends();
                addFriends.setFriend_from(friendList.get(i).getFriend_from());
                addFriends.setRc_id(friendList.get(i).getRc_id());
                addFriends.setRc_token(friendList.get(i).getRc_token());
                list.add(addFriends);
            }

            String friends = JsonUtil.toJson(list);
            ApiClient.getInstance().addFriendsBatch(friends, new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((BaseResp) o);
                }

                @Override
                public void onError(String err) {

                }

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
}
