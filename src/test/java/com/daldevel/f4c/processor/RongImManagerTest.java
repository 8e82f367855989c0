/*
 * Runs the IM handling against the test server. When another user sends a coin message, the app
 * must broadcast it with action "update_current_session" and extra "result", and post one
 * notification titled with the sender's name. That notification must open SessionActivity for the
 * sender. When a second client connects with the same token, the app must show its toast, start
 * LoginActivity and drop the saved login.
 */
package com.daldevel.f4c.processor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daldevel.f4c.processor.bean.message.CoinMessage;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.ui.login.LoginActivity;
import com.daldevel.f4c.ui.newmessage.SessionActivity;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.post;
import static com.daldevel.f4c.TestSupport.register;
import static com.daldevel.f4c.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RongImManagerTest {

    @Test
    public void receivedMessageIsBroadcastAndNotifiedAndTheNotificationOpensTheChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        Store.User bob = register(server, "Bob");
        // Logging in connects the IM client, so messages sent after this line reach it.
        login(app, ann);
        List<Message> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("result"));
            }
        }, new IntentFilter("update_current_session"));

        // The app must turn this message type name and JSON body into a CoinMessage with content
        // "5".
        post(server, bob, ann, "stkj:coin", "{\"content\":\"5\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both, since the broadcast and the notification may arrive at different times.
        until(() -> received.size() == 1 && shadowOf(manager).getAllNotifications().size() == 1);

        // The message's target id is the sender, the other party of the private chat.
        assertEquals(bob.rc_id, received.get(0).getTargetId());
        assertTrue(received.get(0).getContent() instanceof CoinMessage);
        assertEquals("5", ((CoinMessage) received.get(0).getContent()).getContent());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());

        // Sends the notification's pending intent as a tap would; the activity start is awaited
        // next.
        notification.contentIntent.send();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.rc_id, chat.getStringExtra("id"));
    }

    @Test
    public void anotherClientConnectingAsTheSameUserLogsThisAppOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WishServer server = TestServer.start();
        Store.User ann = register(server, "Ann");
        login(app, ann);
        // Set up so that the test can read, from its shadow, the activity started after the
        // logout.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // A second connect with the same token, from a client outside the app, as another device
        // would make it.
        Request connect = new Request.Builder().url(server.base() + "im/connect").header("token", ann.rc_token).build();
        try (Response response = new OkHttpClient().newCall(connect).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
        // Waits for the app's toast with exactly this text.
        until(() -> "你的账号已在其他设备登录，当前设备将退出此账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The saved login must be cleared as part of the logout.
        assertNull(LoginManager.getInstance().getLogin(app));
    }
}
