// Replacement for the diocese web portal (AppConfig.WEB_URL: /mapps/json.php and /apps/find-login.php),
// which cannot be had. It answers each action the app calls from an in-memory store that is filled from
// the seed files in stubs/portal/seed, and serves the files in stubs/portal/files. Loopback only.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Portal {

    /** One action of the portal: answers a request with a JSON element, a plain text or a file's bytes. */
    public interface Action {
        Object answer(Request request) throws Exception;
    }

    /** A request's parameters (query and form body), its JSON body, and its method. */
    public static class Request {
        public final String method;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public JsonElement body;

        Request(String method) {
            this.method = method;
        }

        public String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String get(String name, String fallback) {
            String value = get(name);
            return value == null ? fallback : value;
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        /** A parameter, or else the same key of a JSON object body. */
        public String field(String name) {
            String value = get(name);
            if (value == null && body != null && body.isJsonObject() && body.getAsJsonObject().has(name)) {
                JsonElement element = body.getAsJsonObject().get(name);
                value = element.isJsonNull() ? null : element.getAsString();
            }
            return value;
        }
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");

    private final HttpServer server;
    private final File seedDir;
    private final File filesDir;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, JsonArray> store = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    public Portal(int port, File dir) throws IOException {
        seedDir = new File(dir, "seed");
        filesDir = new File(dir, "files");
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Registers each action's answer anew, undoing a test's override. */
    private void registerActions() {
        LoginActions.register(this);
        MediaActions.register(this);
        PriestsActions.register(this);
        BishopActions.register(this);
        CatechismActions.register(this);
        HomeActions.register(this);
        NotifyActions.register(this);
        DatedActions.register(this);
        ProfileActions.register(this);
        ListsActions.register(this);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the answer to an action (the request's action= or type= parameter). */
    public void on(String name, Action action) {
        actions.put(name.toLowerCase(), action);
    }

    /** Fills the store anew from the seed files: each holds collections of records by name. */
    public synchronized void reset() throws IOException {
        registerActions();
        store.clear();
        File[] files = seedDir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder at " + seedDir.getAbsolutePath());
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                    table(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                }
            }
        }
    }

    /** The records of a collection; a new collection is empty. */
    public synchronized JsonArray table(String name) {
        return store.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The records of a collection whose field equals the value. */
    public synchronized List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(name)) {
            JsonObject record = element.getAsJsonObject();
            if (value != null && record.has(field) && !record.get(field).isJsonNull()
                    && value.equals(record.get(field).getAsString())) {
                found.add(record);
            }
        }
        return found;
    }

    public JsonObject first(String name, String field, String value) {
        List<JsonObject> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record under a new "id" and returns it. */
    public synchronized JsonObject insert(String name, JsonObject record) {
        record.addProperty("id", String.valueOf(nextId.incrementAndGet()));
        table(name).add(record);
        return record;
    }

    public synchronized boolean remove(String name, JsonObject record) {
        return table(name).remove(record);
    }

    /** The login record of a username and password, or null. */
    public JsonObject user(String username, String password) {
        JsonObject user = first("users", "username", username);
        if (user == null || password == null) {
            return null;
        }
        return password.equals(user.get("password").getAsString()) ? user : null;
    }

    /** A path on this portal ("/files/x.png") as a full URL; other values stay. */
    public String absolute(String path) {
        return path != null && path.startsWith("/") ? base() + path : path;
    }

    /** A record's field as text; "" where it is missing or null. */
    public static String text(JsonObject record, String key) {
        return record != null && record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    /** A date as the app sends it (d-M-yyyy), or null where it is none. */
    public static LocalDate day(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
        } catch (Exception e) {
            return null;
        }
    }

    /** The usual answer to a submission: [{"status":"..."}]. */
    public static JsonArray status(String text) {
        JsonObject status = new JsonObject();
        status.addProperty("status", text);
        JsonArray answer = new JsonArray();
        answer.add(status);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod());
        String query = exchange.getRequestURI().getRawQuery();
        parse(query, request);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("json") && !body.isEmpty()) {
            request.body = JsonParser.parseString(body);
        } else if (!body.isEmpty()) {
            parse(body, request);
        }
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            File file = new File(filesDir, path.substring("/files/".length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                out = Files.readAllBytes(file.toPath());
                String probed = Files.probeContentType(file.toPath());
                type = probed == null ? "application/octet-stream" : probed;
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            String name = request.get("action", request.get("type", path));
            Action action = actions.get(name.toLowerCase());
            Object answer;
            if (action == null) {
                code = 404;
                answer = status("Unknown action " + name);
            } else {
                try {
                    answer = action.answer(request);
                } catch (Exception e) {
                    code = 500;
                    answer = status("Error: " + e);
                }
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                String probed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
                type = probed == null ? "application/octet-stream" : probed;
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                if (((String) answer).startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.getResponseHeaders().add("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Request request) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            request.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
