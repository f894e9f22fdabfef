// Stand-in for the FMC server (the /uc, /pa, /sys, /insp, /asset and /file paths the app calls): an HTTP server on 127.0.0.1.
package fmcstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the FMC server (every /uc, /pa, /sys, /insp, /asset and /file path the app calls).
 * A small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Its state is kept in
 * memory and seeded from stubs/server/seed.json (read from the working directory, which is the
 * project root in tests and runs; the system property fmcstub.seed names another file). Answers are
 * computed from that state: logins check passwords and issue tokens, later calls must carry a token,
 * and inspection operations change what the detail and history paths return.
 * <p>
 * Start it from a test with {@code StubServer.start(0)} and point the app's base_address_url at
 * {@link #url()}, or run {@code main} with a port (default 8090).
 */
public final class StubServer {

    private final HttpServer http;
    private final int port;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Api.Route> routes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.port = http.getAddress().getPort();
        this.store = store;
        new AccountApi(store).register(routes);
        new HomeApi(store).register(routes);
        new InspectionApi(store).register(routes);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fmcstub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 picks any free port) with a fresh state from the seed. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, Store.load());
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash: the value for base_address_url. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** After stop(): the same server answering again on its port, with the state it had. */
    public StubServer restart() {
        try {
            HttpServer again = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(again, store);
            again.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start again", e);
        }
    }

    /** The uploaded files as JSON text: id -> {url, type, committed, ownerId, ownerObject, ownerType...}. */
    public String uploadedFiles() {
        synchronized (store) {
            return new com.google.gson.Gson().toJson(store.files);
        }
    }

    /** The bytes uploaded under a file id, or null. */
    public byte[] uploadedBytes(String id) {
        synchronized (store) {
            return store.fileData.get(id);
        }
    }

    /**
     * The code last "sent" by SMS to this phone number or login name (sendPhoneMessage,
     * sendUserNameMessage), or null if none was sent.
     */
    public String lastSmsCode(String phoneOrUser) {
        return store.lastSmsCode(phoneOrUser);
    }

    /** Logs the user in as /uc/login would and returns the new token (null for an unknown login). */
    public String tokenFor(String loginId) {
        return store.issueToken(loginId);
    }

    /** The device id the app last sent for a user (/uc/common/appUniqueNoToRedis), or null. */
    public String deviceOf(String loginId) {
        return store.deviceOf(loginId);
    }

    /** The current password of a user (it changes through updateByUnamePwd and modifyPassword). */
    public String passwordOf(String loginId) {
        return store.passwordOf(loginId);
    }

    /** How many heartbeats (/uc/mobile/heartbeat) the user's tokens have sent. */
    public int heartbeats(String loginId) {
        return store.heartbeats(loginId);
    }

    /** A message's state: "new", "received" (/uc/msg/receipt), "read" (/uc/msg/read); null if unknown. */
    public String messageState(String id) {
        return store.messageState(id);
    }

    /** The language stored for a user (changeUserLang, or a login that set it). */
    public String languageOf(String loginId) {
        synchronized (store) {
            return Api.s(store.userByLogin(loginId), "defaultLang");
        }
    }

    /**
     * Publishes an agreement field as an administrator would (PRIVACY_VERSION, PRIVACY_NAME...):
     * with more than one field the agreement is a custom one that each user accepts per version.
     */
    public void setPrivacy(String code, String value) {
        synchronized (store) {
            store.setPrivacy(code, value);
        }
    }

    /** How many requests this path has had. */
    public synchronized int requests(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The GPS points recorded for a user through /uc/staff/recordGps, as JSON text. */
    public String gpsTrack(String loginId) {
        return store.gpsTrack(loginId);
    }

    /** The feedback texts a user sent through /uc/mobile/feedback, oldest first. */
    public java.util.List<String> feedbackOf(String loginId) {
        return store.entriesOf(store.feedback, loginId, "content");
    }

    /** The names of the log files a user uploaded through /uc/mobile//uploadLogs, oldest first. */
    public java.util.List<String> logsOf(String loginId) {
        return store.entriesOf(store.logs, loginId, "fileName");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Api.Resp resp;
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                hits.merge(req.path, 1, Integer::sum);
            }
            Api.Route route = routes.get(req.path);
            if (route == null) {
                // Keys ending in "*" serve every path under their prefix (stored files, packages).
                for (Map.Entry<String, Api.Route> e : routes.entrySet()) {
                    String key = e.getKey();
                    if (key.endsWith("*") && req.path.startsWith(key.substring(0, key.length() - 1))) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                resp = Api.Resp.notFound();
            } else {
                synchronized (store) {
                    resp = route.handle(req);
                }
            }
        } catch (Exception e) {
            resp = Api.error("服务器内部错误: " + e);
        }
        if (resp.location != null) {
            exchange.getResponseHeaders().set("Location", resp.location);
        }
        exchange.getResponseHeaders().set("Content-Type", resp.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(resp.code, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = start(port);
        System.out.println("FMC stand-in server at " + server.url());
    }
}
