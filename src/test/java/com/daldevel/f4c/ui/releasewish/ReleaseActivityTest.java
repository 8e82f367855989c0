package com.daldevel.f4c.ui.releasewish;

import android.widget.EditText;

import com.daldevel.f4c.view.R;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    @Test
    public void refusesARewardAboveTheUsersCoinsAndShowsTheServersRefusal() {
        WishServer server = TestServer.start();
        login(RuntimeEnvironment.getApplication(), register(server, "Ann"));
        // The wish count is taken before any click, so the later equality proves the refused
        // release never reached the store.
        int wishes = server.store.wishes.size();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();

        ((EditText) release.findViewById(R.id.et_video_name)).setText("Arrival");
        ((EditText) release.findViewById(R.id.et_video_coin)).setText("999");
        // The toast is checked right after the click with no waiting, because the coin limit is
        // checked locally before any request is made.
        release.findViewById(R.id.tv_wish_click).performClick();

        assertEquals("抱歉，当前无法发布大于自己D币值的悬赏金额数", ShadowToast.getTextOfLatestToast());
        assertEquals(wishes, server.store.wishes.size());

        // a name of blanks passes here but the server refuses it, and says why
        ((EditText) release.findViewById(R.id.et_video_name)).setText("  ");
        ((EditText) release.findViewById(R.id.et_video_coin)).setText("");
        // Here the refusal needs a server round trip, so the test polls for the error toast rather
        // than reading it straight away.
        release.findViewById(R.id.tv_wish_click).performClick();
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("错误信息"));
        assertEquals("错误信息：code=1001  心愿不能为空", ShadowToast.getTextOfLatestToast());
    }
}
