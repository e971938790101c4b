package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the school's REST server (the app's Constants.URL.BASE_URL), which cannot be
 * reached from here. It runs on this machine's loopback with the JDK's own HTTP server and serves
 * everything under /api/.
 *
 * <pre>
 * Use (tests):
 *   SchoolServer server = new SchoolServer().start();   // 127.0.0.1; the port of kvc.server.url
 *   ... server.baseUrl() ...                             // "http://127.0.0.1:PORT/api/"
 *   server.stop();                                       // in @After
 * By hand: see README ("School server stand-in"), main() below.
 *
 * ADDING ENDPOINTS: write your own file in this package, e.g.
 *
 *   final class FeeEndpoints {
 *       static void register(SchoolServer s) {
 *           s.on("mobile-payment", FeeEndpoints::payment);    // path after /api/
 *       }
 *       static Reply payment(SchoolServer s, Request req) throws Exception {
 *           JsonObject user = s.requireUser(req);              // token check: 401 if bad
 *           JsonObject fees = s.seed("fees.json");             // your own seed file beside this one
 *           return Reply.json(SchoolServer.obj("status", "success", ...));
 *       }
 *   }
 *
 * and add ONE line for it in registerAll() below. A request for "a/b/c" goes to the endpoint
 * registered as "a/b/c", else to the one registered as "a" (req.rest() is then "b/c").
 * Request gives query, form, multipart and JSON parameters alike through req.param(name);
 * state() keeps your own mutable state per server instance; seed() reads your data file.
 * </pre>
 */
public class SchoolServer {

    /** The setting the app reads its BASE_URL from (util.Constants). */
    public static final String PROPERTY = "kvc.server.url";

    /** One endpoint: computes its reply from the request and the server's state. */
    public interface Endpoint {
        Reply handle(SchoolServer server, Request request) throws Exception;
    }

    /** Thrown by requireUser; answered as 401 with status and reason. */
    public static class BadToken extends Exception {
        BadToken() {
            super("Invalid or expired token");
        }
    }

    private void registerAll() {
        // ---- endpoint registry: one line per file ----
        AccountEndpoints.register(this);
        FileEndpoints.register(this);
        EventEndpoints.register(this);
        CmsEndpoints.register(this);
        ImePayMerchantEndpoints.register(this);
        MemberEndpoints.register(this);
        // ---- end of registry ----
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Object> states = new HashMap<>();
    private final Map<String, JsonElement> seeds = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private HttpServer http;

    public SchoolServer() {
        registerAll();
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /**
     * Binds 127.0.0.1 and points kvc.server.url at it. Constants.URL reads that setting once, so
     * the port already named there (by ServerAddress under surefire, or by an earlier server) is
     * taken again; with none named, or that port busy, any free port.
     */
    public SchoolServer start() throws IOException {
        int port = 0;
        String previous = System.getProperty(PROPERTY, "");
        if (previous.startsWith("http://127.0.0.1:")) {
            port = Integer.parseInt(previous.replaceAll("^http://127\\.0\\.0\\.1:(\\d+)/.*$", "$1"));
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        http.createContext("/api/", this::dispatch);
        http.start();
        System.setProperty(PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** "http://127.0.0.1:PORT/api/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(request.path());
            if (endpoint == null) {
                endpoint = endpoints.get(request.name());
            }
            if (endpoint == null) {
                reply = Reply.json(404, obj("status", "failure", "reason", "No such endpoint: " + request.path()));
            } else {
                reply = endpoint.handle(this, request);
            }
        } catch (BadToken e) {
            reply = Reply.json(401, obj("status", "failure", "reason", e.getMessage()));
        } catch (Exception e) {
            reply = Reply.json(500, obj("status", "failure", "reason", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    // ---- sessions ----

    /** Starts a session for the user and returns its new token. */
    public String issueToken(JsonObject user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), user);
        return token.toString();
    }

    /** The user of a live session, or null. */
    public JsonObject userFor(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The user whose token the request carries (parameter "token"); BadToken if none is live. */
    public JsonObject requireUser(Request request) throws BadToken {
        JsonObject user = userFor(request.param("token"));
        if (user == null) {
            throw new BadToken();
        }
        return user;
    }

    public void revokeToken(String token) {
        sessions.remove(token);
    }

    // ---- data ----

    /**
     * A seed file beside this class (stubs/server/schoolserver/NAME), read once per server; the
     * copy may be changed, as the server's state.
     */
    public synchronized JsonObject seed(String name) {
        JsonElement data = seeds.get(name);
        if (data == null) {
            InputStream in = SchoolServer.class.getResourceAsStream(name);
            if (in == null) {
                throw new IllegalArgumentException("no seed file " + name);
            }
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            seeds.put(name, data);
        }
        return data.getAsJsonObject();
    }

    /** Mutable state kept under a key for the life of this server. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> initial) {
        Object value = states.get(key);
        if (value == null) {
            value = initial.get();
            states.put(key, value);
        }
        return (T) value;
    }

    /** The users of seed.json (each a JsonObject, changed in place by the endpoints). */
    public List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement user : seed("seed.json").getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        return users;
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject user : users()) {
            if (user.get("email").getAsString().equals(email)) {
                return user;
            }
        }
        return null;
    }

    /** obj("status", "success", "id", 3) builds {"status":"success","id":3}. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    /** Starts the stand-in by hand and keeps it running until the process ends. */
    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer().start();
        System.out.println("School server stand-in at " + server.baseUrl());
        System.out.println("Run the app's JVM with -D" + PROPERTY + "=" + server.baseUrl());
    }
}
