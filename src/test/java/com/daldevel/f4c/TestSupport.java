/*
 * Test helpers. until pumps the main looper while polling a condition, and the other helpers use
 * it to wait for server, IM and UI results. register and help add records straight to the test
 * server's store. The two login methods save a login the way the app does and plant a matching
 * session cookie; the one taking a context also connects the IM client.
 */
package com.daldevel.f4c;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stkj.com.myok.CookieJarFactory;

/** Waiting for server answers, and users on the test server logged in as the app stores them. */
public final class TestSupport {

    /**
     * Starting number for register; it is static and incremented on each call, so phones stay
     * distinct across tests in one JVM.
     */
    private static long phones = 13900000000L;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, at most 15 s (server answers come from OkHttp threads). */
    public static void until(BooleanSupplier condition) {
        // The main looper is idled before each check so callbacks posted from background threads
        // have run; after the deadline passes, the condition still gets one last check before the
        // failure.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("condition not met in 15 s");
            }
            try {
                // The pause lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the test as a failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every call of the app to its server is answered and its answer handed on. */
    public static void answered() {
        // Reads ApiClient's private field "client" by reflection to reach its OkHttp dispatcher.
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getField(ApiClient.getInstance(), "client").dispatcher();
        // Both counts must be zero and the looper idle, because a call finishes before its result
        // is posted to the main thread.
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A new user with that name on the server, not logged in. */
    public static Store.User register(WishServer server, String name) {
        // Takes the next phone from the counter; the name is set on the returned record
        // afterwards.
        Store.User user = server.store.register(String.valueOf(phones++));
        user.username = name;
        return user;
    }

    /** Logs the app in as a user already on the server: its login saved as the login screens do, the IM client connected. */
    public static Store.User login(Context context, Store.User user) {
        LoginBean login = new LoginBean();
        LoginBean.DataBean data = new LoginBean.DataBean();
        data.setUsername(user.username);
        data.setRc_id(user.rc_id);
        data.setRc_token(user.rc_token);
        login.setData(data);
        LoginManager.getInstance().saveLogin(context, login);
        // Sets the same preference flag that the other login helper sets.
        SharePrefs.put(context, "t0uBrKHkyHx6Sgrx", true);
        // This variant opens the session on the server returned by TestServer.start(), not on a
        // server passed in.
        session(context, TestServer.start(), user);
        // Connecting comes last, once the login above is saved.
        return connect(user);
    }

    /** Connects the IM client with the user's token, as the login screens do after a login. */
    public static Store.User connect(Store.User user) {
        UserCache.save(user.rc_id, user.username, user.rc_token);
        // The callbacks are empty; the wait below polls the connection status instead, for up to
        // 15 s.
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
        until(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return user;
    }

    /** A video that helper sent to receiver, uploaded (status 1). */
    public static Store.Help help(WishServer server, Store.User helper, Store.User receiver) {
        Store.Help help = new Store.Help();
        help.id = server.store.nextId();
        help.helper = helper;
        help.receiver = receiver;
        help.status = 1;
        server.store.helps.add(help);
        return help;
    }

    /** A message another app instance sends: straight to the server's IM route with its token. */
    public static void post(WishServer server, Store.User from, Store.User to, String objectName, String json) throws Exception {
        // Uses the sender's token and a fresh client without the app's cookie jar, so the request
        // comes from outside the app.
        Request request = new Request.Builder().url(server.base() + "im/send").header("token", from.rc_token)
                .post(new FormBody.Builder().add("target", to.rc_id).add("type", "1")
                        .add("objectName", objectName).add("content", json).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The server signals success with "code":0 in its JSON answer; anything else fails the
            // test.
            Assert.assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    /** The first fragment of that class in the activity or nested in its fragments. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Searches only top-level fragments and their direct children, in manager order; deeper
        // nesting is not searched, and null means no match.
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

    /** Registers a user on the server and stores its login in the app. */
    public static Store.User login(WishServer server, String phone) {
        // Registers with the given phone instead of the counter, and fills more login fields: user
        // id, invite code and coin.
        Store.User user = server.store.register(phone);
        LoginBean login = new LoginBean();
        LoginBean.DataBean data = new LoginBean.DataBean();
        data.setUsername(user.username);
        data.setUser_id(String.valueOf(user.user_id));
        data.setRc_id(user.rc_id);
        data.setRc_token(user.rc_token);
        data.setInvite_code(user.invite_code);
        data.setCoin(user.coin);
        login.setData(data);
        LoginManager.getInstance().saveLogin(RuntimeEnvironment.getApplication(), login);
        SharePrefs.put(RuntimeEnvironment.getApplication(), "t0uBrKHkyHx6Sgrx", true);
        session(RuntimeEnvironment.getApplication(), server, user);
        return user;
    }

    /** A login session of the user on the server, in the app's cookie jar as a login answer leaves it. */
    private static void session(Context context, WishServer server, Store.User user) {
        HttpUrl base = HttpUrl.parse(server.base());
        // The cookie is parsed against the server base, so its domain and path default to that
        // host.
        Cookie cookie = Cookie.parse(base, WishServer.sessionCookie(server.store.openSession(user)));
        // A fresh jar writes the cookie to the shared preferences store, where jars built on the
        // same preferences load it.
        CookieJarFactory.create(context).saveFromResponse(base, Collections.singletonList(cookie));
    }
}
