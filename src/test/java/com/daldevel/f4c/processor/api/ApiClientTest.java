package com.daldevel.f4c.processor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.MessageCodeBean;
import com.daldevel.f4c.processor.bean.UnlockVideoBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.image.LoginManager;
import com.daldevel.server.Store;
import com.daldevel.server.TestServer;
import com.daldevel.server.WishServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private WishServer server;
    private ApiClient api;

    @Before
    public void setUp() {
        server = TestServer.start();
        api = ApiClient.getInstance();
        SharePrefs.put(context(), "t0uBrKHkyHx6Sgrx", false);
    }

    @Test
    public void smsLoginChecksTheCodeAndRegistersOnce() {
        String phone = "1380000" + (int) (Math.random() * 10000);
        LoginBean noCode = await(cb -> api.loginByPhone(phone, "", "1234", "token", cb));
        assertEquals(1010, noCode.getCode());

        String code = sendCode(phone);
        MessageCodeBean sent = lastSent;
        LoginBean wrong = await(cb -> api.loginByPhone(phone, "", code.equals("0000") ? "1111" : "0000",
                sent.getData().getParam_str(), cb));
        assertEquals(1010, wrong.getCode());

        LoginBean first = await(cb -> api.loginByPhone(phone, "", code, sent.getData().getParam_str(), cb));
        assertEquals(0, first.getCode());
        assertEquals(1, first.getData().getNew_user());

        String again = sendCode(phone);
        LoginBean second = await(cb -> api.loginByPhone(phone, "", again, lastSent.getData().getParam_str(), cb));
        assertEquals(first.getData().getUser_id(), second.getData().getUser_id());
        assertEquals(0, second.getData().getNew_user());
        // a used code does not log in twice
        assertNotEquals(0, this.<LoginBean>await(cb -> api.loginByPhone(phone, "", again, lastSent.getData().getParam_str(), cb)).getCode());
    }

    @Test
    public void signPaysOnceADayAndCallsNeedALogin() {
        assertEquals(401, this.<BaseResp>await(cb -> api.logout(cb)).getCode());
        LoginBean user = login(server.store.register(null));
        int coin = user.getData().getCoin();

        HomeTaskBean first = await(cb -> api.fetchHomeTask(cb));
        assertEquals(0, first.getData().getNum());
        HomeTaskBean second = await(cb -> api.fetchHomeTask(cb));
        assertEquals(1, second.getData().getNum());
        assertEquals(1, second.getData().getSign());
        LoginBean after = await(cb -> api.getUser(cb));
        assertEquals(coin + first.getData().getCoin(), after.getData().getCoin());
    }

    @Test
    public void unlockSpendsTheReceiversCoinsOrAnswers1111() {
        Store.User helper = server.store.register(null);
        Store.User receiver = server.store.register(null);
        Store.Help help = new Store.Help();
        help.id = server.store.nextId();
        help.helper = helper;
        help.receiver = receiver;
        help.pay = 30;
        help.status = 1;
        server.store.helps.add(help);
        login(receiver);

        receiver.coin = 20;
        UnlockVideoBean poor = await(cb -> api.unlockVideo(String.valueOf(help.id), "30", cb));
        assertEquals(1111, poor.getCode());

        receiver.coin = 50;
        int helperCoin = helper.coin;
        UnlockVideoBean unlocked = await(cb -> api.unlockVideo(String.valueOf(help.id), "30", cb));
        assertEquals(0, unlocked.getCode());
        assertEquals(2, unlocked.getData().getStatus());
        assertEquals(20, receiver.coin);
        assertEquals(helperCoin + 30, helper.coin);
    }

    private MessageCodeBean lastSent;

    /** Asks for an SMS code and reads it off the server's log. */
    private String sendCode(String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            lastSent = await(cb -> api.sendSmsCode(phone, cb));
        } finally {
            System.setOut(out);
        }
        assertEquals(0, lastSent.getCode());
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d{4})").matcher(log.toString());
        code.find();
        return code.group(1);
    }

    private LoginBean login(Store.User user) {
        LoginBean bean = new LoginBean();
        bean.setData(new LoginBean.DataBean());
        bean.getData().setRc_token(user.rc_token);
        bean.getData().setCoin(user.coin);
        SharePrefs.put(context(), "t0uBrKHkyHx6Sgrx", true);
        LoginManager.getInstance().saveLogin(context(), bean);
        return bean;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Consumer<ApiCallback<T>> call) {
        Object[] box = new Object[1];
        call.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                box[0] = response;
            }

            @Override
            public void onError(String msg) {
                box[0] = new AssertionError(msg);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (box[0] instanceof AssertionError || box[0] == null) {
            throw box[0] == null ? new AssertionError("no answer") : (AssertionError) box[0];
        }
        return (T) box[0];
    }
}
