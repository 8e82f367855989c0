package com.daldevel.f4c.processor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.daldevel.f4c.TestSupport;
import com.daldevel.f4c.processor.bean.HomeTaskBean;
import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.bean.MessageCodeBean;
import com.daldevel.f4c.processor.bean.UnlockVideoBean;
import com.daldevel.f4c.processor.bean.resp.UserRelationshipBean;
import com.daldevel.f4c.processor.bean.resp.base.BaseResp;
import com.daldevel.f4c.processor.util.SharePrefs;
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
import java.util.HashMap;
import java.util.Map;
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
        SharePrefs.put(RuntimeEnvironment.getApplication(), "t0uBrKHkyHx6Sgrx", false);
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
        int coin = TestSupport.login(server, null).coin;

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
        Store.User receiver = TestSupport.login(server, null);
        Store.Help help = new Store.Help();
        help.id = server.store.nextId();
        help.helper = server.store.register(null);
        help.receiver = receiver;
        help.pay = 30;
        help.status = 1;
        server.store.helps.add(help);

        receiver.coin = 20;
        UnlockVideoBean poor = await(cb -> api.unlockVideo(String.valueOf(help.id), "30", cb));
        assertEquals(1111, poor.getCode());

        receiver.coin = 50;
        int helperCoin = help.helper.coin;
        UnlockVideoBean unlocked = await(cb -> api.unlockVideo(String.valueOf(help.id), "30", cb));
        assertEquals(0, unlocked.getCode());
        assertEquals(2, unlocked.getData().getStatus());
        assertEquals(20, receiver.coin);
        assertEquals(helperCoin + 30, help.helper.coin);
    }

    @Test
    public void addFriendIsRecordedForBothUsers() {
        Store.User other = server.store.register(null);
        Store.User me = TestSupport.login(server, null);
        Map<String, Object> friend = new HashMap<>();
        friend.put("rc_id", other.rc_id);
        assertEquals(0, this.<BaseResp>await(cb -> api.addFriend(friend, cb)).getCode());

        UserRelationshipBean mine = await(cb -> api.fetchFriends(cb));
        assertEquals(other.rc_id, mine.getData().get(0).getRc_id());
        assertEquals(1, other.friends.size());
        assertTrue(other.friends.contains(me.user_id));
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
        try {
            TestSupport.until(() -> box[0] != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (box[0] instanceof AssertionError) {
            throw (AssertionError) box[0];
        }
        return (T) box[0];
    }
}
