/*
 * Part of the app server's stand-in: videos sent to help a wish (registration, upload in pieces,
 * status, unlock with coins, download), the home video feed, video reports and complaints.
 */
package com.daldevel.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class VideoRoutes {

    static void register(WishServer server) {
        Store store = server.store;
        server.route("home/video_rec", call -> {
            List<Object> list = new ArrayList<>();
            for (Store.Help help : store.helps) {
                if (help.status >= 1) {
                    list.add(0, WishServer.map("avatar", help.helper.avatar, "username", help.helper.username,
                            "video_name", help.fileName, "cover_url", "", "video_id", String.valueOf(help.id),
                            "rc_id", help.helper.rc_id));
                }
            }
            return WishServer.page(call, list, "home/video_rec", false);
        });
        server.route("video/claim", call -> {
            Store.User user = call.requireUser();
            store.claims.add(user.user_id + "/" + call.param("video_id"));
            return WishServer.ok(null);
        });
        server.route("video/report", call -> {
            Store.User user = call.requireUser();
            String target = call.param("video_id");
            for (Store.Report report : store.reports) {
                if ("video".equals(report.kind) && report.userId == user.user_id && report.target.equals(target)) {
                    throw new WishServer.ApiError(1002, "该视频已举报过");
                }
            }
            report(store, call, user, "video", target, call.param("reason"));
            return WishServer.ok(null);
        });
        server.route("help/create", call -> {
            Store.User user = call.requireUser();
            JsonObject offer = new Gson().fromJson(call.params.getOrDefault("help", "{}"), JsonObject.class);
            int wishId = offer.has("wish_id") ? offer.get("wish_id").getAsInt() : 0;
            Store.Wish wish = store.wish(wishId);
            if (wishId != 0 && (wish == null || wish.status == 2)) {
                throw new WishServer.ApiError(1001, "心愿已完成或不存在");
            }
            Store.User receiver = wish != null ? wish.owner
                    : store.byId(offer.has("client_id") ? offer.get("client_id").getAsString() : null);
            if (receiver == null) {
                throw new WishServer.ApiError(1003, "用户不存在");
            }
            if (receiver == user) {
                throw new WishServer.ApiError(1002, "不能帮助自己的心愿");
            }
            Store.Help help = new Store.Help();
            help.id = store.nextId();
            help.helper = user;
            help.receiver = receiver;
            help.wish = wish;
            help.pay = offer.has("pay") ? offer.get("pay").getAsInt() : wish == null ? 0 : wish.coin;
            store.helps.add(help);
            store.credit(user, 5);
            return WishServer.ok(WishServer.map("help_id", help.id));
        });
        server.route("help/upload", call -> {
            Store.Help help = sent(store, call, call.intParam("help_id", 0));
            String md5 = call.params.getOrDefault("file_md5", "");
            synchronized (help) {
                if (!md5.equals(help.md5)) {
                    help.md5 = md5;
                    help.data = new byte[0];
                    help.status = 0;
                }
                help.fileName = call.params.getOrDefault("file_name", "");
                help.length = Long.parseLong(call.params.getOrDefault("file_length", "0"));
                return WishServer.ok(upload(help));
            }
        });
        server.route("video/upload", call -> {
            // One piece of the file, at the given offset, for the caller's upload with that md5.
            Store.User user = call.requireUser();
            Store.Help help = null;
            for (Store.Help each : store.helps) {
                if (each.helper == user && each.md5.equals(call.param("file_md5"))) {
                    help = each;
                }
            }
            if (help == null || !call.files.containsKey("file")) {
                throw new WishServer.ApiError(1001, "上传未登记");
            }
            synchronized (help) {
                int offset = (int) Math.min(help.data.length, Math.max(0, call.intParam("offset", help.data.length)));
                byte[] piece = call.files.get("file");
                byte[] data = Arrays.copyOf(help.data, (int) Math.min(help.length, offset + piece.length));
                System.arraycopy(piece, 0, data, offset, data.length - offset);
                help.data = data;
                if (help.data.length == help.length && help.status == 0) {
                    help.status = 1;
                    if (help.wish != null && help.wish.status == 0) {
                        help.wish.status = 1;
                    }
                }
                return WishServer.ok(upload(help));
            }
        });
        server.route("help/status", call -> {
            Store.User user = call.requireUser();
            Store.Help help = store.help(call.intParam("help_id", 0));
            if (help == null || (help.helper != user && help.receiver != user)) {
                throw new WishServer.ApiError(1001, "视频不存在");
            }
            boolean mine = help.helper == user;
            int status = mine ? (help.status >= 1 ? 1 : 4114) : help.status;
            return WishServer.ok(WishServer.map("status", status, "cover_url", "",
                    "download_url", help.status >= 1 ? fileLink(call, help) : ""));
        });
        server.route("help/unlock", call -> {
            Store.Help help = received(store, call);
            unlock(store, help);
            return WishServer.ok(WishServer.map("status", help.status));
        });
        server.route("help/accept", call -> {
            Store.Help help = received(store, call);
            if (help.status == 1 && help.receiver.coin < help.pay) {
                return WishServer.ok(WishServer.map("status", 900));
            }
            unlock(store, help);
            return WishServer.ok(WishServer.map("status", help.status));
        });
        server.route("help/reject", call -> {
            received(store, call).status = -1;
            return WishServer.ok(null);
        });
        server.route("help/downloaded", call -> {
            Store.Help help = received(store, call);
            if (help.status == 2) {
                help.status = 3;
            }
            return WishServer.ok(null);
        });
        server.route("help/transfer", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            for (Store.Help help : store.helps) {
                if (help.receiver == user && help.status >= 2) {
                    list.add(WishServer.map("wi_id", help.id, "msg_id", help.id, "file_name", help.fileName,
                            "cover_url", "", "file_length", help.length, "download", fileLink(call, help),
                            "status", help.status, "invalid", 0));
                }
            }
            return WishServer.ok(list);
        });
        server.route("help/file", call -> {
            Store.Help help = store.help(call.intParam("help_id", 0));
            if (help == null || !help.key.equals(call.param("key"))) {
                throw new WishServer.ApiError(404, "no such file");
            }
            if (help.status < 2) {
                throw new WishServer.ApiError(403, "视频未解锁");
            }
            return help.data;
        });
        server.route("help/complain", call -> {
            Store.User user = call.requireUser();
            String text = call.param("desc");
            int helpId = call.intParam("help_id", 0);
            if (call.param("report") != null) {
                JsonObject report = new Gson().fromJson(call.param("report"), JsonObject.class);
                helpId = report.has("help_id") ? report.get("help_id").getAsInt() : 0;
                text = report.has("desc") ? report.get("desc").getAsString() : "";
            }
            Store.Help help = store.help(helpId);
            if (help == null || help.receiver != user) {
                throw new WishServer.ApiError(1001, "视频不存在");
            }
            help.complaint = 1;
            report(store, call, user, "help", String.valueOf(helpId), text);
            return WishServer.ok(null);
        });
    }

    /** A help as the published-wishes list shows its answer. */
    static Map<String, Object> response(WishServer.Call call, Store.Help help) {
        return WishServer.map("status", help.status, "id", String.valueOf(help.id), "video_name", help.fileName,
                "cover_url", "", "size", help.length, "complaint", help.complaint,
                "rel_link", WishServer.map("download", help.status >= 2 ? fileLink(call, help) : "",
                        "report", call.link("help/complain?help_id=" + help.id),
                        "accept", call.link("help/accept?help_id=" + help.id),
                        "not_interested", call.link("help/reject?help_id=" + help.id)));
    }

    /** Unlocking pays the helper the video's price from the receiver, once; 1111 when too few coins. */
    private static void unlock(Store store, Store.Help help) {
        synchronized (store) {
            if (help.status != 1) {
                return;
            }
            if (help.receiver.coin < help.pay) {
                throw new WishServer.ApiError(1111, "D币不足");
            }
            help.receiver.coin -= help.pay;
            help.helper.coin += help.pay;
            help.status = 2;
        }
    }

    private static Map<String, Object> upload(Store.Help help) {
        return WishServer.map("file_name", help.fileName, "cover_url", "", "file_md5", help.md5,
                "file_length", help.length, "received_size", help.data.length);
    }

    private static String fileLink(WishServer.Call call, Store.Help help) {
        return call.link("help/file?help_id=" + help.id + "&key=" + help.key);
    }

    /** The caller's own help named by its id. */
    private static Store.Help sent(Store store, WishServer.Call call, int id) {
        Store.Help help = store.help(id);
        if (help == null || help.helper != call.requireUser()) {
            throw new WishServer.ApiError(1001, "视频不存在");
        }
        return help;
    }

    /** A help sent to the caller, named by help_id. */
    private static Store.Help received(Store store, WishServer.Call call) {
        Store.User user = call.requireUser();
        Store.Help help = store.help(call.intParam("help_id", 0));
        if (help == null || help.receiver != user) {
            throw new WishServer.ApiError(1001, "视频不存在");
        }
        return help;
    }

    private static void report(Store store, WishServer.Call call, Store.User user, String kind, String target, String text) {
        Store.Report report = new Store.Report();
        report.kind = kind;
        report.userId = user.user_id;
        report.target = target;
        report.text = text;
        for (String part : call.files.keySet()) {
            report.images.add(UserRoutes.keepFile(store, call, part));
        }
        store.reports.add(report);
    }
}
