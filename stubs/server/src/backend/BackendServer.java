/*
 * Stand-in for the app's backend, the game server that drives the claw machines (not rebuilt here).
 * A plain HTTP server on a free loopback port: it answers each path the app calls with the envelope
 * {error, message, data} that ApiCallback parses, data shaped as the caller parses it, and keeps in
 * memory what the app sends where a later screen reads it back. Requests reach it when the app's one
 * setting (HttpClient.BACKEND_PROPERTY) names its URL.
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String path;
        public final String query;
        public final String body;
        public final String authorization;

        Call(String path, String query, String body, String authorization) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        public JSONObject json() {
            return body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    interface Route {
        Object answer(Call call) throws Failure;
    }

    /** An answer with a non-zero error code. */
    public static class Failure extends Exception {
        final int error;

        Failure(int error, String message) {
            super(message);
            this.error = error;
        }
    }

    /** Data answered with a message of its own (the envelope's "message" of a success). */
    static class Said {
        final String message;
        final Object data;

        Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Failure> failures = new HashMap<>();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public final State state = new State();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        Routes.install(this);
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL that the app's setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves a path with a handler of its own: a service that answers without the envelope (UploadRoutes). */
    void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext("/api/" + path, handler);
    }

    /** Makes the next request to path fail with this error code and message. */
    public void failNext(String path, int error, String message) {
        failures.put(path, new Failure(error, message));
    }

    /** The requests made to a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("api/")) {
            path = path.substring(4);
        }
        Call call = new Call(path, exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Authorization"));
        calls.add(call);
        if (path.startsWith("img/")) {
            reply(exchange, 200, "image/png", Images.png(path));
            return;
        }
        JSONObject envelope = new JSONObject(true);
        Route route = routes.get(path);
        if (route == null) {
            reply(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Failure failure;
            synchronized (failures) {
                failure = failures.remove(path);
            }
            if (failure != null) {
                throw failure;
            }
            Object data;
            synchronized (state) {
                data = route.answer(call);
            }
            envelope.put("error", 0);
            envelope.put("message", data instanceof Said ? ((Said) data).message : "");
            data = data instanceof Said ? ((Said) data).data : data;
            envelope.put("data", data instanceof String ? data : JSON.toJSONString(data));
        } catch (Failure failure) {
            envelope.put("error", failure.error);
            envelope.put("message", failure.getMessage());
            envelope.put("data", "");
        }
        reply(exchange, 200, "application/json", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONArray array(Object... items) {
        JSONArray array = new JSONArray();
        Collections.addAll(array, items);
        return array;
    }

    static JSONObject object(Object... pairs) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
