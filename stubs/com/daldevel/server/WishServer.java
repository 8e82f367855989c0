/*
 * Stand-in for the app's own server (the API the app reaches under http://<host>/fs4/api/):
 * a small in-memory HTTP server on loopback, built on the JDK's com.sun.net.httpserver.
 * Each area of the API registers its routes; answers are {"code","msg","data"} JSON.
 */
package com.daldevel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WishServer {

    /** The path every API call starts with. */
    public static final String API = "/fs4/api/";

    /** The cookie that carries the login session. */
    static final String SESSION = "session";

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request: its parameters (query and form), uploaded files and the caller. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public Store.User user;
        /** The login session the caller's cookie names, or the one a login opens for it. */
        public String session;
        boolean sessionOpened;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The full address of a path under this server's API, as the caller reached it. */
        public String link(String path) {
            return "http://" + headers.getOrDefault("host", "127.0.0.1") + API + path;
        }

        /** Opens a login session for the user; the answer hands it to the client as a cookie. */
        public void openSession(Store store, Store.User user) {
            session = store.openSession(user);
            sessionOpened = true;
        }

        /** The logged-in caller, or a 401 answer when there is none. */
        public Store.User requireUser() {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    /** Thrown by a route to answer with that code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;

    public WishServer() {
        CoreRoutes.register(this);
        UserRoutes.register(this);
        FriendRoutes.register(this);
        WishRoutes.register(this);
        VideoRoutes.register(this);
        CoinRoutes.register(this);
        ImRoutes.register(this);
    }

    public WishServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public WishServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that replaces the code's API address. */
    public String base() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** A login session as the Set-Cookie header gives it, kept for a year. */
    public static String sessionCookie(String session) {
        return SESSION + "=" + session + "; Path=/; Max-Age=31536000";
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("msg", "ok");
        body.put("data", data);
        return body;
    }

    /** A JSON object from keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The ?page= slice of a list (10 a page) with the address of the next page, "" on the last. */
    public static Map<String, Object> page(Call call, List<?> items, String path, boolean nextAsObject) {
        int page = Math.max(1, call.intParam("page", 1));
        int from = Math.min(items.size(), (page - 1) * PAGE);
        int to = Math.min(items.size(), from + PAGE);
        String next = to < items.size() ? call.link(path + (path.contains("?") ? "&" : "?") + "page=" + (page + 1)) : "";
        Map<String, Object> body = ok(new ArrayList<>(items.subList(from, to)));
        body.put("ext_link", nextAsObject ? map("next", next) : next);
        return body;
    }

    private static final int PAGE = 10;

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        int status = 200;
        try {
            Call call = new Call(exchange.getRequestMethod(), path);
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            readBody(exchange, call);
            for (String part : call.headers.getOrDefault("cookie", "").split(";")) {
                if (part.trim().startsWith(SESSION + "=")) {
                    call.session = part.trim().substring(SESSION.length() + 1);
                }
            }
            String key = path.startsWith(API) ? path.substring(API.length()) : path;
            // The IM service knows the user by the IM token, the app's own calls by the login session.
            call.user = key.startsWith("im/") ? store.byToken(call.headers.get("token"))
                    : call.session == null ? null : store.sessions.get(call.session);
            Route route = routes.get(key);
            if (route == null) {
                for (Map.Entry<String, Route> entry : routes.entrySet()) {
                    if (entry.getKey().endsWith("*") && key.startsWith(entry.getKey().substring(0, entry.getKey().length() - 1))) {
                        route = entry.getValue();
                    }
                }
            }
            if (route == null) {
                status = 404;
                answer = error(404, "not found: " + key);
            } else {
                answer = route.handle(call);
                if (call.sessionOpened) {
                    exchange.getResponseHeaders().add("Set-Cookie", sessionCookie(call.session));
                }
            }
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
            // A file that is missing or not to be had yet is an HTTP error, so downloads fail.
            status = e.code == 403 || e.code == 404 ? e.code : status;
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)")
                    .matcher(exchange.getRequestHeaders().getFirst("Range") == null ? "" : exchange.getRequestHeaders().getFirst("Range"));
            if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
                int from = Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(bytes.length - 1, Long.parseLong(range.group(2)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                bytes = Arrays.copyOfRange(bytes, from, to + 1);
                status = 206;
            }
        } else {
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", null);
        return body;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = call.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (body.length > 0) {
            call.params.put("body", new String(body, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: java ... com.daldevel.server.WishServer [port] */
    public static void main(String[] args) throws IOException {
        WishServer server = new WishServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("wish server on " + server.base());
    }
}
