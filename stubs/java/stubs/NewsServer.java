/*
 * Stand-in for the news server (not the real service). The app's screens post to
 * http://app.site.example/, http://app.newsportal.example/ and http://app.news-portal.example/
 * under sexx_http/; the JVM's http.proxyHost/http.proxyPort send those requests here. Answers
 * are computed from stubs/data/news.json and from what was posted before; pictures are the
 * placeholder images in stubs/data/pics.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsServer {
    private final File dir;
    private final JSONObject data;
    private final HttpServer server;

    public NewsServer(File dir) throws IOException {
        this.dir = dir;
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "news.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/pics/")) {
            File pic = new File(dir, "pics/" + new File(path).getName());
            if (pic.isFile()) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, Files.readAllBytes(pic.toPath()));
            } else {
                send(ex, 404, new byte[0]);
            }
            return;
        }
        int at = path.indexOf("/sexx_http/");
        String[] p = at < 0 ? new String[] { "" } : path.substring(at + 11).split("/");
        Object answer = answer(p, form(new String(body, StandardCharsets.UTF_8)));
        if (answer == null) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one call, or null for a 404. */
    private Object answer(String[] p, Map<String, String> form) {
        switch (p[0]) {
            case "index": {
                JSONObject out = new JSONObject();
                JSONArray news = new JSONArray();
                for (Object o : data.getJSONArray("news")) {
                    if (((JSONObject) o).getString("menu").equals(p[1])) {
                        news.add(o);
                    }
                }
                out.put("news", news);
                out.put("menu", data.get("menu"));
                out.put("ad_pic", data.get("ad_pic"));
                return out;
            }
            case "page":
                return item(p[2]);
            case "Subject": {
                JSONObject subject = item(p[1]);
                if (subject == null || !subject.containsKey("sub")) {
                    return null;
                }
                JSONArray sublist = new JSONArray();
                for (Object id : subject.getJSONArray("sub")) {
                    sublist.add(item((String) id));
                }
                JSONObject out = new JSONObject();
                out.put("subject", subject);
                out.put("sublist", sublist);
                return out;
            }
            case "GPinLun": {
                JSONArray out = new JSONArray();
                for (Object o : data.getJSONArray("comments")) {
                    if (((JSONObject) o).getString("item").equals(p[2])) {
                        out.add(o);
                    }
                }
                return out;
            }
            case "PinLun": {
                String pid = form.getOrDefault("itemid", "0");
                if (item(p[2]) == null) {
                    return "没有这条新闻：" + p[2];
                }
                if (!pid.equals("0") && comment(pid) == null) {
                    return "没有要回复的评论：" + pid;
                }
                JSONArray comments = data.getJSONArray("comments");
                JSONObject c = new JSONObject();
                c.put("id", comments.size() + 1);
                c.put("item", p[2]);
                c.put("pid", Integer.parseInt(pid));
                c.put("str", form.get("Str"));
                c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                c.put("good", 0);
                comments.add(c);
                return "OK";
            }
            case "GoodPinLun": {
                JSONObject c = comment(p[1]);
                if (c == null) {
                    return null;
                }
                c.put("good", c.getIntValue("good") + 1);
                return "OK";
            }
            case "top_str":
                return data.getString("top_str");
            default:
                return null;
        }
    }

    private JSONObject item(String id) {
        return find(data.getJSONArray("news"), id);
    }

    private JSONObject comment(String id) {
        return find(data.getJSONArray("comments"), id);
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
