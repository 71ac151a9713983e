/*
 * Stand-in for the app's backend server, which can't be had here. A plain HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, that keeps its state in memory, loaded
 * at start from a JSON seed file (stubs/server/seed.json, or the file named by the system property
 * tosingpk.seed). It answers only the paths that the app calls, in the reply shape the app's parsers
 * read: {"code": 0 on success, "msg": text, "data": ...}. Starting it points the app at it through the
 * system property tosingpk.server, which NetInterface reads.
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** One request: the form or JSON fields sent, and the raw body. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body;
        /** The file parts of a multipart request, by field name. */
        public final Map<String, byte[]> parts = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** A path's answer: the JSON to send back. */
    public interface Route {
        JsonElement handle(Req req) throws Exception;
    }

    private static StandInServer instance;

    public final JsonObject state;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files that replies point at, and files sent to it, by path ("files/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;

    private StandInServer(JsonObject seed) throws IOException {
        state = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        files.put("files/img/cover.png", Placeholders.png(64, 0x3F51B5));
        files.put("files/img/head.png", Placeholders.png(64, 0xE91E63));
        files.put("files/audio/song.wav", Placeholders.wav(3));
        http.start();
        Routes.register(this);
    }

    /** Starts the one server of this JVM (once) and points the app's settings at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                String seed = System.getProperty("tosingpk.seed", "stubs/server/seed.json");
                JsonObject state = JsonParser.parseString(
                        new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
                instance = new StandInServer(state);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tosingpk.server", instance.baseUrl());
            System.setProperty("tosingpk.emoji.server", instance.baseUrl() + "emoji/");
            // by host name: given an IP address, the OSS client sends a Host header that it has no value for
            System.setProperty("tosingpk.oss.endpoint", instance.baseUrl().replace("127.0.0.1", "localhost") + "oss/");
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("path answered twice: " + path);
        }
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        }
        return reply;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The named list of the state, made on first use. */
    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object of a list whose field equals the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** While set, every request is cut off unanswered, as if the server could not be reached. */
    public volatile boolean offline;

    private void serve(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        // a path that starts with "//" is read as a host and a path: both are the path here
        java.net.URI uri = ex.getRequestURI();
        String path = ((uri.getAuthority() == null ? "" : uri.getAuthority() + "/") + uri.getPath()).replaceAll("^/+", "").replaceAll("//+", "/");
        Req req = new Req(path);
        req.body = readAll(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text, req.params);
        } else if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(type, req.body, req);
        }
        Route route = routes.get(path);
        byte[] out;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            try {
                if (route != null) {
                    out = absolute(route.handle(req)).toString().getBytes(StandardCharsets.UTF_8);
                } else if (files.containsKey(path)) {
                    out = files.get(path);
                    contentType = "application/octet-stream";
                } else {
                    status = 404;
                    out = fail(404, "no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                out = fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A copy of a reply in which each "files/..." value of the state is the full address of that file here. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                copy.add(absolute(x));
            }
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                copy.add(x.getKey(), absolute(x.getValue()));
            }
            return copy;
        }
        return e;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
