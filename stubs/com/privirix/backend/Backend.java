// Stand-in for the SDK's backend (game, sign-in and billing server): a small HTTP server, in memory, on this machine.
package com.privirix.backend;

import com.privirix.qcsdk.util.ConfigReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in. Once started, it listens on this machine at the ports of the SDK settings
 * kApiHost, kBackupHost and kSecondBackupHost (hosts 0, 1, 2; a port taken by another program moves
 * to a free one, and the setting follows, so start it before the SDK's first request), and answers every path through its handler, always HTTP 200
 * with the envelope {"code":200,"message":...,"data":{...}}, or another code with a message.
 * Areas add their handlers with handle(path, handler) from their install(), called in install()
 * below, and keep their state in maps made with state(...), which reset() empties.
 */
public final class Backend {

    public static final String[] HOST_SETTINGS = {"kApiHost", "kBackupHost", "kSecondBackupHost"};

    /** Answers one request with an envelope: ok(...) or fail(...). */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** A request as it reached the stand-in. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        /** The body as it came, for a body that isn't text (an uploaded file). */
        public final byte[] bytes;
        private final Map<String, String> query = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON body; an empty body is an empty object. */
        public JSONObject json() throws JSONException {
            return new JSONObject(body.isEmpty() ? "{}" : body);
        }
    }

    /** An account of the backend; its token, once signed in. */
    public static final class User {
        private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);
        /** The user id, given when the account is made. */
        public final String id = String.valueOf(NEXT_ID.getAndIncrement());
        /** Set when the backend makes the account, until its first user-info answer. */
        public final AtomicBoolean isNew = new AtomicBoolean();
        public String account;
        public String password;
        public String token;
        public long expireAt;
        /** Set once the account's real name is verified, with the age its ID number gives. */
        public boolean verified;
        public int age;
    }

    private static final List<Map<?, ?>> STATE = new ArrayList<>();
    /** Accounts by name, and by their current token. */
    public static final Map<String, User> users = state(new ConcurrentHashMap<>());
    public static final Map<String, User> tokens = state(new ConcurrentHashMap<>());

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    /** Paths whose answer goes out in the SDK's HttpEncFunc encoding: Base64 of the envelope. */
    private static final Set<String> ENCODED = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONObject> REFUSALS = state(new ConcurrentHashMap<>());
    private static final Map<String, Request> LAST = state(new ConcurrentHashMap<>());
    private static final HttpServer[] SERVERS = new HttpServer[HOST_SETTINGS.length];
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    static {
        install();
    }

    private Backend() {
    }

    /** Each area's handlers. */
    private static void install() {
        GameApi.install();
        AccountApi.install();
        PayApi.install();
        MarkConfigApi.install();
        AccountCentreApi.install();
        RealNameApi.install();
        ShareApi.install();
    }

    public static void handle(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** As handle, for a path whose caller reads the answer through HttpEncFunc.decode. */
    public static void handleEncoded(String path, Handler handler) {
        ENCODED.add(path);
        handle(path, handler);
    }

    /** Keeps the map as the stand-in's state, emptied by reset(). */
    public static synchronized <M extends Map<?, ?>> M state(M map) {
        STATE.add(map);
        return map;
    }

    /** Fresh state, no refusals, every host up. */
    public static synchronized void reset() {
        for (Map<?, ?> map : STATE) {
            map.clear();
        }
        start();
    }

    /** Brings every host up. */
    public static synchronized void start() {
        for (int host = 0; host < SERVERS.length; host++) {
            if (SERVERS[host] == null) {
                SERVERS[host] = listen(host);
            }
        }
        DOWN.clear();
    }

    /** Takes every host down. */
    public static synchronized void stop() {
        for (int host = 0; host < SERVERS.length; host++) {
            stop(host);
        }
    }

    /**
     * Takes one host down (0 the SDK's first host, 1 and 2 its fallbacks): it drops each
     * connection unanswered. It keeps its port, so that no other program takes it meanwhile.
     */
    public static void stop(int host) {
        DOWN.add(host);
    }

    /** From now until reset(), every request to the path is refused with the code and message. */
    public static void refuse(String path, int code, String message) {
        REFUSALS.put(path, fail(code, message));
    }

    /** The last request that reached the path since reset(), or null. */
    public static Request lastRequest(String path) {
        return LAST.get(path);
    }

    /** The user whose token the request carries as "Authorization: Bearer <token>", or null. */
    public static User userOf(Request request) {
        String authorization = request.header("Authorization");
        return authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
    }

    /** Signs the user in with a new token, valid for a day. */
    public static String issueToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.expireAt = System.currentTimeMillis() / 1000 + 24 * 3600;
        tokens.put(user.token, user);
        return user.token;
    }

    public static JSONObject ok(JSONObject data) {
        return envelope(200, "ok", data);
    }

    public static JSONObject fail(int code, String message) {
        return envelope(code, message, null);
    }

    private static JSONObject envelope(int code, String message, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("message", message).putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpServer listen(int host) {
        try {
            URI setting = URI.create(ConfigReader.getValue(HOST_SETTINGS[host]));
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), setting.getPort()), 0);
            } catch (BindException taken) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                System.setProperty(HOST_SETTINGS[host],
                        setting.getScheme() + "://" + setting.getHost() + ":" + server.getAddress().getPort());
            }
            final int self = host;
            server.createContext("/", exchange -> {
                if (DOWN.contains(self)) {
                    exchange.close();
                } else {
                    answer(exchange);
                }
            });
            server.setExecutor(POOL);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        JSONObject answer;
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            LAST.put(request.path, request);
            Handler handler = ROUTES.get(request.path);
            answer = REFUSALS.containsKey(request.path) ? REFUSALS.get(request.path)
                    : handler == null ? fail(404, "no such path: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            answer = fail(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        if (ENCODED.contains(path)) {
            bytes = Base64.getEncoder().encode(bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
