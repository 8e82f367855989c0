/*
 * Walks PhoneLoginActivity through code login against a local TestServer. open fills in the fixed
 * phone number, askCode clears any earlier code for it, taps send and returns the code the server
 * stored, and login types a code and taps log in. The first successful login for the number ends
 * on RegisterSuccessActivity and a later one ends on HomeActivity.
 */
package com.daldevel.f4c.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    private static final String PHONE = "13800000001";

    private static PhoneLoginActivity open() {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        return activity;
    }

    private static void login(PhoneLoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.bt_login).performClick();
    }

    private static String askCode(WishServer server, PhoneLoginActivity activity) throws Exception {
        // Removing the old entry first lets the wait tell a freshly sent code from a stale one.
        server.store.smsCodes.remove(PHONE);
        activity.findViewById(R.id.bt_send).performClick();
        TestSupport.until(() -> server.store.smsCodes.containsKey(PHONE) && "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the store, where the server keeps what the SMS would carry.
        return server.store.smsCodes.get(PHONE).code;
    }

    @Test
    public void newUserRegistersThenLogsStraightIntoHome() throws Exception {
        WishServer server = TestServer.start();
        PhoneLoginActivity activity = open();
        login(activity, "1234");
        // Logging in before any code was requested is refused at once, so no wait is needed before
        // checking the toast.
        assertEquals("请重新获取验证码", ShadowToast.getTextOfLatestToast());

        String code = askCode(server, activity);
        // The wrong code is 0000 unless that is the real code, in which case it is 1111, so it
        // never equals the real one.
        login(activity, code.equals("0000") ? "1111" : "0000");
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败:"));

        login(activity, code);
        TestSupport.until(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The successful first login must leave the user stored as logged in, checked through
        // LoginManager.
        assertTrue(LoginManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));

        PhoneLoginActivity again = open();
        // A new screen requests a new code, and since the number now has an account, the login
        // leads to HomeActivity.
        login(again, askCode(server, again));
        TestSupport.until(() -> again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
