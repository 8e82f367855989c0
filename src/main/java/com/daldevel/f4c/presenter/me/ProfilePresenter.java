/*
 * Routes the profile screen's action codes to login, logout, profile editing, about, wish, invite,
 * coin, ad and web pages. It also runs two server reads: the user record, whose coin count it
 * shows and whose login it saves, and a task summary shown as a sign result. Logout clears the
 * LoginManager record, writes false to a boolean preference, drops the RongIM connection and
 * restarts the login screen. Action 2351 reads that same preference.
 */
package com.daldevel.f4c.presenter.me;

import android.widget.Toast;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.ui.login.EditUserInfoActivity;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.me.AboutActivity;
import com.daldevel.f4c.ui.me.FullScreenAdActivity;
import com.daldevel.f4c.ui.newwish.InviteFriendsDownloadActivity;
import com.daldevel.f4c.ui.newwish.NewMyWishActivity;
import com.daldevel.f4c.ui.receivecoin.ObtainCoinActivity;
import com.daldevel.app.util.AppHelper;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.f4c.view.me.MeView;

import io.rong.imlib.RongIMClient;

/**
 * Function:管理用户信息的相关逻辑
 */
public class ProfilePresenter extends BasePresenter<MeView> {

    public ProfilePresenter(MeView view) {
        super(view);
    }

    @Override
    public void dispatchAction(int code, final MeView view, Object... param) {
        super.dispatchAction(code, view, param);
        switch (code) {
            case 2351:
                // A false or absent value under this key opens the login screen, but the user
                // fetch below still runs either way.
                if (!((boolean) SharePrefs.get(view.getActivity(), "t0uBrKHkyHx6Sgrx", false))) {
                    LoginActivity.startActivity(view.getActivity());
                }
                ApiClient.getInstance().getUser(new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleUserInfo((LoginBean) data);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    // Only code 0 with data updates the coin display and replaces the saved login
                    // with this reply.
                    public void handleUserInfo(LoginBean bean) {
                        // A reply that comes after the screen has gone (no context) is dropped.
                        if (bean.getCode() == 0 && bean.getData() != null && view.getContext() != null) {
                            view.showCoin(bean.getData().getCoin());
                            LoginManager.getInstance().saveLogin(view.getContext(), bean);
                        }
                    }
                });
                break;
            case 2350:
                LoginActivity.startActivity(view.getActivity());
                break;
            case 2349:
                // The server logout is sent without waiting for its reply, and the local state
                // below is cleared at once, whatever the server answers.
                ApiClient.getInstance().logout(new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleLogout((BaseResp) data);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    public void handleLogout(BaseResp bean) {
                        if (bean.getCode() == 0) {
                        }
                    }
                });
                // Local logout runs in a fixed order regardless of the server call: first the
                // saved login, then the RongIM connection, then the preference value, and only
                // then is the screen replaced.
                LoginManager.getInstance().clearLogin(view.getContext());
                RongIMClient.getInstance().disconnect();
                SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", false);
                // finish only schedules this activity's end, so the activity can still start the
                // login screen on the next line.
                view.getActivity().finish();
                LoginActivity.startActivity(view.getActivity());
                break;
            case 2348:
                EditUserInfoActivity.startActivity(view.getActivity());
                break;
            case 2347:
                AboutActivity.startActivity(view.getActivity());
                break;
            case 2346:
                // Needs a saved login with data. The user name, avatar and user id are joined into
                // an ampersand-separated string whose bytes reach the web page as its data extra.
                LoginBean bean = LoginManager.getInstance().getLogin(view.getContext());
                String param1 = "nickname=" + bean.getData().getUsername() + "&avatar=" + bean.getData().getAvatar() + "&openid=" + bean.getData().getUser_id();
                WebviewActivity.startActivity(view.getActivity(), "https://support.qq.com/products/YOUR_PRODUCT_ID", param1.getBytes());
                break;
            case 2344:
                AppHelper.joinQqGroup(view.getActivity(), "");
                break;
            case 2341:
                Toast.makeText(view.getContext(), "商城正在建设中，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case 2338:
                AppHelper.copyText(view.getContext(), ParamUtil.getParam(0, param));
                break;
            case 2340:
                NewMyWishActivity.startActivity(view.getActivity());
                break;
            case 2339:
                InviteFriendsDownloadActivity.startActivty(view.getActivity());
                break;
            case 2343:
                FullScreenAdActivity.startActivity(view.getActivity());
                break;
            case 2337:
                loadHomeTasks();
                break;
            case 2342:
                ObtainCoinActivity.startActivity(view.getActivity());
                break;
        }
    }

    private void loadHomeTasks() {
        ApiClient.getInstance().fetchHomeTask(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleHomeTasks((HomeTaskBean) data);
            }

            @Override
            public void onError(String error) {
            }

            // On success the view gets a flag that is true only when num equals 1, plus the sign
            // value and the coin. Any other reply shows its code and message; for example, code 5
            // with message "busy" gives the toast "5  busy".
            public void handleHomeTasks(HomeTaskBean bean) {
                if (bean.getCode() == 0 && bean.getData() != null) {
                    HomeTaskBean.DataBean dataBean = bean.getData();
                    view.showSignResult(dataBean.getNum()==1, dataBean.getSign(), dataBean.getCoin());
                } else {
                    Toast.makeText(view.getContext(), bean.getCode() + "  " + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
