/*
 * Part of the app server's stand-in: wishes (publish, list, remove, confirm), users recommended
 * for a wish, requests sent to them and the wishes listed for each user.
 */
package com.daldevel.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WishRoutes {

    static void register(WishServer server) {
        Store store = server.store;
        server.route("wish/publish", call -> {
            Store.User user = call.requireUser();
            String title = call.params.getOrDefault("title", "").trim();
            if (title.isEmpty()) {
                throw new WishServer.ApiError(1001, "心愿不能为空");
            }
            int coin = call.intParam("coin", 0);
            if (coin < 0 || coin > user.coin) {
                throw new WishServer.ApiError(1003, "D币不足");
            }
            Store.Wish wish = new Store.Wish();
            wish.id = store.nextId();
            wish.owner = user;
            wish.title = title;
            wish.desc = call.params.getOrDefault("desc", "");
            wish.coin = coin;
            wish.ts = System.currentTimeMillis() / 1000;
            store.wishes.add(wish);
            store.credit(user, 4);
            return WishServer.ok(WishServer.map("amo", 1, "wish_id", wish.id,
                    "rec_url", call.link("wish/rec_users?wish_id=" + wish.id)));
        });
        server.route("wish/mine", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            for (Store.Wish wish : newestFirst(store, user, false)) {
                list.add(WishServer.map("user", WishServer.map("avatar", user.avatar, "username", user.username),
                        "ts", wish.ts, "title", wish.title, "desc", wish.desc, "status", wish.status,
                        "coin", wish.coin, "wish_id", wish.id,
                        "rel_link", WishServer.map("remove_url", call.link("wish/remove?wish_id=" + wish.id),
                                "rec_url", call.link("wish/rec_users?wish_id=" + wish.id))));
            }
            return WishServer.ok(list);
        });
        server.route("wish/remove", call -> {
            own(store, call).removed = true;
            return WishServer.ok(null);
        });
        server.route("wish/confirm", call -> {
            own(store, call).status = 2;
            return WishServer.ok(null);
        });
        server.route("wish/videos", call -> {
            own(store, call).videos = call.param("videos");
            return WishServer.ok(null);
        });
        server.route("wish/rec_users", call -> {
            Store.Wish wish = own(store, call);
            List<Object> list = new ArrayList<>();
            for (Store.User other : store.others(wish.owner)) {
                list.add(WishServer.map(
                        "user", WishServer.map("avatar", other.avatar, "username", other.username, "desc", other.desc,
                                "rc_id", other.rc_id, "header_url", other.avatar, "name", other.username),
                        "status", wish.requestedTo.contains(other.user_id) ? 1 : 0,
                        "rel_link", WishServer.map("send_request",
                                call.link("wish/request/send?wish_id=" + wish.id + "&to=" + other.rc_id))));
            }
            return WishServer.page(call, list, "wish/rec_users?wish_id=" + wish.id, true);
        });
        server.route("wish/request/send", call -> {
            Store.Wish wish = own(store, call);
            Store.User to = store.byId(call.param("to"));
            if (to == null || to == wish.owner) {
                throw new WishServer.ApiError(1001, "用户不存在");
            }
            wish.requestedTo.add(to.user_id);
            return WishServer.ok(null);
        });
        server.route("wish/request/rec", call -> {
            // Open wishes of others: those sent to the caller first, then the rest, newest first.
            Store.User user = call.requireUser();
            List<Store.Wish> sent = new ArrayList<>();
            List<Store.Wish> rest = new ArrayList<>();
            for (Store.Wish wish : newestFirst(store, null, true)) {
                if (wish.owner != user && wish.status != 2) {
                    (wish.requestedTo.contains(user.user_id) ? sent : rest).add(wish);
                }
            }
            sent.addAll(rest);
            List<Object> list = new ArrayList<>();
            for (Store.Wish wish : sent) {
                list.add(WishServer.map("user", WishServer.map("avatar", wish.owner.avatar,
                                "username", wish.owner.username, "rc_id", wish.owner.rc_id),
                        "ts", wish.ts, "title", wish.title, "desc", wish.desc, "pay", wish.coin, "wish_id", wish.id));
            }
            return WishServer.page(call, list, "wish/request/rec", true);
        });
        server.route("published_wishes", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            for (Store.Wish wish : newestFirst(store, user, false)) {
                Map<String, Object> request = WishServer.map("ts", wish.ts, "title", wish.title, "desc", wish.desc,
                        "pay", wish.coin, "rel_link", WishServer.map(
                                "wi_recommend_users", call.link("wish/rec_users?wish_id=" + wish.id),
                                "not_interested", call.link("wish/remove?wish_id=" + wish.id)));
                boolean answered = false;
                for (Store.Help help : store.helps) {
                    if (help.wish == wish && help.status >= 1) {
                        answered = true;
                        list.add(WishServer.map("request", request, "response", VideoRoutes.response(call, help)));
                    }
                }
                if (!answered) {
                    list.add(WishServer.map("request", request, "response", WishServer.map("status", -1, "id", "0",
                            "video_name", "", "cover_url", "", "size", 0, "complaint", 0, "rel_link", WishServer.map(
                                    "download", "", "report", "", "accept", "", "not_interested", ""))));
                }
            }
            return WishServer.page(call, list, "published_wishes", true);
        });
    }

    /** The caller's wish named by wish_id. */
    private static Store.Wish own(Store store, WishServer.Call call) {
        Store.User user = call.requireUser();
        Store.Wish wish = store.wish(call.intParam("wish_id", 0));
        if (wish == null || wish.owner != user) {
            throw new WishServer.ApiError(1001, "心愿不存在");
        }
        return wish;
    }

    /** The owner's wishes (or everyone's with all), newest first, removed ones left out. */
    private static List<Store.Wish> newestFirst(Store store, Store.User owner, boolean all) {
        List<Store.Wish> list = new ArrayList<>();
        for (Store.Wish wish : store.wishes) {
            if (!wish.removed && (all || wish.owner == owner)) {
                list.add(0, wish);
            }
        }
        return list;
    }
}
