/*
 * Part of the app server's stand-in: statistics, the app's version check, download and share text,
 * and the ad service's stand-in (one placeholder image ad).
 */
package com.daldevel.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
            version.put("uri", store.versionUri.isEmpty() ? call.link("app/download.apk") : store.versionUri);
            Map<String, Object> cnf = new LinkedHashMap<>();
            cnf.put("cm40ver", version);
            Map<String, Object> body = WishServer.ok(null);
            body.put("cnf", cnf);
            return body;
        });
        server.route("stat/login", call -> {
            String who = call.user == null ? "guest" : String.valueOf(call.user.user_id);
            store.statistics.merge(Store.today() + "/" + who + "/login", 1, Integer::sum);
            return WishServer.ok(null);
        });
        server.route("app/download.apk", call -> store.apk);
        server.route("app/download", call -> WishServer.ok(WishServer.map("url", call.link("app/download.apk"))));
        server.route("app/share_text", call -> {
            Store.User user = call.user;
            return WishServer.ok(WishServer.map("title", store.shareTitle, "subTitle", store.shareSubTitle,
                    "img", user == null ? "" : user.avatar,
                    "url", call.link("app/download.apk") + (user == null ? "" : "?code=" + user.invite_code)));
        });
        server.route("omb/pan", call -> {
            Map<String, Object> ad = WishServer.map("adtype", "image", "name", "点愿", "ad_img",
                    List.of(call.link("omb/img.png")), "down_url", "", "show_type", "web", "s_rpt", List.of(),
                    "c_rpt", List.of(), "d_rpt", List.of(), "dc_rpt", List.of(), "i_rpt", List.of(), "a_rpt", List.of());
            Map<String, Object> body = WishServer.ok(null);
            body.put("cnf", WishServer.map("dgfly", ad));
            return body;
        });
        server.route("omb/img.png", call -> adImage());
    }

    /** The placeholder ad: one solid banner. */
    private static byte[] adImage() throws IOException {
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x1590ED));
        graphics.fillRect(0, 0, 640, 200);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
