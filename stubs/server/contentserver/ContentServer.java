// Replacement for the content server that can't be had: the JSON-RPC API the app posts to, the
// Vimeo player-config page and the media and image files, served on 127.0.0.1 from in-memory state
// seeded from stubs/server/seed.json (system property contentserver.seed overrides the path).
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes: POST /api/v2 and /api/v2/ (JSON-RPC 2.0, always HTTP 200), GET /vimeo/video/&lt;id&gt;
 * (player-config page), GET /files/&lt;name&gt; (files from stubs/server/files/) and GET /watch?v=
 * (a plain page standing in for a YouTube watch page). "{base}" in any answer becomes
 * http://127.0.0.1:&lt;port&gt;.
 */
public class ContentServer {

    public static final String API_PATH = "/api/v2";
    public static final String VIMEO_PATH = "/vimeo/video/";
    public static final String FILES_PATH = "/files/";

    private static final ObjectMapper JSON = new ObjectMapper();
    /** {now-2h} / {now+5m} / {now-3d}: epoch seconds; {today+1d}: noon of that day, epoch seconds; {day-1}: epoch day. */
    private static final Pattern TIME = Pattern.compile("\\{(now|today|day)(?:([+-]\\d+)([dhm]?))?\\}");

    private final HttpServer server;
    private final ExecutorService executor;
    private final ObjectNode state;
    private final Methods methods;
    private final Path files;
    private final Path seed;
    private final String base;

    private ContentServer(int port, Path seed) throws IOException {
        this.seed = seed;
        state = JSON.createObjectNode();
        reset();
        files = seed.toAbsolutePath().getParent().resolve("files");
        methods = new Methods(state);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext(API_PATH, this::rpc);
        server.createContext(VIMEO_PATH, this::vimeo);
        server.createContext(FILES_PATH, this::file);
        server.createContext("/watch", this::watch);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port, Paths.get(System.getProperty("contentserver.seed", "stubs/server/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("content server: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18080/api/v2 */
    public String getEndpoint() {
        return base + API_PATH;
    }

    /** e.g. http://127.0.0.1:18080/vimeo/video/ */
    public String getVimeoBase() {
        return base + VIMEO_PATH;
    }

    /**
     * The live state (the seed plus every change made by calls; "{base}" not yet replaced). Tests
     * read it to check writes; keys starting with "_" belong to the server.
     */
    public ObjectNode state() {
        return state;
    }

    /** Puts the state back to the seed (tests start each case from it). */
    public void reset() throws IOException {
        ObjectNode fresh = (ObjectNode) JSON.readTree(seed.toFile());
        expand(fresh);
        synchronized (state) {
            state.removeAll();
            state.setAll(fresh);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 0));
        System.out.println("endpoint " + s.getEndpoint());
        System.out.println("vimeo " + s.getVimeoBase());
    }

    private void rpc(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals(API_PATH) && !path.equals(API_PATH + "/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.put("jsonrpc", "2.0");
        answer.set("id", NullNode.getInstance());
        JsonNode request;
        try (InputStream in = ex.getRequestBody()) {
            request = JSON.readTree(in);
        } catch (IOException e) {
            request = null;
        }
        try {
            if (request == null || !request.isObject()) {
                throw new Methods.Fail(-32700, "Parse error");
            }
            if (request.hasNonNull("id")) {
                answer.set("id", request.get("id"));
            }
            String method = request.path("method").asText("");
            if (method.isEmpty()) {
                throw new Methods.Fail(-32600, "Invalid request: no method");
            }
            JsonNode params = request.path("params");
            JsonNode result;
            synchronized (state) {
                result = methods.call(method, params.isObject() ? params : JSON.createObjectNode());
            }
            answer.set("result", result);
        } catch (Methods.Fail f) {
            answer.putObject("error").put("code", f.code).put("message", f.getMessage());
        } catch (RuntimeException e) {
            answer.putObject("error").put("code", -32603).put("message", "Internal error: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", bytes(JSON.writeValueAsString(answer)));
    }

    /**
     * The player-config page: a small HTML page whose script holds the config JSON with the HLS
     * ("url":"...m3u8") and progressive ("url":"...360.mp4") stream URLs the app looks for.
     */
    private void vimeo(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(VIMEO_PATH.length());
        JsonNode media = null;
        synchronized (state) {
            for (JsonNode m : state.withArray("media")) {
                if (m.path("file_type").asInt() == 6 && m.path("url_to_file").asText().endsWith("/" + id)
                        && !id.isEmpty()) {
                    media = m.deepCopy();
                }
            }
        }
        if (media == null) {
            send(ex, 404, "text/plain", ("no video " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode config = JSON.createObjectNode();
        // The config holds only the video's id, its title and its stream URLs. That is far less
        // than the page Vimeo serves, but it is enough for the app's search for the HLS and
        // progressive URLs.
        config.putObject("video").put("id", id).put("title", media.path("title").asText());
        ObjectNode filesNode = config.putObject("request").putObject("files");
        JsonNode streams = media.path("_streams");
        if (streams.hasNonNull("hls")) {
            filesNode.putObject("hls").put("default_cdn", "local").putObject("cdns").putObject("local")
                    .put("url", streams.get("hls").asText());
        }
        ArrayNode progressive = filesNode.putArray("progressive");
        for (JsonNode url : streams.path("mp4")) {
            // Every progressive stream is labelled 360p and video/mp4 whatever its file is,
            // whereas Vimeo lists each stream with its own quality.
            progressive.addObject().put("quality", "360p").put("mime", "video/mp4").put("url", url.asText());
        }
        String page = "<!DOCTYPE html><html><head><title>" + media.path("title").asText()
                + "</title></head><body><script>var config = " + JSON.writeValueAsString(config)
                + ";</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", bytes(page));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getPath().substring(FILES_PATH.length()), "UTF-8");
        Path p = files.resolve(name).normalize();
        if (name.isEmpty() || !p.startsWith(files) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type(name), Files.readAllBytes(p));
    }

    /** Stands in for a YouTube watch page, which the app opens with ACTION_VIEW on newer Android. */
    private void watch(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String v = query == null ? "" : query.replaceFirst("^.*?v=([^&]*).*$", "$1");
        // This answers with a plain page naming the requested id, whereas YouTube serves its full
        // watch page. A query without v= fails the pattern, so the whole query is shown as the id.
        send(ex, 200, "text/html; charset=utf-8", bytes("<html><body><p>Video " + v + "</p></body></html>"));
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "txt": return "text/plain; charset=utf-8";
            case "csv": return "text/csv; charset=utf-8";
            case "pdf": return "application/pdf";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "rtf": return "application/rtf";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "odt": return "application/vnd.oasis.opendocument.text";
            default: return "application/octet-stream";
        }
    }

    private byte[] bytes(String text) {
        return text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /** Replaces the time placeholders of the seed by numbers, relative to the moment of loading. */
    private static void expand(JsonNode node) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                JsonNode v = time(e.getValue());
                if (v != null) {
                    e.setValue(v);
                } else {
                    expand(e.getValue());
                }
            }
        } else if (node.isArray()) {
            ArrayNode array = (ArrayNode) node;
            for (int i = 0; i < array.size(); i++) {
                JsonNode v = time(array.get(i));
                if (v != null) {
                    array.set(i, v);
                } else {
                    expand(array.get(i));
                }
            }
        }
    }

    private static JsonNode time(JsonNode node) {
        Matcher m = node.isTextual() ? TIME.matcher(node.asText()) : null;
        if (m == null || !m.matches()) {
            return null;
        }
        long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
        String unit = m.group(3) == null || m.group(3).isEmpty() ? "d" : m.group(3);
        ZoneId zone = ZoneId.systemDefault();
        switch (m.group(1)) {
            case "day":
                return LongNode.valueOf(LocalDate.now(zone).toEpochDay() + n);
            case "today":
                return LongNode.valueOf(LocalDate.now(zone).plusDays(n).atTime(LocalTime.NOON).atZone(zone).toEpochSecond());
            default:
                long unitSeconds = unit.equals("m") ? 60 : unit.equals("h") ? 3600 : 86400;
                return LongNode.valueOf(System.currentTimeMillis() / 1000 + n * unitSeconds);
        }
    }
}
