/*
 * Part of the app server's stand-in: statistics and the app's version check.
 */
package com.daldevel.server;

import java.util.LinkedHashMap;
import java.util.Map;

class CoreRoutes {

    static void register(WishServer server) {
        Store store = server.store;
        server.route("stat/report", call -> {
            String who = call.user == null ? "guest:" + call.headers.getOrDefault("device", "") : String.valueOf(call.user.user_id);
            String key = Store.today() + "/" + who + "/" + call.param("type");
            store.statistics.merge(key, 1, Integer::sum);
            return WishServer.ok(null);
        });
        server.route("app/update", call -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("versioncode", store.versionCode);
            version.put("notice", store.versionNotice);
            version.put("uri", store.versionUri);
            Map<String, Object> cnf = new LinkedHashMap<>();
            cnf.put("cm40ver", version);
            Map<String, Object> body = WishServer.ok(null);
            body.put("cnf", cnf);
            return body;
        });
    }
}
