package com.daldevel.f4c.ui.receivecoin;

import android.widget.TextView;

import com.daldevel.f4c.processor.coin.CookieHolder;
import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.widget.tdialog.TDialog;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;

/** The six tasks of "more D-coins": loaded through the command router, signing through its commands. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCoinActivityTest {

    @Test
    public void signingCountsOnceAndASecondTryIsRefused() {
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(RuntimeEnvironment.getApplication(), ann);
        CookieHolder.getInstance(RuntimeEnvironment.getApplication());
        int paid = ann.coin + server.store.task(1).payment;
        ReceiveCoinActivity more = Robolectric.buildActivity(ReceiveCoinActivity.class).setup().get();
        TextView share = more.findViewById(R.id.tv_share_day);
        TextView sign = more.findViewById(R.id.tv_sign_sign);
        until(() -> "0/3".equals(share.getText().toString()));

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
    }
}
