/*
 * Checks that the WeChat entry activity passes every intent it receives to the SDK, and that a
 * successful auth response is sent as a local broadcast and closes the activity. The static SDK
 * handle is swapped for a dynamic proxy that records handleIntent calls, and it is put back in a
 * finally block so later tests get the real one.
 */
package com.daldevel.wishshare.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.daldevel.f4c.view.AppManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handsEachIntentToTheSdkAndBroadcastsTheAuthCode() {
        final List<Intent> handled = new ArrayList<>();
        // AppManager.wxApi is a static shared by every test in the process, so the original is
        // saved before it is replaced.
        IWXAPI realApi = AppManager.wxApi;
        AppManager.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        handled.add((Intent) args[0]);
                    }
                    // Methods that return boolean get true and all others get null; only
                    // handleIntent's argument is recorded.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        final List<String> codes = new ArrayList<>();
        // A local receiver on "com.wechat.code" collects the code extra of each broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("com.wechat.code"));
        try {
            ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).create();
            Intent second = new Intent().putExtra("n", 2);
            controller.newIntent(second);
            // Two handled intents show that both the launch intent from create and the one passed
            // to newIntent reached the SDK, in that order.
            assertEquals(2, handled.size());
            assertEquals(2, handled.get(1).getIntExtra("n", 0));

            SendAuth.Resp resp = new SendAuth.Resp();
            // errCode 0 is the success case in which the activity passes the code on.
            resp.errCode = 0;
            resp.code = "auth-code";
            controller.get().onResp(resp);
            // The looper is drained before reading the codes, in case the broadcast is delivered
            // through a post.
            ShadowLooper.idleMainLooper();
            assertEquals("auth-code", codes.get(0));
            assertTrue(controller.get().isFinishing());
        } finally {
            AppManager.wxApi = realApi;
        }
    }
}
