/*
 * The backend replacement: a small HTTP server standing in for the app's server (the paths in NetWork.kt), on
 * 127.0.0.1 and a free port. It keeps its data in memory, seeded from seed.json beside it, and computes every reply
 * from the request and that data. Replies are {"code":200,"msg":...,"data":...,"status":1}; a request it refuses
 * gets {"status":0,"status_msg":...}. Files under upload/ are served as they are. Each part of the app has its
 * paths in a class of its own, named in routes.txt, with a static register(BackendServer). A signed-in user is known
 * by the session cookie that login sets.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    /** One path's handling: the request's values in, the reply's data out. */
    public interface Route {
        Object handle(Call call) throws Refused;
    }

    /** The request was refused; the reason goes to status_msg. */
    public static class Refused extends Exception {
        public Refused(String reason) {
            super(reason);
        }
    }

    /** A reply whose code and message the route sets itself, as for a call the app handles from its code. */
    public static class Reply {
        final int code;
        final String msg;
        final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A web page a route serves as it is, outside the reply envelope. */
    public static class Page {
        public final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** A reply sent as it is, outside the reply envelope: a stored file, or a service's own answer. */
    public static class Raw {
        public final byte[] bytes;
        public final String type;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** One request: its values from the query and the form, and the address the app reached the server under. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The files of a multipart form by field name (the field's value in params is the file's name). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String method;
        public com.sun.net.httpserver.Headers headers;
        /** The request's body, as sent. */
        public byte[] body;
        public String base;
        /** The signed-in user's uid, or null. */
        public String uid;
        /** The last part of a path such as /del-project/{id}, for a route registered as "/del-project/*". */
        public String tail;
        /** A session to set (a uid) or to end (""), sent back as the session cookie. */
        String newSession;

        public String get(String key) {
            return params.get(key);
        }

        public void login(String uid) {
            newSession = uid;
        }

        public void logout() {
            newSession = "";
        }
    }

    public final JSONObject db;
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Set by a test to refuse a path with HTTP 403, as the server does for a session it no longer accepts. */
    public final java.util.Set<String> forbidden = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    private BackendServer() throws IOException {
        db = JSON.parseObject(read(BackendServer.class.getResourceAsStream("/seed.json")));
        route("/com/auth", call -> {
            JSONObject token = new JSONObject();
            token.put("token", UUID.randomUUID().toString());
            db.getJSONArray("tokens").add(token.getString("token"));
            return token;
        });
        route("/com/banner", call -> {
            JSONArray banners = new JSONArray();
            for (Object o : db.getJSONArray("banners")) {
                JSONObject banner = (JSONObject) o;
                if (!banner.getString("type").equals(call.get("type"))) continue;
                JSONObject reply = (JSONObject) banner.clone();
                reply.put("imgpic_info", link(call, banner.getString("img")));
                banners.add(reply);
            }
            return banners;
        });
        for (String area : read(BackendServer.class.getResourceAsStream("/routes.txt")).split("\\s+")) {
            if (area.isEmpty()) continue;
            try {
                Class.forName(area).getMethod("register", BackendServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IOException(area, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds the tables of a part's own seed file, a resource beside seed.json. */
    public void seed(String resource) throws IOException {
        db.putAll(JSON.parseObject(read(BackendServer.class.getResourceAsStream("/" + resource))));
    }

    /** A table of the data, made empty on first use. */
    public JSONArray table(String name) {
        if (!db.containsKey(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    /** Records grouped under the month of their created_at, in the order given: [{"month", "month_data": [rows]}]. */
    public static JSONArray byMonth(List<JSONObject> records, java.util.function.Function<JSONObject, JSONObject> row) {
        JSONArray months = new JSONArray();
        JSONObject month = null;
        for (JSONObject record : records) {
            String m = record.getString("created_at").substring(0, 7);
            if (month == null || !month.getString("month").equals(m)) {
                month = new JSONObject(true);
                month.put("month", m);
                month.put("month_data", new JSONArray());
                months.add(month);
            }
            month.getJSONArray("month_data").add(row.apply(record));
        }
        return months;
    }

    /** The address the app is pointed at, ending in /api. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    /** A stored file's picture info, its link absolute on the address the app used. */
    public static JSONObject link(Call call, String path) {
        JSONObject info = new JSONObject();
        info.put("link", call.base + path);
        return info;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A target starting with "//" (the OSS SDK's, for an IP endpoint) parses as an authority: it is part of the path.
        if (exchange.getRequestURI().getRawAuthority() != null) path = "/" + exchange.getRequestURI().getRawAuthority() + path;
        if (path.startsWith("/upload/")) {
            InputStream file = BackendServer.class.getResourceAsStream(path);
            byte[] bytes = file == null ? new byte[0] : readBytes(file);
            exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        String api = path.startsWith("/api/") ? path.substring("/api".length()) : path;
        Call call = new Call();
        call.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        call.method = exchange.getRequestMethod();
        call.headers = exchange.getRequestHeaders();
        call.body = readBytes(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        String type = call.headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(call, type.substring(type.indexOf("boundary=") + 9));
        else if (type == null || type.startsWith("application/x-www-form-urlencoded")) parse(new String(call.body, StandardCharsets.UTF_8), call.params);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("session=")) call.uid = sessions.get(cookie.substring("session=".length()));
        JSONObject reply = new JSONObject(true);
        int status = 200;
        Route route = routes.get(api);
        if (route == null && api.lastIndexOf('/') > 0) {
            route = routes.get(api.substring(0, api.lastIndexOf('/')) + "/*");
            call.tail = api.substring(api.lastIndexOf('/') + 1);
        }
        if (forbidden.contains(api)) {
            status = 403;
        } else if (route == null) {
            status = 404;
        } else {
            try {
                Object data;
                synchronized (db) {
                    data = route.handle(call);
                }
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    for (Map.Entry<String, String> h : raw.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
                    exchange.getResponseHeaders().set("Content-Type", raw.type);
                    exchange.sendResponseHeaders(200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(raw.bytes);
                    }
                    return;
                }
                Reply given = data instanceof Reply ? (Reply) data : new Reply(200, "ok", data);
                reply.put("code", given.code);
                reply.put("msg", given.msg);
                reply.put("status", 1);
                reply.put("data", given.data);
            } catch (Refused refused) {
                reply.put("status", 0);
                reply.put("status_msg", refused.getMessage());
            }
        }
        if (call.newSession != null) {
            String session = UUID.randomUUID().toString();
            if (!call.newSession.isEmpty()) sessions.put(session, call.newSession);
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        }
        Object page = reply.get("data");
        byte[] body = status != 200 ? new byte[0] : (page instanceof Page ? ((Page) page).html : reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page instanceof Page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart form into its values and files. */
    private static void multipart(Call call, String boundary) {
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                call.files.put(name.group(1), value);
                call.params.put(name.group(1), file.group(1));
            } else {
                call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
