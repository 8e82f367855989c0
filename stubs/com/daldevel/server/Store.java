/*
 * Part of the app server's stand-in: the in-memory data the routes share.
 */
package com.daldevel.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    public static class User {
        public int user_id;
        public String phone;
        public String username;
        public String desc = "";
        public String avatar = "";
        public String sex = "";
        public String birthday = "";
        public String video_like = "";
        public int coin = 100;
        public String invite_code;
        public String rc_id;
        public String rc_token;
        public final Set<Integer> friends = ConcurrentHashMap.newKeySet();
    }

    private final AtomicInteger ids = new AtomicInteger(10000);
    public final List<User> users = new CopyOnWriteArrayList<>();

    /** Statistics by "day/user/type": how many reports arrived. */
    public final Map<String, Integer> statistics = new ConcurrentHashMap<>();

    /** The newest app version the server offers. */
    public volatile int versionCode = 1;
    public volatile String versionNotice = "";
    public volatile String versionUri = "";

    public synchronized User register(String phone) {
        User user = new User();
        user.user_id = ids.incrementAndGet();
        user.phone = phone;
        user.username = "用户" + user.user_id;
        user.invite_code = Integer.toString(user.user_id, 36).toUpperCase();
        user.rc_id = String.valueOf(user.user_id);
        user.rc_token = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    public User byToken(String token) {
        if (token == null) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.rc_token)) {
                return user;
            }
        }
        return null;
    }

    public User byId(String id) {
        for (User user : users) {
            if (String.valueOf(user.user_id).equals(id) || (user.rc_id != null && user.rc_id.equals(id))) {
                return user;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public List<User> others(User me) {
        List<User> list = new ArrayList<>();
        for (User user : users) {
            if (me == null || user.user_id != me.user_id) {
                list.add(user);
            }
        }
        return list;
    }

    public static String today() {
        return LocalDate.now().toString();
    }
}
