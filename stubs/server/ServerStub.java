package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (not part of the app): serves the app's REST paths on 127.0.0.1 with
 * okhttp3's MockWebServer. Each path answers with the envelope the app reads (MdlBaseHttpResp: code 1000 is
 * success, message, totalItems, data); the data of a path is set by the caller ({@link #answer}) or by the
 * seed file stubs/server/seed.json. An unknown path gets an error envelope. Every request is recorded.
 * It holds no logic of the backend's own.
 */
public class ServerStub extends Dispatcher {

    public static final int SUCCESS = 1000;
    public static final int UNKNOWN_PATH = 404;

    /** One request as the app sent it. */
    public static class Call {
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Call(String path, Map<String, List<String>> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }

        /** The JSON body as an object (empty when the request had none or it was not JSON). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> envelopes = new ConcurrentHashMap<>();
    private final Map<String, MockResponse> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> once = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    public ServerStub() {
        server.setDispatcher(this);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    /** Starts on 127.0.0.1 and returns the base URL the app's server setting takes ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Reads a seed file: a JSON object mapping each path to the data it answers with. */
    public ServerStub seed(String file) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                envelopes.put(normalize(e.getKey()), envelope(SUCCESS, "成功", e.getValue(), 0));
            }
        }
        return this;
    }

    /** The path answers with code 1000 and this data (any object Gson can write, or null). */
    public ServerStub answer(String path, Object data) {
        return answer(path, SUCCESS, "成功", data);
    }

    public ServerStub answer(String path, int code, String message, Object data) {
        envelopes.put(normalize(path), envelope(code, message, gson.toJsonTree(data), 0));
        return this;
    }

    /** A paged answer: data plus the totalItems the app pages by. */
    public ServerStub answerPage(String path, Object data, int totalItems) {
        envelopes.put(normalize(path), envelope(SUCCESS, "成功", gson.toJsonTree(data), totalItems));
        return this;
    }

    /** The path answers with these bytes as they are (a file the app downloads), not with an envelope. */
    public ServerStub answerFile(String path, byte[] body, String contentType) {
        files.put(normalize(path), new MockResponse().setHeader("Content-Type", contentType)
                .setBody(new okio.Buffer().write(body)));
        return this;
    }

    /** The full URL of a path on this server, for data that carries a link (a file, a page). */
    public String url(String path) {
        return server.url("/" + normalize(path)).toString();
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request to this path, or null. */
    public Call last(String path) {
        String p = normalize(path);
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(p)) return all.get(i);
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = normalize(request.getRequestUrl().encodedPath());
        calls.add(new Call(path, request.getHeaders().toMultimap(), request.getBody().readUtf8()));
        MockResponse file = files.get(path);
        if (file != null) return file.clone();
        JsonObject env = once.remove(path);
        if (env == null) env = envelopes.get(path);
        if (env == null) {
            env = envelope(UNKNOWN_PATH, "unknown path: " + path, null, 0);
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeadersDelay(delays.getOrDefault(path, 0L), java.util.concurrent.TimeUnit.MILLISECONDS)
                .setBody(env.toString());
    }

    private static JsonObject envelope(int code, String message, JsonElement data, int totalItems) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == SUCCESS);
        o.addProperty("message", message);
        o.addProperty("totalItems", totalItems);
        if (data != null && !data.isJsonNull()) o.add("data", data);
        return o;
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** Only the next request to the path gets this answer; later ones get its usual answer. */
    public ServerStub answerOnce(String path, int code, String message, Object data) {
        once.put(normalize(path), envelope(code, message, gson.toJsonTree(data), 0));
        return this;
    }

    /** The path answers only after this many milliseconds (an answer that arrives after others). */
    public ServerStub delay(String path, long millis) {
        delays.put(normalize(path), millis);
        return this;
    }
}
