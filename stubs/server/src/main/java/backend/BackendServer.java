package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's trading and community backend: serves the JSON API (api/..), the web
 * pages (page/..), the Fx quotes (fx/..), the image upload and the uploaded files over HTTP, and
 * the price feed over TCP on the HTTP port + 1. All state lives in memory.
 */
public class BackendServer {

    // Reply codes the client reacts to
    static final int OK = 200;
    static final int AUTH = 401;
    static final int ERROR = 1000;
    static final int NO_MONEY = 1001;
    static final int BAD_CODE = 1002;
    static final int BAD_PASSWORD = 1003;
    static final int EXISTS = 1004;
    static final int NOT_FOUND = 1005;
    static final int NO_POINTS = 1006;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One API method: answers from the request, or throws an ApiError. */
    interface Api {
        Object call(Req r) throws ApiError;
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A parsed request: the envelope, its data, the caller and the base address it used. */
    static final class Req {
        JsonObject env;
        JsonObject data;
        String base;
        String token;
        Accounts.User user;
        String message = "success";

        String s(String key) {
            return s(key, "");
        }

        String s(String key, String def) {
            JsonElement e = data.get(key);
            if (e == null || e.isJsonNull()) {
                return def;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        boolean has(String key) {
            return data.has(key) && !data.get(key).isJsonNull();
        }

        /** The app id of the data, else the envelope's (the app's current one). */
        String appId() {
            String a = s("app_id");
            JsonElement e = env.get("app_id");
            return !a.isEmpty() || e == null || e.isJsonNull() ? a : e.getAsString();
        }

        /** First non-empty value among several key spellings. */
        String any(String... keys) {
            for (String k : keys) {
                String v = s(k).trim();
                if (!v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key, double def) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in caller, or a 401 reply. */
        Accounts.User user() throws ApiError {
            if (user == null) {
                throw new ApiError(AUTH, "请先登录");
            }
            return user;
        }
    }

    final Object lock = new Object();
    final Random random = new Random();
    final JsonObject seed;
    final Accounts accounts;
    final Market market;
    final Trading trading;
    final Content content;
    final Map<String, Api> apis = new HashMap<>();

    private HttpServer http;
    private ExecutorService pool;
    private ScheduledExecutorService ticker;
    private ServerSocket feed;
    private final List<Socket> feedClients = new CopyOnWriteArrayList<>();
    private int port;

    BackendServer() {
        seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = new Accounts(this);
        market = new Market(this);
        trading = new Trading(this);
        content = new Content(this);
        accounts.register(apis);
        market.register(apis);
        trading.register(apis);
        content.register(apis);
        trading.seedHistory();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String bind = args.length > 1 ? args[1] : "127.0.0.1";
        BackendServer s = new BackendServer();
        s.listen(bind, port);
        System.out.println("Backend stand-in at " + s.getBaseUrl() + " (price feed on port " + (s.port + 1) + ")");
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port whose +1 is free too. */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        for (int attempt = 0; ; attempt++) {
            int p = port;
            try {
                if (p == 0) {
                    try (ServerSocket probe = new ServerSocket(0)) {
                        p = probe.getLocalPort();
                    }
                }
                s.listen("127.0.0.1", p);
                return s;
            } catch (IOException e) {
                s.stop();
                if (port != 0 || attempt > 20) {
                    throw new IllegalStateException("cannot listen on " + p, e);
                }
            }
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        closeQuietly(feed);
        for (Socket c : feedClients) {
            closeQuietly(c);
        }
        feedClients.clear();
    }

    private void listen(String bind, int p) throws IOException {
        InetAddress addr = InetAddress.getByName(bind);
        feed = new ServerSocket(p + 1, 50, addr);
        http = HttpServer.create(new InetSocketAddress(addr, p), 50);
        port = p;
        pool = Executors.newFixedThreadPool(4, r -> daemon(r, "backend-http"));
        http.setExecutor(pool);
        http.createContext("/api/", this::handleApi);
        http.createContext("/page/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/page/".length());
            String html = content.page(name, query(ex), base(ex));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/fx/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/fx/".length());
            Object reply;
            synchronized (lock) {
                reply = market.fx(name, query(ex));
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/upload", ex -> {
            Map<String, String> q = query(ex);
            byte[] body = readAll(ex.getRequestBody());
            boolean ok;
            synchronized (lock) {
                ok = content.upload(q.get("key"), q.get("token"), body);
            }
            send(ex, ok ? 200 : 401, "application/json; charset=utf-8",
                    GSON.toJson(ok ? obj("key", q.get("key")) : obj("error", "bad token or key"))
                            .getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/files/", ex -> {
            String key = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] file;
            synchronized (lock) {
                file = content.file(key);
            }
            if (file == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, Content.mime(file), file);
            }
        });
        http.start();
        Thread acceptor = daemon(this::acceptFeed, "backend-feed");
        acceptor.start();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "backend-tick"));
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    /** One second of market: prices move, pending orders fill, limits close positions, quotes go out. */
    private void tick() {
        try {
            String line;
            synchronized (lock) {
                long now = System.currentTimeMillis();
                market.tick(now);
                trading.check(now);
                line = GSON.toJson(market.feedQuotes());
            }
            for (Socket c : feedClients) {
                writeLine(c, line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void acceptFeed() {
        while (!feed.isClosed()) {
            try {
                Socket c = feed.accept();
                feedClients.add(c);
                String line;
                synchronized (lock) {
                    line = GSON.toJson(market.feedQuotes());
                }
                writeLine(c, line);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void writeLine(Socket c, String line) {
        try {
            OutputStream out = c.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            feedClients.remove(c);
            closeQuietly(c);
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        if ("GET".equals(ex.getRequestMethod())) {
            // tradeHelp is also opened as a web page with type and app_id in the query
            String html = "tradeHelp".equals(name) ? content.tradeHelpPage(query(ex)) : null;
            send(ex, html == null ? 405 : 200, "text/html; charset=utf-8",
                    (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Api api = apis.get(name);
        if (api == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Req r = new Req();
        try {
            JsonElement parsed = JsonParser.parseString(body);
            r.env = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            r.env = new JsonObject();
        }
        JsonElement d = r.env.get("data");
        if (d != null && d.isJsonObject()) {
            r.data = d.getAsJsonObject();
        } else if (d != null && d.isJsonPrimitive()) {
            try {
                r.data = JsonParser.parseString(d.getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                r.data = new JsonObject();
            }
        } else {
            // the access request comes unwrapped
            r.data = d == null ? r.env : new JsonObject();
        }
        r.base = base(ex);
        Map<String, Object> response = new LinkedHashMap<>();
        synchronized (lock) {
            JsonElement t = r.env.get("token");
            r.token = t == null || t.isJsonNull() ? "" : t.getAsString();
            r.user = accounts.userOf(r.token);
            try {
                Object data = api.call(r);
                response.put("code", OK);
                response.put("message", r.message);
                response.put("data", data);
            } catch (ApiError e) {
                response.put("code", e.code);
                response.put("message", e.getMessage());
                response.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response.put("code", ERROR);
                response.put("message", "服务器繁忙，请稍后再试");
                response.put("data", null);
            }
        }
        send(ex, 200, "application/json; charset=utf-8",
                GSON.toJson(obj("response", response)).getBytes(StandardCharsets.UTF_8));
    }

    /** The address the caller used, so that URLs in replies reach this server from a device too. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? getBaseUrl() : "http://" + host + "/";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                try {
                    if (eq > 0) {
                        q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                    } else if (!part.isEmpty()) {
                        q.put(URLDecoder.decode(part, "UTF-8"), "");
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // a malformed pair is skipped
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // nothing left to do
        }
    }

    // ---- small helpers shared by the areas ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> list(List<?> items) {
        return obj("list", items);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String secs(long ms) {
        return String.valueOf(ms / 1000);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
