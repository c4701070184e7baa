// Stand-in of the app's server, for tests and the start: a small HTTP server on 127.0.0.1 that
// answers the app's REST calls from in-memory records (seed.json), with the {rc,data,errorInfo}
// envelope, generic list/one/add/upd/del rules, login, SMS codes and uploads.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Paths: /na/g/<action>/<resource>.service (GET, query string), /na/p/<action>/<resource>.service
 * (POST: form body, multipart or a JSON object), a bare POST to / with the operation in the form
 * field "action", /V3.3/web/.../<resource>/<action>.service, a bare registered path such as
 * /registerquery, GET /uploads/<n>/<filename>, and any other GET: a web page (text/html) when a
 * page handler ({@link #registerPages}) has one, else for an image path (.png, .jpg, ...) one plain
 * placeholder image (a solid colour PNG).
 * Every answer's image paths (strings such as "/goods/1.jpg") are full URLs on this server ({@link #onThisServer(JsonElement)}).
 * Every answer is HTTP 200 with {@code {"rc":int,"data":any,"errorInfo":string}}; rc 0 is OK (a handler may
 * answer in another host's envelope instead: {@link OwnEnvelope}).
 * An unknown path or action (or upload) gives rc 404; a failure inside the stand-in gives rc 500.
 * A path is answered by its registered handler, else: a multipart request with files answers the
 * upload URL (or a JSON array of them); else the generic rules of {@link Store#generic}.
 * All state is guarded by this object's lock.
 */
public final class StandInServer {

    /** Answers one path. Returns the envelope's data (a String, Map, List, ...) or throws ApiError. */
    public interface Handler {
        Object handle(Map<String, String> params, List<Upload> files) throws ApiError;
    }

    /** Answers a GET of a web page (not an API path): the page's HTML, or null when there is none. */
    public interface PageHandler {
        String page(String path, Map<String, String> params);
    }

    /** A failure answer: the envelope's rc and errorInfo. */
    public static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final int rc;

        public ApiError(int rc, String errorInfo) {
            super(errorInfo);
            this.rc = rc;
        }
    }

    /** A handler's answer in another host's envelope (the credit host's), sent as it is instead of the rc one. */
    public static final class OwnEnvelope {
        final Map<String, Object> body;

        public OwnEnvelope(Map<String, Object> body) {
            this.body = body;
        }
    }

    /** A file part of a multipart request, already served by GET at {@link #url}. */
    public static final class Upload {
        public final String field, filename, contentType, url;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes, String url) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
            this.url = url;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Store store = new Store();
    private final Auth auth = new Auth(store);
    /** Handlers by "<action>/<resource>". */
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Uploaded files by their raw path "/uploads/<n>/<filename>", and the version's package by its url. */
    private final Map<String, Upload> uploads = new HashMap<>();
    private PageHandler pages;
    private HttpServer http;
    /** A bare image path, such as "/goods/1.jpg": served here as the placeholder, answered as a full URL. */
    private static final String IMAGE = "(?i)/\\S*\\.(png|jpe?g|gif|webp|bmp)";
    /** The placeholder image, made once. */
    private static byte[] placeholder;

    private StandInServer() {
    }

    /** Loads the seed and starts serving on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        StandInServer server = new StandInServer();
        try {
            server.store.loadSeed("seed.json");
            server.auth.registerHandlers(server);
            new StartScreens(server.store).registerHandlers(server);
            new Merchants(server.store).registerHandlers(server);
            new Logistics(server.store).registerHandlers(server);
            new Wallet(server.store, server.auth).registerHandlers(server);
            new Profile(server.store).registerHandlers(server);
            new Market(server.store).registerHandlers(server);
            new WebPages(server.store).registerHandlers(server);
            new BoInfo(server.store).registerHandlers(server); // after StartScreens: answers one/infoCountPublish for a post too
            new Messages(server.store).registerHandlers(server);
            new Purchases(server.store).registerHandlers(server);
            new PurchaseRequests(server.store).registerHandlers(server); // after Purchases: a buyer's own requests
            new Hub(server.store).registerHandlers(server);
            new Credit(server.store).registerHandlers(server);
            new Orders(server.store, server.auth).registerHandlers(server);
            new LjlCredit(server.store).registerHandlers(server); // after StartScreens: the device's /registerquery goes on there
            new OrderLists(server.store).registerHandlers(server); // after Orders: the order lists of its "worder" records
            new NewOrders(server.store).registerHandlers(server); // after OrderLists: the FAST orders' detail and actions (other orders passed on)
            new AfterSales(server.store).registerHandlers(server); // after OrderLists: refunds of the orders; its order detail carries the after-sale order
            new Shipping(server.store).registerHandlers(server); // after NewOrders: loading, shipping and receipt of the classic orders (confirm/worder of a FAST order passed on)
            server.register("one/version.service", (p, files) -> { // the single version record
                List<Map<String, Object>> versions = server.store.list("version");
                if (versions.isEmpty()) {
                    throw new ApiError(10001, "not found");
                }
                return versions.get(0);
            });
            server.register("one/appUpdate.service", (p, files) -> { // the app's check: the version record as bean.Version reads it
                Map<String, Object> v = (Map<String, Object>) server.handlers.get("one/version").handle(p, files);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", Store.text(v.get("versionCode")));
                answer.put("version", v.get("versionName"));
                answer.put("force_cd", v.get("forced"));
                answer.put("notice_update", v.getOrDefault("notice_update", 1));
                answer.put("note", v.get("content"));
                String url = Store.text(v.get("url")); // the package, served here as a file of the record's name and notes
                byte[] apk = (v.get("versionName") + "\n" + v.get("content")).getBytes(StandardCharsets.UTF_8);
                server.uploads.put(url, new Upload("url", url.substring(url.lastIndexOf('/') + 1),
                        "application/vnd.android.package-archive", apk, server.baseUrl() + url));
                answer.put("download_url", server.baseUrl() + url);
                return answer;
            });
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** For example "http://127.0.0.1:8089", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves on 127.0.0.1:args[0] (default 8089) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.out.println(start(port).baseUrl());
    }

    /** The handler registered for a path (written as {@link #register} takes it), or null. */
    synchronized Handler handler(String path) {
        return handlers.get(path.matches("/\\w+") ? path : routeKey(path));
    }

    /**
     * Adds or replaces the handler of a path. The path may be written "one/version.service",
     * "/na/g/one/version.service" or "/V3.3/web/trkOrder/add.service"; /na/g/ and /na/p/ (and
     * the legacy action field) reach the same handler.
     */
    public synchronized void register(String path, Handler handler) {
        String key = path.matches("/\\w+") ? path : routeKey(path); // a bare path such as "/registerquery" is kept as is
        if (key == null) {
            throw new IllegalArgumentException("not an action/resource path: " + path);
        }
        handlers.put(key, handler);
    }

    /** Adds a web pages' handler, asked for every GET outside the API paths; the last added is asked first. */
    public synchronized void registerPages(PageHandler pages) {
        PageHandler before = this.pages;
        this.pages = before == null ? pages : (path, p) -> {
            String html = pages.page(path, p);
            return html != null ? html : before.page(path, p);
        };
    }

    /** An address on the portal (a path such as "/ads/x.jpg") as a full URL on this server; any other value as it is. */
    String onThisServer(Object address) {
        String text = Store.text(address);
        return text.startsWith("/") ? baseUrl() + text : text;
    }

    /** A copy of the record whose fields that hold portal addresses are made full URLs on this server. */
    Map<String, Object> onThisServer(Map<String, Object> record, String... fields) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        for (String field : fields) {
            if (copy.get(field) instanceof String) {
                copy.put(field, onThisServer(copy.get(field)));
            }
        }
        return copy;
    }

    /** Copies of the records, as {@link #onThisServer(Map, String...)} makes them. */
    List<Map<String, Object>> onThisServer(List<Map<String, Object>> records, String... fields) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : records) {
            result.add(onThisServer(r, fields));
        }
        return result;
    }

    /** The answer's tree (a copy of the records), each bare image path in it made a full URL on this server. */
    private JsonElement onThisServer(JsonElement json) {
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                e.setValue(onThisServer(e.getValue()));
            }
        } else if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                json.getAsJsonArray().set(i, onThisServer(json.getAsJsonArray().get(i)));
            }
        } else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().matches(IMAGE)) {
            return new JsonPrimitive(onThisServer(json.getAsString()));
        }
        return json;
    }

    // ---- Test-only hooks -------------------------------------------------------------------

    /** Test only: the last SMS code sent to this number, or null. */
    public synchronized String smsCode(String mobile) {
        return auth.lastSmsCode(mobile);
    }

    /** Test only: the last image code drawn for a device, as a user reads it off the image. */
    public synchronized String imageCode(String deviceId) {
        return auth.lastImageCode(deviceId);
    }

    /**
     * Test only: the live list of a resource, to read what the app wrote (or to add records).
     * Synchronize on this server while using it if requests may be in flight.
     */
    public synchronized List<Map<String, Object>> records(String resource) {
        return store.list(resource);
    }

    /**
     * Test only, and the ONLY way an order or payment becomes paid: sets the record's
     * {@code paystatus} to 1 and {@code status} to 1 (unpaid records have 0 or no such field;
     * the generic add/upd never write paystatus). Throws IllegalArgumentException if no record.
     */
    public synchronized void markPaid(String resource, Object id) {
        Map<String, Object> record = store.find(resource, id);
        if (record == null) {
            throw new IllegalArgumentException("no " + resource + " with id " + id);
        }
        record.put(Store.PAY_STATUS, 1L);
        record.put("status", 1L);
    }

    // ---- Requests --------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        byte[] response;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Upload upload;
            synchronized (this) {
                upload = uploads.get(path);
            }
            if (upload != null) {
                send(exchange, 200, upload.contentType, upload.bytes);
                return;
            }
            boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
            byte[] body = post ? exchange.getRequestBody().readAllBytes() : new byte[0];
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String html = null;
            byte[] image = null;
            synchronized (this) {
                Map<String, String> params = new LinkedHashMap<>();
                List<Upload> files = new ArrayList<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), params, files);
                } else if (type.contains("json") && post) {
                    parseJson(new String(body, StandardCharsets.UTF_8), params);
                } else if (post) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String key = null;
                if (path.isEmpty() || path.equals("/")) {
                    String action = params.remove("action");
                    key = action == null ? null : routeKey(action);
                } else if (path.startsWith("/na/g/") || path.startsWith("/na/p/") || path.startsWith("/V3.3/web/")) {
                    key = routeKey(path);
                } else if (handlers.containsKey(path)) {
                    key = path;
                } else if (!post && pages != null) {
                    html = pages.page(path, params);
                }
                if (key == null && html == null && !post && path.matches(IMAGE)) {
                    image = placeholder();
                }
                response = image != null ? image : html != null ? html.getBytes(StandardCharsets.UTF_8)
                        : gson.toJson(answer(key, path, params, files)).getBytes(StandardCharsets.UTF_8);
            }
            if (image != null) {
                send(exchange, 200, "image/png", response);
                return;
            }
            if (html != null) {
                send(exchange, 200, "text/html; charset=utf-8", response);
                return;
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            response = gson.toJson(envelope(500, "", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, "application/json; charset=utf-8", response);
    }

    /** Called with the lock held; the envelope is built (and so serialized) from the live records. */
    private JsonObject answer(String key, String path, Map<String, String> params, List<Upload> files) {
        if (key == null) {
            return envelope(404, "", "unknown path " + path);
        }
        try {
            auth.checkSession(params);
            Handler handler = handlers.get(key);
            Object data;
            if (handler != null) {
                data = handler.handle(params, files);
                if (data instanceof OwnEnvelope) {
                    return onThisServer(gson.toJsonTree(((OwnEnvelope) data).body)).getAsJsonObject();
                }
            } else if (!files.isEmpty()) {
                List<String> urls = files.stream().map(file -> file.url).collect(Collectors.toList());
                data = urls.size() == 1 ? urls.get(0) : urls;
            } else {
                int slash = key.indexOf('/');
                data = store.generic(key.substring(0, slash), key.substring(slash + 1), params);
            }
            return envelope(0, data, "");
        } catch (ApiError e) {
            return envelope(e.rc, "", e.getMessage());
        }
    }

    private JsonObject envelope(int rc, Object data, String errorInfo) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("rc", rc);
        envelope.add("data", onThisServer(gson.toJsonTree(data)));
        envelope.addProperty("errorInfo", errorInfo == null ? "" : errorInfo);
        return envelope;
    }

    /**
     * "<action>/<resource>" from "/na/g/lst/wgoods.service", "lst/wgoods.service", "lst/wgoods"
     * or "/V3.3/web/trkOrder/add.service" (there the last two segments are resource, action); else null.
     */
    static String routeKey(String path) {
        String[] s = path.replaceFirst("^/na/[gp]/", "").replaceFirst("^/", "")
                .replaceFirst("\\.service$", "").split("/");
        boolean v33 = path.startsWith("/V3.3/web/");
        String action = v33 ? s[s.length - 1] : s[0];
        String resource = v33 ? s[s.length - 2] : s.length > 1 ? s[1] : "";
        boolean ok = (v33 ? s.length >= 4 : s.length == 2) && !action.isEmpty() && !resource.isEmpty();
        return ok ? action + "/" + resource : null;
    }

    // ---- Bodies and uploads ----------------------------------------------------------------

    private static void parseJson(String body, Map<String, String> params) {
        JsonElement json = JsonParser.parseString(body);
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> params) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)");

    /**
     * Called with the lock held. Text parts go to params; file parts (with a filename) are kept
     * under "/uploads/<n>/<filename>" and added to files.
     */
    private void parseMultipart(byte[] body, String contentType, Map<String, String> params, List<Upload> files) {
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        byte[] delimiter = ("--" + boundary.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // after the delimiter and its CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd + 4 > next - 2) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // minus the CRLF before next
            Matcher name = PART_NAME.matcher(headers);
            Matcher filename = PART_FILENAME.matcher(headers);
            Matcher type = PART_TYPE.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (filename.find()) {
                String file = filename.group(1).isEmpty() ? "file" : filename.group(1);
                String rawPath = "/uploads/" + (uploads.size() + 1) + "/"
                        + URLEncoder.encode(file, StandardCharsets.UTF_8).replace("+", "%20");
                String partType = type.find() ? type.group(1).trim() : "application/octet-stream";
                Upload upload = new Upload(field, file, partType, content, baseUrl() + rawPath);
                uploads.put(rawPath, upload);
                files.add(upload);
            } else {
                params.put(field, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** One plain image for every image path: 64 x 64 pixels of a light green, as a PNG. */
    private static byte[] placeholder() throws IOException {
        if (placeholder == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, 0xA5D6A7);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
