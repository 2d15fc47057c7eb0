package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: plain Java on the JDK's HTTP server.
 * Its state lives in memory in {@link #db}, seeded from data.json beside this file; each *Api
 * class registers the endpoints of one part of the app and does their work on that state.
 * Every image it names (images/...) is answered with placeholder.png beside this file.
 * Run alone: StubServer [port] (default 8000).
 */
public class StubServer {

    /** The state: the data file's top-level lists, changed by the endpoints. */
    public JSONObject db;
    /** What the stand-in for outside services (SMS gateway...) sent, newest last. */
    public final List<String> log = new ArrayList<>();
    /** The root it listens on; the seed's image URLs are rewritten to it. */
    public String root = "http://localhost:8000/";

    private final File dataFile;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> overrides = new HashMap<>();
    private HttpServer http;
    private int seq = 1000;

    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /** One request: query and form values (a key may repeat), the caller's token. */
    public static class Request {
        public String method, path;
        public final Map<String, List<String>> query = new HashMap<>();
        public final Map<String, List<String>> form = new HashMap<>();
        public String auth = "", pushToken = "";

        /** The first value of a query or form key, "" when absent. */
        public String param(String key) {
            List<String> v = query.containsKey(key) ? query.get(key) : form.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        /** Every value of a query or form key. */
        public List<String> params(String key) {
            List<String> all = new ArrayList<>();
            if (query.containsKey(key)) all.addAll(query.get(key));
            if (form.containsKey(key)) all.addAll(form.get(key));
            return all;
        }
    }

    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String type;

        public Reply(int status, String body, String type) {
            this(status, body.getBytes(StandardCharsets.UTF_8), type);
        }

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public static Reply ok(Object json) {
        return new Reply(200, json.toString(), "application/json; charset=utf-8");
    }

    public static Reply fail(int status, String msg) throws Exception {
        return new Reply(status, new JSONObject().put("is_success", false).put("msg", msg).toString(), "application/json; charset=utf-8");
    }

    public static Reply success(String msg) throws Exception {
        return ok(new JSONObject().put("is_success", true).put("msg", msg));
    }

    public StubServer(File dataFile) throws Exception {
        this.dataFile = dataFile;
        SystemApi.register(this);
        HomeApi.register(this);
        AccountApi.register(this);
        CampaignApi.register(this);
        ApplyApi.register(this);
        MyCampaignApi.register(this);
        MyPageApi.register(this);
        SettingsApi.register(this);
        SupportApi.register(this);
        AlarmApi.register(this);
        route("GET", "images/", req -> new Reply(200, Files.readAllBytes(new File(dataFile.getParentFile(), "placeholder.png").toPath()), "image/png"));
    }

    /** Adds an endpoint; the path is the part after the root, as in CValue. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " /" + path, handler);
    }

    /** Answers the endpoint with this handler until the next reset (a test's failing server). */
    public synchronized void override(String method, String path, Handler handler) {
        overrides.put(method + " /" + path, handler);
    }

    /** Back to the data file's state and routes. */
    public synchronized void reset() throws Exception {
        overrides.clear();
        db = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("http://localhost:8000/", root));
        log.clear();
    }

    /** A new id for a stored record. */
    public synchronized int nextId() {
        return ++seq;
    }

    public JSONArray list(String name) throws Exception {
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    /** The record of list name whose key has the value, or null. */
    public JSONObject find(String name, String key, Object value) throws Exception {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(value).equals(a.getJSONObject(i).optString(key))) return a.getJSONObject(i);
        }
        return null;
    }

    /** The member whose token the request carries ("Token key"), or null for a guest. */
    public JSONObject member(Request req) throws Exception {
        String auth = req.auth.startsWith("Token ") ? req.auth.substring(6) : "";
        return auth.isEmpty() ? null : find("members", "token", auth);
    }

    /** Records an alarm for the member (an event of theirs: application, selection, reservation, posting). */
    public JSONObject alarm(int memberId, String title, String content, int... campaignIds) throws Exception {
        JSONArray campaigns = new JSONArray();
        for (int id : campaignIds) campaigns.put(id);
        JSONObject a = new JSONObject().put("id", nextId()).put("member_id", memberId).put("title", title)
                .put("content", content).put("campaigns", campaigns).put("is_read", false)
                .put("create_date", utcNow());
        list("alarms").put(a);
        return a;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in UTC (the app shows it 9 hours later, in Korean time). */
    static String utcNow() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    /** Starts on the port (0 picks a free one) with the data file's state and returns the port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        root = "http://localhost:" + http.getAddress().getPort() + "/";
        reset();
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), req.query);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), req.form);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            req.auth = auth == null ? "" : auth;
            String push = ex.getRequestHeaders().getFirst("push-token");
            req.pushToken = push == null ? "" : push;
            String key = req.method + " " + (req.path.startsWith("/images/") ? "/images/" : req.path);
            synchronized (this) {
                Handler h = overrides.containsKey(key) ? overrides.get(key) : routes.get(key);
                reply = h == null ? fail(404, "없는 주소입니다.") : h.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"msg\":\"server error\"}", "application/json");
        }
        try {
            byte[] out = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            // an empty reply goes without a body (0 would mean a chunked one)
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ignored) {
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void parse(String s, Map<String, List<String>> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(decode(v));
        }
    }

    /** Percent-decoding as UTF-8; a raw value that isn't encoded is kept as sent. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data.json")));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("stub server on " + s.root);
    }
}
