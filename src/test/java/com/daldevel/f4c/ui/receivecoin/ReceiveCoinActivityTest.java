package com.daldevel.f4c.ui.receivecoin;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenex.http.HttpFacade;
import com.belvenex.http.config.HttpConfig;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.coin.CookieHolder;
import com.daldevel.f4c.ui.login.PhoneLoginActivity;
import com.daldevel.f4c.ui.me.NewMeFragment;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;
import com.daldevel.wish.TestFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;

/** The six tasks of "more D-coins": loaded through the command router, signing through its commands, as the user who logged in. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCoinActivityTest {

    @Test
    public void theTasksOfTheUserLoggedInByPhoneCountAndSignOnceUntilLogout() {
        WishServer server = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        String phone = "13711110001";
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.bt_send).performClick();
        until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.store.smsCodes.get(phone).code);
        login.findViewById(R.id.bt_login).performClick();
        until(login::isFinishing);
        Store.User ann = server.store.byPhone(phone);
        server.store.credit(ann, 4);
        server.store.credit(ann, 2);
        server.store.credit(ann, 2);

        // Each test is a new app process: the holders that kept an earlier test's app start anew, as the app starts them.
        ReflectionHelpers.setStaticField(HttpConfig.Builder.class, "sharedInstance", null);
        HttpFacade.getConfig(app).setCookieEnabled(true).submit();
        CookieHolder.getInstance(app);
        int paid = ann.coin + server.store.task(1).payment;
        ReceiveCoinActivity more = Robolectric.buildActivity(ReceiveCoinActivity.class).setup().get();
        TextView share = more.findViewById(R.id.tv_share_day);
        TextView release = more.findViewById(R.id.tv_release_day);
        TextView sign = more.findViewById(R.id.tv_sign_sign);
        until(() -> "2/3".equals(share.getText().toString()) && "1/3".equals(release.getText().toString()));

        sign.performClick();
        until(() -> find(more, TDialog.class) != null && find(more, TDialog.class).getView() != null);
        assertEquals(paid, ann.coin);
        find(more, TDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        until(() -> !sign.isEnabled());

        sign.performClick();
        until(() -> find(more, TDialog.class) != null && find(more, TDialog.class).getView() != null);
        find(more, TDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        until(() -> "任务数超过最大值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(paid, ann.coin);

        // logging out from the Me tab ends the session on the server
        Intent meTab = new Intent(app, TestFragmentActivity.class).putExtra("CLZ_NAME", NewMeFragment.class.getName());
        TestFragmentActivity me = Robolectric.buildActivity(TestFragmentActivity.class, meTab).setup().get();
        me.findViewById(R.id.bt_loginout).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        until(() -> !server.store.sessions.containsValue(ann));
        AtomicInteger code = new AtomicInteger();
        ApiClient.getInstance().getUser(new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean answer) {
                code.set(answer.getCode());
            }

            @Override
            public void onError(String msg) {
            }
        });
        until(() -> code.get() == 401);
    }
}
