package com.daldevel.f4c.view.newmessage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.WishServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/** Users on the test server, logged in to the app and the IM client the way login leaves them. */
public final class MessagesTestSupport {

    private static long phones = 13900000000L;

    /** A new user on the server, logged in to the app and connected to the IM client. */
    public static Store.User login(WishServer server, String name) {
        Store.User user = register(server, name);
        login(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Saves the user's login as the login screens do and connects the IM client with its token. */
    public static void login(Context context, Store.User user) {
        LoginBean login = new LoginBean();
        LoginBean.DataBean data = new LoginBean.DataBean();
        data.setUsername(user.username);
        data.setRc_id(user.rc_id);
        data.setRc_token(user.rc_token);
        login.setData(data);
        LoginManager.getInstance().saveLogin(context, login);
        SharePrefs.put(context, "t0uBrKHkyHx6Sgrx", true);
        UserCache.save(user.rc_id, user.username, user.rc_token);
        RongIMClient.connect(user.rc_token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public static Store.User register(WishServer server, String name) {
        Store.User user = server.store.register(String.valueOf(phones++));
        user.username = name;
        return user;
    }

    /** A message another app instance sends: straight to the server's IM route with its token. */
    public static void post(WishServer server, Store.User from, Store.User to, String objectName, String json) throws Exception {
        Request request = new Request.Builder().url(server.base() + "im/send").header("token", from.rc_token)
                .post(new FormBody.Builder().add("target", to.rc_id).add("type", "1")
                        .add("objectName", objectName).add("content", json).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    /** Runs the main looper until the condition holds, at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        try {
            TestSupport.until(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The first fragment of that class in the activity or nested in its fragments. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return (T) child;
                }
            }
        }
        return null;
    }

    private MessagesTestSupport() {
    }
}
