// Stand-in for the six outside video sites that the dyvideo searchers read: a loopback server that answers
// each site's search with a page in that site's markup, listing the given videos whose name holds the keyword.
// Point the searchers here with System.setProperty(BaseSearcher.HOST_PROPERTY, server.getUrl()).
package com.obnevio.dyvideo.stub;

import com.obnevio.dyvideo.WebVideo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the real sites, which are reached under their own host names, every site here is the
 * first path segment on one loopback server with a free port, and each answer is a bare page
 * holding only the list markup built below, with nothing else the real pages carry.
 */
public class SearchSitesServer {
    private final HttpServer server;
    private final List<WebVideo> videos;

    /**
     * videos: name, cover address (imgUrl) and the page's path on the site (href, such as /v/1.html).
     */
    public SearchSitesServer(List<WebVideo> videos) throws IOException {
        this.videos = videos;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String site = path.substring(1).split("/")[0];
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        StringBuilder page = new StringBuilder("<html><body>");
        switch (site) {
            case "m.ashvsash.com":
                page.append("<div class=\"mainleft\"><ul>");
                for (WebVideo video : find(params.get("s"))) {
                    page.append("<li><a href=\"http://m.ashvsash.com").append(escape(video.href)).append("\" title=\"")
                            .append(escape(video.name)).append("\"><img src=\"").append(escape(video.imgUrl)).append("\"></a></li>");
                }
                page.append("</ul></div>");
                break;
            case "okvip.net":
                String keyword = URLDecoder.decode(query.substring(2, query.length() - ".html".length()), "UTF-8");
                for (WebVideo video : find(keyword)) {
                    page.append("<div class=\"content\"><div class=\"videopic\" style=\"background:url(").append(escape(video.imgUrl))
                            .append(")\"></div><h3><a href=\"").append(escape(video.href)).append("\">").append(escape(video.name)).append("</a></h3></div>");
                }
                break;
            case "www.66s.cc":
                if (path.endsWith("/index.php")) {
                    exchange.getResponseHeaders().add("Location", "result/?q=" + URLEncoder.encode(params.get("keyboard"), "UTF-8"));
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
                page.append("<div class=\"mainleft\"><ul>");
                for (WebVideo video : find(params.get("q"))) {
                    page.append("<li><h2><a href=\"").append(escape(video.href)).append("\">").append(escape(video.name))
                            .append("</a></h2><img src=\"").append(escape(video.imgUrl)).append("\"></li>");
                }
                page.append("</ul></div>");
                break;
            case "m.yingshidaquan.com":
                page.append("<ul id=\"data_list\">");
                for (WebVideo video : find(params.get("wd"))) {
                    page.append("<li><div class=\"pic\"><a href=\"").append(escape(video.href)).append("\"><img data-original=\"")
                            .append(escape(video.imgUrl)).append("\"></a></div><div class=\"sTit\"><a href=\"").append(escape(video.href))
                            .append("\">").append(escape(video.name)).append("</a></div></li>");
                }
                page.append("</ul>");
                break;
            case "www.92kksp.com":
                for (WebVideo video : find(params.get("wd"))) {
                    page.append("<a class=\"link-hover\" href=\"").append(escape(video.href)).append("\"><img data-original=\"")
                            .append(escape(video.imgUrl)).append("\"><span class=\"name\">").append(escape(video.name)).append("</span></a>");
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<WebVideo> find(String keyword) {
        List<WebVideo> found = new ArrayList<>();
        for (WebVideo video : videos) {
            if (keyword != null && video.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(video);
            }
        }
        return found;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
