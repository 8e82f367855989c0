/*
 * Part of the app server's stand-in: SMS login (the code is printed on the log), QQ and WeChat
 * sign-in, each opening a login session that a cookie carries until logout, profiles with
 * avatars, invite codes and the files the server keeps.
 */
package com.daldevel.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(WishServer server) {
        Store store = server.store;
        server.route("user/sms_code", call -> {
            String phone = call.param("phone");
            if (phone == null || !phone.matches("\\d{6,15}")) {
                throw new WishServer.ApiError(1003, "手机号格式不正确");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            Store.Sms sms = new Store.Sms(code, UUID.randomUUID().toString());
            store.smsCodes.put(phone, sms);
            System.out.println("SMS code for " + phone + ": " + code);
            return WishServer.ok(WishServer.map("param_str", sms.token));
        });
        server.route("user/login/phone", call -> {
            String phone = call.param("phone");
            Store.Sms sms = phone == null ? null : store.smsCodes.get(phone);
            if (sms == null || !sms.token.equals(call.param("token"))) {
                throw new WishServer.ApiError(1010, "请先获取验证码");
            }
            if (!sms.code.equals(call.param("code"))) {
                throw new WishServer.ApiError(1010, "验证码错误");
            }
            store.smsCodes.remove(phone);
            Store.User user = store.byPhone(phone);
            if (user != null) {
                call.openSession(store, user);
                return WishServer.ok(profile(user, 0, 0));
            }
            user = store.register(phone);
            call.openSession(store, user);
            return WishServer.ok(profile(user, 1, useInviteCode(store, user, call.param("invite_code"))));
        });
        server.route("user/login/qq", call -> signIn(store, call, "qq:" + call.param("openid"), null));
        server.route("user/login/wechat", call -> signIn(store, call, "wx:" + call.param("code"), call.param("invite_code")));
        server.route("user/info", call -> WishServer.ok(profile(call.requireUser(), 0, 0)));
        server.route("user/logout", call -> {
            call.requireUser();
            store.sessions.remove(call.session);
            return WishServer.ok(null);
        });
        server.route("user/update", call -> {
            Store.User user = call.requireUser();
            String name = call.param("username");
            if (name != null && !name.trim().isEmpty()) {
                user.username = name.trim();
            }
            user.desc = call.params.getOrDefault("desc", user.desc);
            user.sex = call.params.getOrDefault("sex", user.sex);
            user.birthday = call.params.getOrDefault("birthday", user.birthday);
            user.video_like = call.params.getOrDefault("video_like", user.video_like);
            if (call.files.containsKey("avatar")) {
                user.avatar = keepFile(store, call, "avatar");
            }
            return WishServer.ok(profile(user, 0, 0));
        });
        server.route("user/video_likes", call -> {
            List<Object> list = new ArrayList<>();
            for (String text : store.videoLikes) {
                list.add(WishServer.map("text", text, "isChecked", false));
            }
            return WishServer.ok(list);
        });
        server.route("user/introductions", call -> WishServer.ok(store.introductions));
        server.route("invite/coin", call -> WishServer.ok(WishServer.map("coin", store.inviteCoin)));
        server.route("invite/info", call -> {
            Store.User user = call.requireUser();
            return WishServer.ok(WishServer.map("invite_coin", store.inviteCoin, "invite", user.invites,
                    "coin", user.inviteCoin, "code", user.invite_code));
        });
        server.route("files/*", call -> {
            byte[] file = store.files.get(call.path.substring(call.path.lastIndexOf('/') + 1));
            if (file == null) {
                throw new WishServer.ApiError(404, "no such file");
            }
            return file;
        });
    }

    /** The user of a sign-in service account, registered on the first sign-in. */
    private static Object signIn(Store store, WishServer.Call call, String openid, String inviteCode) {
        Store.User user = store.byOpenid(openid);
        if (user != null) {
            call.openSession(store, user);
            return WishServer.ok(profile(user, 0, 0));
        }
        user = store.register(null);
        user.openid = openid;
        call.openSession(store, user);
        return WishServer.ok(profile(user, 1, useInviteCode(store, user, inviteCode)));
    }

    /** A new user's invite code pays both users; 1 when it was used. */
    private static int useInviteCode(Store store, Store.User user, String code) {
        Store.User inviter = store.byInviteCode(code);
        if (inviter == null || inviter == user) {
            return 0;
        }
        synchronized (store) {
            user.coin += store.inviteCoin;
            inviter.coin += store.inviteCoin;
            inviter.inviteCoin += store.inviteCoin;
            inviter.invites++;
        }
        store.credit(inviter, 8);
        return 1;
    }

    /** Stores an uploaded file under a new name and gives the address it is served at. */
    static String keepFile(Store store, WishServer.Call call, String part) {
        String original = call.fileNames.getOrDefault(part, "");
        String name = UUID.randomUUID() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
        store.files.put(name, call.files.get(part));
        return call.link("files/" + name);
    }

    /** The user as the app keeps it after login (LoginBean.data). */
    static Map<String, Object> profile(Store.User user, int newUser, int usedInviteCode) {
        return WishServer.map("username", user.username, "desc", user.desc, "sex", user.sex,
                "birthday", user.birthday, "video_like", user.video_like, "avatar", user.avatar,
                "rc_id", user.rc_id, "rc_token", user.rc_token, "new_user", newUser,
                "use_invite_code", usedInviteCode, "invite_code", user.invite_code, "coin", user.coin,
                "user_id", String.valueOf(user.user_id));
    }
}
