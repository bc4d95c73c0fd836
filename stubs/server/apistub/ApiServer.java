/*
 * Stand-in replacement for the site's web API (for the tests and the start run); the real one can't be had.
 * Answers every request the app makes on m.sample-portal.example and u.sample-portal.example, computed from
 * stubs/server/data.txt (override with -Dapistub.data=<path>): JSON written by hand, PNG pictures generated
 * on the fly, small video/apk files with a Content-Length, vote counts kept in memory.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ApiServer {
    public static final String BASE = "http://m.sample-portal.example/";
    public static final int PAGE_SIZE = 4;
    private static HttpServer running;

    private final List<Map<String, String>> data = new ArrayList<>();
    private final Map<String, int[]> votes = new ConcurrentHashMap<>();

    /** Binds 127.0.0.1:port and starts; a second call in the same JVM returns the running server. */
    public static synchronized HttpServer start(int port) throws IOException {
        if (running != null) return running;
        ApiServer api = new ApiServer(Path.of(System.getProperty("apistub.data", "stubs/server/data.txt")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try { api.handle(ex); } catch (Exception e) { e.printStackTrace(); ex.close(); }
        });
        server.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "apistub"); t.setDaemon(true); return t; }));
        server.start();
        return running = server;
    }

    /** Stops the running server, so that the app gets no answer; the next start binds again. */
    public static synchronized void stop() {
        if (running != null) running.stop(0);
        running = null;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("apistub listening on " + s.getAddress());
    }

    ApiServer(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("kind", parts[0].trim());
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) m.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            data.add(m);
        }
    }

    // ---- routing ----
    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/pic/")) { send(ex, 200, "image/png", png(path)); return; }
        if (path.startsWith("/video/")) { send(ex, 200, "video/mp4", bytes(path, 4096)); return; }
        if (path.startsWith("/download/")) { send(ex, 200, "application/vnd.android.package-archive", bytes(path, 6144)); return; }
        if (path.equals("/update.json")) { json(ex, update()); return; }
        if (path.equals("/index.php") && "gradem".equals(q.get("m"))) { json(ex, vote(q)); return; }
        if (path.equals("/index.php") && "app".equals(q.get("m"))) {
            String body = api(q);
            if (body == null) text(ex, "no such item"); else json(ex, body);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><body><p>sample portal</p></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    String api(Map<String, String> q) {
        String a = q.getOrDefault("a", "");
        int page = Math.max(1, num(q.get("page"), 1));
        switch (a) {
            case "": return home(q.getOrDefault("type", "all"));
            case "tabitem": return tabs(q.getOrDefault("tb", "news"), q.get("tag"));
            case "listsnews": return page(channel("news", q), page);
            case "listsvideo": return page(channel("video", q), page);
            case "listsphoto": return page(channel("photo", q), page);
            case "listsmatch": return page(channel("match", q), page);
            case "allLists": return page(search(q.get("k")), page);
            case "shownews": return detail("news", q);
            case "showperson": return detail("person", q);
            case "photoshow": return detail("photo", q);
            case "showmatch": return detail("match", q);
            case "showvideo": return detail("video", q);
            default: return null;
        }
    }

    // ---- answers ----
    String home(String type) {
        boolean all = !(type.equals("video") || type.equals("news") || type.equals("photo"));
        List<String> keys = new ArrayList<>();
        if (all) {
            keys.add(kv("catLists", arr(of("cat").stream().map(this::catRow))));
            keys.add(kv("newsTabLists", q(tabLinks(List.of("news", "video"), "<div class=\"newsTab\">", "</div>"))));
            keys.add(kv("splash", arr(of("splash").stream().map(s -> obj("pic", pic(s.get("pic")))))));
        }
        if (all || type.equals("video")) keys.add(kv("videoLists", rows(of("video"), all ? 4 : 8)));
        // the app appends a type=photo answer to the feed's four photos: it holds the next four
        if (all || type.equals("photo")) keys.add(kv("photoLists", rows(of("photo").stream().skip(all ? 0 : 4).collect(Collectors.toList()), 4)));
        if (all || type.equals("news")) keys.add(kv("newsLists", rows(of("news"), all ? 5 : 10)));
        return "{" + String.join(",", keys) + "}";
    }

    String tabs(String tb, String tag) {
        if (tb.equals("all")) return obj("content", tabLinks(List.of("news", "video", "photo", "show"), "<div class=\"nav\">", "</div>"));
        String k = tag == null || tag.isEmpty() || tag.equals("null") ? "" : "&k=" + URLEncoder.encode(tag, StandardCharsets.UTF_8);
        return "{\"lists\":" + arr(of("tab").stream().filter(t -> t.get("tb").equals(tb))
                .map(t -> obj("id", num(t.get("id"), 0), "title", t.get("title"), "param", "catid=" + t.get("id") + k))) + "}";
    }

    /** HTML links http://m.sample-portal.example/<Name>List/catid=<tab id>/<column index>, grouped by channel. */
    String tabLinks(List<String> tbs, String open, String close) {
        StringBuilder sb = new StringBuilder(open);
        for (String tb : tbs) {
            String name = tb.equals("show") ? "ShowList" : Character.toUpperCase(tb.charAt(0)) + tb.substring(1) + "List";
            List<Map<String, String>> ts = of("tab").stream().filter(t -> t.get("tb").equals(tb)).collect(Collectors.toList());
            sb.append("<p>");
            for (int i = 0; i < ts.size(); i++)
                sb.append("<a href=\"").append(BASE).append(name).append("/catid=").append(ts.get(i).get("id")).append('/').append(i)
                  .append("\">").append(html(ts.get(i).get("title"))).append("</a> ");
            sb.append("</p>");
        }
        return sb.append(close).toString();
    }

    List<Map<String, String>> channel(String kind, Map<String, String> q) {
        String cat = q.get("catid");
        boolean known = of("tab").stream().anyMatch(t -> t.get("id").equals(cat) && kind.equals(t.get("tb").equals("show") ? "match" : t.get("tb")));
        return of(kind).stream().filter(it -> !known || cat.equals(it.get("tab"))).filter(hasKeyword(q.get("k"))).collect(Collectors.toList());
    }

    List<Map<String, String>> search(String k) {
        return data.stream().filter(it -> List.of("news", "video", "photo", "match").contains(it.get("kind")))
                .filter(hasKeyword(k)).collect(Collectors.toList());
    }

    Predicate<Map<String, String>> hasKeyword(String k) {
        if (k == null || k.isBlank() || k.equals("null")) return it -> true;
        String low = k.trim().toLowerCase(Locale.ROOT);
        return it -> it.getOrDefault("title", "").toLowerCase(Locale.ROOT).contains(low);
    }

    /** One page of rows; past the last page the short body {"lists":[]} (under 30 characters). */
    String page(List<Map<String, String>> items, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= items.size()) return "{\"lists\":[]}";
        return "{\"lists\":" + rows(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)), PAGE_SIZE) + "}";
    }

    String detail(String kind, Map<String, String> q) {
        Map<String, String> it = find(kind, q.get("id"));
        if (it == null) return null;
        int id = num(it.get("id"), 0);
        String title = it.get("title"), share = share(kind, id), cy = kind + "_" + id;
        switch (kind) {
            case "news":
                return obj("title", title, "shareUrl", share, "data_text", "<h3>" + html(title) + "</h3>" + body(it), "contentAd", ad(it.get("contentAd")),
                        "topAd", ad(it.get("topAd")), "relList", raw(arr(refs(it, "rel", "news").stream().map(this::catRow))), "cySid", cy);
            case "person": {
                List<Map<String, String>> shows = refs(it, "shows", "match"), vids = refs(it, "videos", "video"), phs = refs(it, "photos", "photo");
                return obj("title", title, "shareUrl", share, "data_text", body(it), "contentAd", "", "cname", it.get("cname"),
                        "sex", it.get("sex"), "height", it.get("height"), "weight", it.get("weight"), "bigThumb", pic("person" + id + "_big"),
                        "showLists", raw(rows(shows, 99)), "showNum", shows.size(), "videoLists", raw(rows(vids, 99)), "videoNum", vids.size(),
                        "photoLists", raw(rows(phs, 99)), "photoNum", phs.size(), "cySid", cy);
            }
            case "photo": {
                List<String> pics = new ArrayList<>();
                for (int i = 1; i <= num(it.get("pics"), 1); i++) pics.add(q(pic("photo" + id + "_" + i)));
                return obj("title", title, "shareUrl", share, "cySid", cy, "contentAd", "", "lists", raw("[" + String.join(",", pics) + "]"));
            }
            case "match": {
                Map<String, String> v = find("video", it.get("video"));
                String report = it.containsKey("report") ? "<p>" + html(it.get("report")) + "</p>" : "";
                return obj("catid", 11, "id", id, "title", title, "shareUrl", share, "contentAd", "", "thumb", pic("match" + id),
                        "currentNo", it.get("currentNo"), "country", it.get("country"), "play_time", it.get("play_time"),
                        "relList", raw(arr(refs(it, "rel", "news").stream().map(this::catRow))),
                        "videoRelationText", v == null ? "" : "相关视频：" + v.get("title"), "videoRelationid", v == null ? 0 : num(v.get("id"), 0),
                        "data_text", body(it), "report", report, "photoLists", raw(rows(refs(it, "photos", "photo"), 99)), "cySid", cy);
            }
            default: { // video
                String[] eps = it.getOrDefault("ep", "上集,下集").split(",");
                List<String> epJson = new ArrayList<>();
                for (int i = 0; i < eps.length; i++) epJson.add(obj("filename", eps[i], "url", episode(id, i + 1)));
                List<Map<String, String>> rel = refs(it, "rel", "video");
                return obj("title", title, "shareUrl", share, "contentAd", "", "errorPlayDes", "视频暂时无法播放，请稍后再试。",
                        "moblievideo", raw("[" + String.join(",", epJson) + "]"), "videoRalHeight", rel.isEmpty() ? 0 : 300 * ((rel.size() + 1) / 2),
                        "relList", raw(rows(rel, 99)), "id", id, "inputtime", it.get("date"), "thumb", pic("video" + id), "cySid", cy);
            }
        }
    }

    /** id=<catid>-<matchid>-1; k=1|2|3 adds one to nk. */
    String vote(Map<String, String> q) {
        String key = q.getOrDefault("id", "");
        String[] p = key.split("-");
        Map<String, String> match = p.length > 1 ? find("match", p[1]) : null;
        int[] n = votes.computeIfAbsent(key, x -> {
            int[] init = new int[3];
            String[] v = match == null ? new String[0] : match.getOrDefault("votes", "").split(",");
            for (int i = 0; i < 3 && i < v.length; i++) init[i] = num(v[i], 0);
            return init;
        });
        int k = num(q.get("k"), 0);
        int n1, n2, n3;
        synchronized (n) {
            if (k >= 1 && k <= 3) n[k - 1]++;
            n1 = n[0]; n2 = n[1]; n3 = n[2];
        }
        int total = n1 + n2 + n3;
        String avg = total == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", (10.0 * n1 + 7.0 * n2 + 3.0 * n3) / total);
        return obj("n1", n1, "n2", n2, "n3", n3, "content", "<p>共 " + total + " 人评分，平均 " + avg + " 分</p>",
                "postVilad", k >= 1 && k <= 3 ? "感谢您的评分！" : "");
    }

    String update() {
        Map<String, String> u = of("update").get(0);
        return obj("versionCode", num(u.get("versionCode"), 1), "versionName", u.get("versionName"), "content", u.get("content"), "url", apk(u));
    }

    // ---- rows and fields ----
    String rows(List<Map<String, String>> items, int max) {
        return arr(items.stream().limit(max).map(this::row));
    }

    /** An item row: what tool/Constants.getJson2List reads. */
    String row(Map<String, String> it) {
        String kind = it.get("kind");
        int id = num(it.get("id"), 0);
        return obj("id", id, "title", it.get("title"), "catid", catid(kind), "thumb", pic(kind + id), "inputtime", it.getOrDefault("date", ""),
                "catname", catname(it), "description", it.getOrDefault("desc", ""), "param", "catid=" + catid(kind) + "&id=" + id,
                "cname", it.getOrDefault("cname", ""), "newText", it.getOrDefault("newText", ""), "shareUrl", share(kind, id),
                "cySid", kind + "_" + id, "fileurl", kind.equals("video") ? episode(id, 1) : "");
    }

    /** A category row: what tool/Constants.getJson2NewsList reads (cat rows carry an icon key as thumb). */
    String catRow(Map<String, String> it) {
        String kind = it.get("kind");
        int id = num(it.get("id"), 0);
        boolean cat = kind.equals("cat");
        return obj("id", id, "title", it.get("title"), "catid", cat ? "11" : catid(kind), "thumb", cat ? it.get("icon") : pic(kind + id),
                "inputtime", it.getOrDefault("date", ""), "catname", cat ? "赛事" : catname(it), "description", it.getOrDefault("desc", ""));
    }

    static String catid(String kind) {
        switch (kind) { case "match": return "11"; case "photo": return "3"; case "video": return "13"; case "person": return "10"; default: return "20"; }
    }

    String catname(Map<String, String> it) {
        return of("tab").stream().filter(t -> t.get("id").equals(it.get("tab"))).map(t -> t.get("title")).findFirst().orElse("");
    }

    String body(Map<String, String> it) {
        StringBuilder sb = new StringBuilder("<div class=\"content\"><p>").append(html(it.getOrDefault("body", ""))).append("</p>");
        String link = it.get("link");
        if (link != null) {
            String href = link.equals("downloadapp") ? BASE + "downloadapp@name=sample-portal|url=" + apk(of("update").get(0)) + "|img=" + pic("app") : BASE + link;
            sb.append("<p><a href=\"").append(html(href)).append("\">").append(html(it.getOrDefault("linktext", "相关链接"))).append("</a></p>");
        }
        return sb.append("</div>").toString();
    }

    static String ad(String text) { return text == null ? "" : "<p class=\"ad\">" + html(text) + "</p>"; }
    static String pic(String name) { return BASE + "pic/" + name + ".png"; }
    static String episode(int id, int n) { return BASE + "video/v" + id + "_" + n + ".mp4"; }
    static String share(String kind, int id) { return BASE + "share/" + kind + "/" + id + ".html"; }
    static String apk(Map<String, String> u) { return BASE + "download/" + u.get("apk") + ".apk"; }

    List<Map<String, String>> of(String kind) {
        return data.stream().filter(m -> m.get("kind").equals(kind)).collect(Collectors.toList());
    }

    Map<String, String> find(String kind, String id) {
        return id == null ? null : data.stream().filter(m -> m.get("kind").equals(kind) && id.trim().equals(m.get("id"))).findFirst().orElse(null);
    }

    List<Map<String, String>> refs(Map<String, String> it, String key, String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : it.getOrDefault(key, "").split(",")) { Map<String, String> m = find(kind, id); if (m != null) out.add(m); }
        return out;
    }

    // ---- JSON by hand ----
    record Raw(String json) {}
    static Raw raw(String json) { return new Raw(json); }

    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            Object v = kv[i + 1];
            sb.append(q((String) kv[i])).append(':')
              .append(v instanceof Integer ? v.toString() : v instanceof Raw ? ((Raw) v).json() : q(v == null ? "" : v.toString()));
        }
        return sb.append('}').toString();
    }

    static String kv(String key, String json) { return q(key) + ":" + json; }
    static String arr(java.util.stream.Stream<String> elems) { return "[" + elems.collect(Collectors.joining(",")) + "]"; }

    /** A JSON string literal; everything outside printable ASCII is written as a \\u escape. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- request helpers ----
    /** Query pairs, percent-decoded as UTF-8; raw non-ASCII bytes (sent unencoded) are taken as UTF-8 too. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2;
            } else if (c == '+') b.write(' ');
            else if (c < 0x100) b.write(c);
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

    static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    // ---- files ----
    static byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int h = name.hashCode(), rgb = 0x404040 | (h & 0xbfbfbf);
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] bytes(String path, int base) {
        byte[] b = new byte[base + Math.floorMod(path.hashCode(), 2048)];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (path.charAt(i % path.length()) + i);
        return b;
    }

    static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        }
        ex.close();
    }
}
