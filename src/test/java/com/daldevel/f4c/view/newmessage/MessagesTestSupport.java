package com.daldevel.f4c.view.newmessage;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.UserCache;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.WishServer;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users on the test server, logged in to the app and the IM client the way login leaves them. */
public final class MessagesTestSupport {

    private static int phones = 0;

    public static Store.User register(WishServer server, String name) {
        Store.User user = server.store.register("139" + System.nanoTime() % 100000000L + (phones++));
        user.username = name;
        return user;
    }

    /** Saves the login as the login screens do and connects the IM client with the user's token. */
    public static void login(Context context, Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rc_id", user.rc_id);
        data.put("rc_token", user.rc_token);
        data.put("username", user.username);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("data", data);
        Gson gson = new Gson();
        LoginManager.getInstance().saveLogin(context, gson.fromJson(gson.toJson(body), LoginBean.class));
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
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
