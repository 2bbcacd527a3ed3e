// Stand-in for the app's backend, which can't be had: HTTP plumbing and routing (JDK server + Gson).
package stubserver;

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
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend's stand-in: a small HTTP server on localhost answering the endpoints the app calls,
 * from in-memory state (Store) seeded by /stubserver/data.json.
 */
public class StubServer {

    /** One endpoint. */
    interface Route {
        Reply handle(Req req);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort() + "/");
        UserRoutes.register(this, store);
        EventRoutes.register(this, store);
        OrderRoutes.register(this, store);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts the server on the given port of localhost (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            System.out.println("[stubserver] listening on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last login code sent by SMS or mail to this phone number or e-mail address, or null. */
    public String lastCodeFor(String phoneOrEmail) {
        return store.lastCodeFor(phoneOrEmail);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            String key = path.toLowerCase(Locale.ROOT);
            if (key.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                Store.StoredFile file = store.file(path.substring(6));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.contentType, file.bytes);
                }
                return;
            }
            Route route = routes.get(key);
            Reply reply;
            if (route == null) {
                reply = Reply.fail(404, "Unknown endpoint: " + path);
            } else {
                Req req = parse(ex);
                synchronized (store) {
                    if (!key.equals("token/get") && !store.tokenValid(req.str("udid"), req.str("token"))) {
                        reply = Reply.fail(401, "Invalid token");
                    } else {
                        reply = handle(route, req);
                    }
                }
            }
            System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " -> " + reply.code);
            if (reply.html != null) {
                send(ex, 200, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject body = new JsonObject();
                body.addProperty("Code", reply.code);
                body.addProperty("Message", reply.message);
                body.add("ResponseObject", reply.object);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("Code", 500);
            body.addProperty("Message", "Server error: " + e);
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Reply handle(Route route, Req req) {
        try {
            return route.handle(req);
        } catch (ApiError e) {
            return Reply.fail(e.code, e.getMessage(), e.object);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(req, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                req.json = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
        return req;
    }

    private static void parseMultipart(Req req, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2;
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                req.files.put(name, new Req.FilePart(fileName, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                String t = item.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A parsed request: query, JSON keys and multipart text parts by case-insensitive name; file parts. */
    static class Req {
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, FilePart> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject json;

        String str(String key) {
            return params.get(key);
        }

        Long lng(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : Long.valueOf(v.trim());
        }

        Integer integer(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v.trim());
        }

        boolean bool(String key) {
            return "true".equalsIgnoreCase(params.get(key));
        }

        /** A file part sent with a file name. */
        static class FilePart {
            final String fileName;
            final byte[] bytes;

            FilePart(String fileName, byte[] bytes) {
                this.fileName = fileName;
                this.bytes = bytes;
            }
        }
    }

    /** An app-level error: answered as Code and Message (and form errors, if any). */
    static class ApiError extends RuntimeException {
        final int code;
        final JsonElement object;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, JsonElement object) {
            super(message);
            this.code = code;
            this.object = object;
        }
    }

    /** An answer: the {"Code","Message","ResponseObject"} envelope, or a raw HTML page. */
    static class Reply {
        final int code;
        final String message;
        final JsonElement object;
        final String html;

        private Reply(int code, String message, JsonElement object, String html) {
            this.code = code;
            this.message = message == null ? "" : message;
            this.object = object;
            this.html = html;
        }

        static Reply ok(JsonElement object) {
            return new Reply(200, "OK", object, null);
        }

        static Reply ok(String message, JsonElement object) {
            return new Reply(200, message, object, null);
        }

        static Reply fail(int code, String message) {
            return new Reply(code, message, null, null);
        }

        static Reply fail(int code, String message, JsonElement object) {
            return new Reply(code, message, object, null);
        }

        static Reply page(String html) {
            return new Reply(200, null, null, html);
        }
    }
}
