/*
 * Tests the "more D-coins" screen and the task command path behind it. The first test logs in by
 * phone with the server's SMS code and seeds task counts. It then checks the counters, one paid
 * sign followed by a refused one, and that logging out ends the server session. The second test
 * sends commands straight to a TaskActionRegistry and starts tasks through TaskManager, checking
 * reply codes and counts. The third points ApiClient at a port that refuses connections and checks
 * a sign gets exactly one answer on the main thread.
 */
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
import com.daldevel.f4c.processor.bean.resp.TaskData;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.coin.TaskActionRegistry;
import com.daldevel.f4c.processor.coin.TaskManager;
import com.daldevel.f4c.processor.command.BizResponse;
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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.daldevel.f4c.TestSupport.find;
import static com.daldevel.f4c.TestSupport.login;
import static com.daldevel.f4c.TestSupport.register;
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
        // The server stores the SMS code only once the send request is handled, so the toast is
        // awaited before the code is read from smsCodes.
        until(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.store.smsCodes.get(phone).code);
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes itself once login succeeds, so isFinishing marks that the
        // session exists.
        until(login::isFinishing);
        // The user was created by the phone login, so it is looked up by phone number rather than
        // registered.
        Store.User ann = server.store.byPhone(phone);
        // One credit to task 4 and two to task 2 give the counters checked below: share at "2/3"
        // and release at "1/3".
        server.store.credit(ann, 4);
        server.store.credit(ann, 2);
        server.store.credit(ann, 2);

        // Each test is a new app process: the holders that kept an earlier test's app start anew, as the app starts them.
        ReflectionHelpers.setStaticField(HttpConfig.Builder.class, "sharedInstance", null);
        // Resetting sharedInstance to null lets this call build a new config with cookies enabled,
        // instead of reusing the one left by an earlier test.
        HttpFacade.getConfig(app).setCookieEnabled(true).submit();
        CookieHolder.getInstance(app);
        // The expected balance is computed before the screen opens: the current coins plus one
        // sign payment.
        int paid = ann.coin + server.store.task(1).payment;
        ReceiveCoinActivity more = Robolectric.buildActivity(ReceiveCoinActivity.class).setup().get();
        TextView share = more.findViewById(R.id.tv_share_day);
        TextView release = more.findViewById(R.id.tv_release_day);
        TextView sign = more.findViewById(R.id.tv_sign_sign);
        until(() -> "2/3".equals(share.getText().toString()) && "1/3".equals(release.getText().toString()));

        sign.performClick();
        until(() -> find(more, TDialog.class) != null && find(more, TDialog.class).getView() != null);
        // The balance has already risen by one payment when the dialog first shows.
        assertEquals(paid, ann.coin);
        find(more, TDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        // Confirming the dialog disables the sign view, which shows the sign was recorded.
        until(() -> !sign.isEnabled());

        // A second sign still opens the dialog, but confirming it brings the server's refusal
        // toast, and the balance stays at paid.
        sign.performClick();
        until(() -> find(more, TDialog.class) != null && find(more, TDialog.class).getView() != null);
        find(more, TDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        until(() -> "任务数超过最大值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(paid, ann.coin);

        // logging out from the Me tab ends the session on the server
        Intent meTab = new Intent(app, TestFragmentActivity.class).putExtra("CLZ_NAME", NewMeFragment.class.getName());
        // TestFragmentActivity hosts the fragment class named in CLZ_NAME, here the Me tab.
        TestFragmentActivity me = Robolectric.buildActivity(TestFragmentActivity.class, meTab).setup().get();
        me.findViewById(R.id.bt_loginout).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Success is judged on the server side: no session still maps to ann.
        until(() -> !server.store.sessions.containsValue(ann));
        // The callback may run off the test thread, so the code is kept in an AtomicInteger that
        // until can poll.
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
        // With the session gone, the user request answers with code 401.
        until(() -> code.get() == 401);
    }

    @Test
    public void aTaskIsAnsweredWithItsOwnReplyAndCountedOnce() {
        WishServer server = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        login(app, register(server, "Ann"));
        CookieHolder.getInstance(app);
        TaskActionRegistry registry = new TaskActionRegistry();
        List<BizResponse> answers = new CopyOnWriteArrayList<>();
        // The responder gets every command's reply. The list allows additions while until reads it
        // from the test thread.
        registry.setResponder((code, value) -> answers.add((BizResponse) value));
        // Each command is awaited before the next, so answers are indexed in send order.
        registry.sendCommand(902, app);
        until(() -> answers.size() == 1);
        // Command 172 with task id 2 replies with code -99, carrying a BaseResp whose own code is
        // 0.
        registry.sendCommand(172, 2);
        until(() -> answers.size() == 2);
        assertEquals(-99, answers.get(1).getCode());
        assertEquals(0, ((BaseResp) answers.get(1).getValue()).getCode());

        // a task whose request fails is answered as failed and not counted
        TaskData release = TaskManager.getInstance().findTask(4);
        // findTask returns the manager's own TaskData, so pointing its exec link at "task/none"
        // makes this task's request fail.
        release.getRel_link().setExec(server.base() + "task/none");
        registry.sendCommand(172, 4);
        until(() -> answers.size() == 3);
        // The failed task replies with -91, and its num stays 0.
        assertEquals(-91, answers.get(2).getCode());
        assertEquals(0, release.getNum());

        // started as home starts it: an id not in the list fails, a task in it counts once
        TaskData invite = TaskManager.getInstance().findTask(3);
        List<Integer> results = new CopyOnWriteArrayList<>();
        // Id 8 is not in the list and reports 2. Task 3 is in it, reports 1, and its num rises to
        // exactly 1. The order assertion expects the callbacks in call order.
        TaskManager.getInstance().startTaskWithCallback(8, (code, task) -> results.add(code));
        TaskManager.getInstance().startTaskWithCallback(3, (code, task) -> results.add(code));
        until(() -> results.size() == 2);
        assertEquals(Arrays.asList(2, 1), results);
        assertEquals(1, invite.getNum());
    }

    @Test
    public void aSignThatCannotReachTheServerIsAnsweredOnceOnTheMainThread() {
        // The current base is saved so the finally block can restore it for later tests.
        String base = System.getProperty(ApiClient.BASE_PROPERTY, ApiClient.DEFAULT_BASE);
        CookieHolder.getInstance(RuntimeEnvironment.getApplication());
        TaskActionRegistry registry = new TaskActionRegistry();
        List<Thread> answers = new CopyOnWriteArrayList<>();
        registry.setResponder((code, value) -> answers.add(Thread.currentThread()));
        // Nothing listens on port 1 of the loopback address, so the sign request fails to connect.
        System.setProperty(ApiClient.BASE_PROPERTY, "http://127.0.0.1:1/fs4/api/");
        try {
            registry.sendCommand(788, "1");
            // The test thread is the main looper thread, so this waits for an answer given on the
            // main thread.
            until(() -> answers.contains(Thread.currentThread()));
        } finally {
            System.setProperty(ApiClient.BASE_PROPERTY, base);
        }
        // Only one answer arrived by the time the main-thread answer was seen.
        assertEquals(1, answers.size());
    }
}
