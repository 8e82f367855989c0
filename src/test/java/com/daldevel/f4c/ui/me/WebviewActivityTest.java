/*
 * Follows the feedback entry of the profile tab. Tapping it must start WebviewActivity with the
 * feedback page address in the url extra and a byte-array data extra ending in the user's openid.
 * That activity, launched with the same intent, must place an X5 WebView as the first child of its
 * page container.
 */
package com.daldevel.f4c.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.presenter.me.WebviewActivity;
import com.daldevel.f4c.view.R;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.wish.TestFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void feedbackOpensTheX5PageWithTheUserData() {
        Store.User user = TestSupport.login(TestServer.start(), "13200000001");
        Intent host = new Intent(RuntimeEnvironment.getApplication(), TestFragmentActivity.class)
                .putExtra("CLZ_NAME", NewMeFragment.class.getName());
        TestFragmentActivity me = Robolectric.buildActivity(TestFragmentActivity.class, host).setup().get();

        // Robolectric records the started intent instead of launching it, so it is read back from
        // the shadow and launched by hand below.
        me.findViewById(R.id.fb).performClick();
        Intent feedback = shadowOf(me).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("https://support.qq.com/products/YOUR_PRODUCT_ID", feedback.getStringExtra("url"));
        // Only the tail of the data bytes is checked: it must end with the openid pair carrying
        // the server user's user_id.
        assertTrue(new String(feedback.getByteArrayExtra("data")).endsWith("&openid=" + user.user_id));

        // Launching with the captured intent gives the activity exactly the extras the profile tab
        // sent.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, feedback).setup().get();
        ViewGroup container = page.findViewById(R.id.web_container);
        // The check is on the class of the view the activity created, so a plain platform WebView
        // in the container would fail it.
        assertTrue(container.getChildAt(0) instanceof com.tencent.smtt.sdk.WebView);
    }
}
