/*
 * Part of the app server's stand-in: friend recommendations, friendships (kept for both users),
 * search and other users' public profiles.
 */
package com.daldevel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FriendRoutes {

    static void register(WishServer server) {
        Store store = server.store;
        server.route("guide/friend_rec", call -> WishServer.ok(recommend(store, call.user, 0)));
        server.route("home/friend_rec", call -> {
            // Each call of a user gives the next page; past the end it gives none and starts again.
            Store.User user = call.user;
            if (user == null) {
                return WishServer.ok(recommend(store, null, 0));
            }
            List<Object> page = recommend(store, user, user.friendCursor);
            user.friendCursor = page.isEmpty() ? 0 : user.friendCursor + page.size();
            return WishServer.ok(page);
        });
        server.route("friend/add", call -> {
            // Some callers send the friend's id under an empty name.
            befriend(store, call.requireUser(), call.params.getOrDefault("rc_id", call.param("")));
            return WishServer.ok(null);
        });
        server.route("friend/add_batch", call -> {
            Store.User user = call.requireUser();
            JsonArray friends;
            try {
                friends = new Gson().fromJson(call.param("friends"), JsonArray.class);
            } catch (RuntimeException e) {
                throw new WishServer.ApiError(1000, "好友列表格式错误");
            }
            if (friends == null) {
                throw new WishServer.ApiError(1000, "好友列表为空");
            }
            for (JsonElement friend : friends) {
                JsonElement id = friend.getAsJsonObject().get("rc_id");
                if (id != null && store.byId(id.getAsString()) != null) {
                    befriend(store, user, id.getAsString());
                }
            }
            return WishServer.ok(null);
        });
        server.route("friend/list", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            for (Integer id : user.friends) {
                Store.User friend = store.byId(String.valueOf(id));
                list.add(WishServer.map("is_friend", 1, "rc_id", friend.rc_id, "nickname", friend.username,
                        "avatar", friend.avatar, "operate_id", user.rc_id, "friend_from", "friend",
                        "client_id", friend.rc_id, "desc", friend.desc));
            }
            return WishServer.ok(list);
        });
        server.route("friend/search", call -> {
            Store.User user = call.requireUser();
            String keyword = call.params.getOrDefault("keyword", "").trim();
            List<Object> list = new ArrayList<>();
            for (Store.User other : store.others(user)) {
                if (!keyword.isEmpty() && (other.username.contains(keyword) || (other.phone != null && other.phone.contains(keyword)))) {
                    list.add(publicProfile(store, user, other, "search"));
                }
            }
            return WishServer.ok(list);
        });
        server.route("friend/info", call -> {
            Store.User user = call.requireUser();
            Store.User other = store.byId(call.param("id"));
            if (other == null) {
                throw new WishServer.ApiError(1001, "用户不存在");
            }
            Map<String, Object> info = publicProfile(store, user, other, "friend");
            info.put("client_id", other.rc_id);
            info.put("operate_id", user.rc_id);
            return WishServer.ok(info);
        });
        server.route("friend/notify", call -> {
            call.requireUser();
            if (store.byId(call.param("id")) == null) {
                throw new WishServer.ApiError(1001, "用户不存在");
            }
            return WishServer.ok(null);
        });
    }

    /** Up to 10 other users from the given position, not friends of the caller yet. */
    private static List<Object> recommend(Store store, Store.User user, int from) {
        List<Store.User> candidates = new ArrayList<>();
        for (Store.User other : store.others(user)) {
            if (user == null || !user.friends.contains(other.user_id)) {
                candidates.add(other);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = from; i < candidates.size() && list.size() < 10; i++) {
            list.add(publicProfile(store, user, candidates.get(i), "recommend"));
        }
        return list;
    }

    /** Another user as the caller may see them (credit: videos they sent); their token stays on the server. */
    static Map<String, Object> publicProfile(Store store, Store.User me, Store.User other, String from) {
        int credit = 0;
        for (Store.Help help : store.helps) {
            credit += help.helper == other && help.status >= 1 ? 1 : 0;
        }
        return WishServer.map("avatar", other.avatar, "username", other.username, "desc", other.desc,
                "credit", credit, "is_friend", me != null && me.friends.contains(other.user_id) ? 1 : 0,
                "rc_id", other.rc_id, "rc_token", "", "friend_from", from);
    }

    static void befriend(Store store, Store.User user, String id) {
        Store.User other = store.byId(id);
        if (other == null) {
            throw new WishServer.ApiError(1001, "用户不存在");
        }
        if (other == user) {
            throw new WishServer.ApiError(1002, "不能添加自己为好友");
        }
        user.friends.add(other.user_id);
        other.friends.add(user.user_id);
    }
}
