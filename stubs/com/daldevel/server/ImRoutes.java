/*
 * Part of the app server's stand-in: the IM service that the RongCloud client's stand-in talks
 * to. A user, named by the token header, connects, sends messages and typing notices to another
 * user, fetches what was sent to them since their last fetch, reads a conversation's history and
 * uploads pictures that messages point at. A user has one current connection: connecting again
 * replaces it, and the replaced connection's fetch is refused with code 409.
 */
package com.daldevel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class ImRoutes {

    private final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    /** By user rc_id: typing notices not yet fetched. */
    private final Map<String, List<Map<String, Object>>> typing = new ConcurrentHashMap<>();
    /** By user rc_id: how many of the messages list that user has looked through. */
    private final Map<String, Integer> fetched = new ConcurrentHashMap<>();
    /** By user rc_id: the id of the user's current connection. */
    private final Map<String, String> connections = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    static void register(WishServer server) {
        ImRoutes im = new ImRoutes();
        server.route("im/connect", call -> {
            String userId = call.requireUser().rc_id;
            String connection = "c" + im.ids.incrementAndGet();
            im.connections.put(userId, connection);
            return WishServer.ok(Map.of("userId", userId, "connection", connection));
        });
        server.route("im/send", call -> im.send(call.requireUser(), call));
        server.route("im/fetch", call -> im.fetch(call.requireUser(), call.headers.get("im-connection")));
        server.route("im/history", call -> im.history(call.requireUser(), call));
        server.route("im/typing", call -> {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("sender", call.requireUser().rc_id);
            notice.put("type", call.intParam("type", 1));
            notice.put("objectName", call.param("objectName"));
            im.typing.computeIfAbsent(call.param("target"), id -> new CopyOnWriteArrayList<>()).add(notice);
            return WishServer.ok(null);
        });
        server.route("im/upload", call -> {
            call.requireUser();
            byte[] bytes = call.files.get("file");
            if (bytes == null) {
                throw new WishServer.ApiError(400, "no file");
            }
            String name = im.ids.incrementAndGet() + "-" + call.fileNames.getOrDefault("file", "file");
            im.files.put(name, bytes);
            return WishServer.ok(Map.of("url", server.base() + "im/file/" + name));
        });
        server.route("im/file/*", call -> {
            byte[] bytes = im.files.get(call.path.substring(call.path.lastIndexOf('/') + 1));
            if (bytes == null) {
                throw new WishServer.ApiError(404, "no such file");
            }
            return bytes;
        });
    }

    private Object send(Store.User sender, WishServer.Call call) {
        String target = call.param("target");
        if (target == null || target.isEmpty() || call.param("objectName") == null) {
            throw new WishServer.ApiError(400, "target and objectName are required");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("uid", "m" + ids.incrementAndGet());
        message.put("sender", sender.rc_id);
        message.put("target", target);
        message.put("type", call.intParam("type", 1));
        message.put("objectName", call.param("objectName"));
        message.put("content", call.param("content") == null ? "{}" : call.param("content"));
        message.put("sentTime", System.currentTimeMillis());
        messages.add(message);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", message.get("uid"));
        data.put("sentTime", message.get("sentTime"));
        return WishServer.ok(data);
    }

    /** The messages sent to the user since their last fetch, oldest first, and typing notices. */
    private synchronized Object fetch(Store.User user, String connection) {
        if (!String.valueOf(connection).equals(connections.get(user.rc_id))) {
            throw new WishServer.ApiError(409, "another client connected as this user");
        }
        int from = fetched.getOrDefault(user.rc_id, 0);
        List<Map<String, Object>> list = new ArrayList<>();
        int end = messages.size();
        for (Map<String, Object> message : messages.subList(from, end)) {
            if (user.rc_id.equals(message.get("target"))) {
                list.add(message);
            }
        }
        fetched.put(user.rc_id, end);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messages", list);
        List<Map<String, Object>> notices = typing.remove(user.rc_id);
        data.put("typing", notices == null ? new ArrayList<>() : notices);
        return WishServer.ok(data);
    }

    /** Up to count messages between the user and target sent before "before" (0: now), newest first. */
    private Object history(Store.User user, WishServer.Call call) {
        String target = call.param("target");
        long before = 0;
        try {
            before = Long.parseLong(call.params.getOrDefault("before", "0"));
        } catch (NumberFormatException ignored) {
        }
        int count = call.intParam("count", 20);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            Map<String, Object> message = messages.get(i);
            boolean between = (user.rc_id.equals(message.get("sender")) && String.valueOf(target).equals(message.get("target")))
                    || (user.rc_id.equals(message.get("target")) && String.valueOf(target).equals(message.get("sender")));
            if (between && (before <= 0 || (long) message.get("sentTime") < before)) {
                page.add(message);
            }
        }
        return WishServer.ok(Map.of("messages", page));
    }
}
