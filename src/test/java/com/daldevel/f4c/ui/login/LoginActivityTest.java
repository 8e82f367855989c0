/*
 * Checks LoginActivity's tips, its button colouring, the user-agreement gate and the failed WeChat
 * and QQ logins against a local TestServer. The QQ test points ApiClient at a failing path through
 * the BASE_PROPERTY system property, and it restores the server's base in finally so that later
 * tests still reach the server.
 */
package com.daldevel.f4c.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.login.UserAgreementActivity;
import com.daldevel.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void showsInviteCoinsAndActsOnlyOnceTheAgreementIsChecked() throws Exception {
        TestServer.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.login_tips);
        // The tips text arrives asynchronously, so the test waits for any text before going on.
        TestSupport.until(() -> tips.getText().length() > 0);
        // each login button's word stands out from its button's fill
        for (int button : new int[]{R.id.re_wechat, R.id.re_qq, R.id.re_phone}) {
            TextView label = (TextView) ((ViewGroup) activity.findViewById(button)).getChildAt(0);
            // Each label's background must be a GradientDrawable, and its fill colour is compared
            // with the text colour, so a label drawn in the same colour as its fill fails.
            assertNotEquals(((GradientDrawable) label.getBackground()).getColor().getDefaultColor(), label.getCurrentTextColor());
        }

        activity.findViewById(R.id.re_phone).performClick();
        assertEquals("请同意用户协议！", ShadowToast.getTextOfLatestToast());
        // Without the agreement ticked, the click only shows the toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // Both permissions are granted beforehand so that the WeChat click goes on to its login
        // attempt, which fails here and is reported in a toast.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.re_wechat).performClick();
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("微信登录失败"));
        // tv_login opens the agreement screen, and with the box ticked the phone button now opens
        // PhoneLoginActivity.
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.re_phone).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedQqLoginIsShown() {
        String base = TestServer.start().base();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the server answers the QQ login with an HTTP error
        System.setProperty(ApiClient.BASE_PROPERTY, base + "down/");
        try {
            // notifyInteraction is called directly with an openid and token, so the QQ login is
            // sent to the failing server path and its error must show as a toast.
            activity.notifyInteraction(37, "qq-openid", "qq-token", null, "");
            TestSupport.until(() -> "QQ登录失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(ApiClient.BASE_PROPERTY, base);
        }
    }
}
