/*
 * Drives the home screen. On attach it builds the three tab fragments, binds DownAppService so
 * that later downloads can reach its binder, shows a new user's coins once, asks for phone-state
 * and storage permissions, and reconnects the chat for a stored login that is disconnected. Later
 * events arrive through dispatchAction: a permission result leads to an update check, action 5913
 * hands its first argument to the bound service's downloadApk, and chat links either open a
 * session, send the user to log in, or connect first. The binding made in onAttach is released in
 * onDetach, so the two calls must stay paired.
 */
package com.daldevel.f4c.presenter.home;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.presenter.updateapp.DownAppService;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UpdateAppInfo;
import com.daldevel.f4c.processor.util.BroadcastManager;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.util.PrefsHelper;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.ui.fragment.FragmentFactory;
import com.daldevel.f4c.ui.homewish.HomeWishFragment;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.me.NewMeFragment;
import com.daldevel.f4c.ui.newmessage.NewMessageFragment;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.home.HomeView;
import com.daldevel.f4c.view.image.LoginManager;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the three tabs (wishes, messages, me), the new user's red packet, links into a chat from a
 * push, the update offer and its download.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * Null until the service connects and null again after it disconnects. Case 5913 checks it, so
     * a download asked for before binding completes is dropped.
     */
    private DownAppService.DownloadBinder downService;

    /**
     * Kept in a field so that the same object reaches both bindService and unbindService;
     * unbinding needs the exact connection that was bound.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downService = (DownAppService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downService = null;
        }
    };

    public HomePresenter(HomeView view) {
        super(view);
    }

    @Override
    public void onAttach(HomeView view) {
        super.onAttach(view);
        // The order of adding sets the tab indexes (0 wishes, 1 messages, 2 me), which the "type"
        // extra in onNewIntent selects by.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FragmentFactory.createFragment(view.getContext(), HomeWishFragment.class));
        fragments.add(FragmentFactory.createFragment(view.getContext(), NewMessageFragment.class));
        fragments.add(FragmentFactory.createFragment(view.getContext(), NewMeFragment.class));
        view.loadFragment(fragments);
        // BIND_AUTO_CREATE creates the service if it is not running. downService is filled in
        // later by the connection callback, not by this call.
        view.getActivity().bindService(new Intent(view.getActivity(), DownAppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // A new user's sign-up coins are shown once, as a red packet.
        if (PrefsHelper.getInstance(view.getContext()).getBoolean("is_new_user", false)) {
            // The flag is cleared before the coin check, so a login with zero coins still uses up
            // the single showing.
            PrefsHelper.getInstance(view.getContext()).setBoolean("is_new_user", false);
            LoginBean login = LoginManager.getInstance().getLogin(view.getContext());
            if (login != null && login.getData() != null && login.getData().getCoin() > 0) {
                view.showUserRed(login.getData().getCoin());
            }
        }
        // Answers with 1844 + 5912 when granted, 5912 alone when refused.
        ((BaseActivity) view.getActivity()).requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1844);
        // After a restart the stored login's chat is not connected yet: connect it as 5916 does.
        if (LoginManager.getInstance().isLoggedIn(view.getContext())
                && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            // getLogin is read here without the null checks used above; this relies on isLoggedIn
            // having just returned true.
            connectAndOpen(view, LoginManager.getInstance().getLogin(view.getContext()).getData().getRc_token(), null);
        }
    }

    @Override
    public void onDetach(HomeView view) {
        super.onDetach(view);
        view.getActivity().unbindService(serviceConnection);
    }

    @Override
    public void dispatchAction(int action, HomeView view, Object... args) {
        super.dispatchAction(action, view, args);
        switch (action) {
            // A chat link from a push: open the conversation.
            case 5917:
                // Argument 0 is the target id and argument 1 the title.
                openSession(view, ParamUtil.getParam(0, args), ParamUtil.getParam(1, args));
                break;
            // A chat link while the chat is disconnected and nobody is logged in.
            case 5915:
                LoginActivity.startActivity(view.getActivity());
                break;
            // A chat link while the chat is disconnected: connect with the stored token, then open it.
            case 5916:
                connectAndOpen(view, ParamUtil.getParam(0, args), ParamUtil.getParam(1, args));
                break;
            // The account logged in on another device: log out here.
            case 5914:
                // The stored login is cleared before the chat disconnects. This activity then
                // finishes after starting the login screen, so going back does not return to home.
                LoginManager.getInstance().clearLogin(view.getContext());
                SharePrefs.put(view.getContext(), "t0uBrKHkyHx6Sgrx", false);
                RongIMClient.getInstance().disconnect();
                LoginActivity.startActivity(view.getActivity());
                view.getActivity().finish();
                break;
            case 370:
                // The first argument must be the Intent delivered to the activity.
                onNewIntent(view, ParamUtil.getFirst(args));
                break;
            // Permissions answered (granted or not): look for an update.
            case 5912:
                checkUpdate(view);
                break;
            case 5913:
                if (downService != null) {
                    downService.downloadApk(ParamUtil.getFirst(args));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new intent names a tab by its index under "type", or carries a chat link.
     */
    private void onNewIntent(HomeView view, Intent intent) {
        String type = intent.getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            // A non-numeric "type" throws NumberFormatException from parseInt.
            view.select(Integer.parseInt(type));
        }
        // Both checks can act on one intent: a tab switch and a chat link are handled
        // independently.
        if (intent.getData() != null && intent.getData().getQueryParameter("targetId") != null) {
            openSession(view, intent.getData().getQueryParameter("targetId"), intent.getData().getQueryParameter("title"));
        }
    }

    private void openSession(HomeView view, String targetId, String title) {
        if (!StringUtils.isEmpty(targetId)) {
            SessionActivity.startActivity(view.getActivity(), targetId, title);
        }
    }

    private void connectAndOpen(final HomeView view, String token, final String targetId) {
        // A rejected token sends the user to log in. Success broadcasts update_conversations so
        // conversation lists refresh, then opens the target with an empty title. Any other error
        // is only logged.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LoginActivity.startActivity(view.getActivity());
            }

            @Override
            public void onSuccess(String userId) {
                BroadcastManager.getInstance(view.getContext()).send("update_conversations");
                openSession(view, targetId, "");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("HomePresenter", "connect failed " + errorCode);
            }
        });
    }

    private void checkUpdate(final HomeView view) {
        ApiClient.getInstance().checkUpdate(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                UpdateAppInfo bean = (UpdateAppInfo) response;
                // The update is offered only when the server's version code is higher than the
                // installed one: server 12 against installed 11 shows the dialog, 11 against 11
                // does not. A missing level in the response skips it silently, and so does
                // onError.
                if (bean != null && bean.getCnf() != null && bean.getCnf().getCm40ver() != null
                        && bean.getCnf().getCm40ver().getVersioncode() > StringUtils.getVersionCode(view.getContext())) {
                    view.showUpdateDialog(bean.getCnf().getCm40ver().getNotice(), bean.getCnf().getCm40ver().getUri());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
