package com.daldevel.f4c;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.WishServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waiting for server answers, and a user logged in as the app stores one. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (server answers come from OkHttp threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("condition not met in 5 s");
            }
            Thread.sleep(20);
        }
    }

    /** Registers a user on the server and stores its login in the app. */
    public static Store.User login(WishServer server, String phone) {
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
        return user;
    }
}
