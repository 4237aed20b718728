/*
 * Stand-in for the driver app's server, which is not part of this repository. A small HTTP server
 * on this machine that answers each WebServiceInterface call from its own state (drivers, OTPs,
 * orders, reviews, notifications), seeded from seed.json beside this folder. It also answers the
 * directions request and takes the ride updates that AppController sends over its socket.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.Backend [-Dexec.args=PORT]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** A call's answer when it fails: {"success":"false","error":{"message":...}}, with HTTP status 200 unless given. */
    public static final class Fail extends RuntimeException {
        public final int status;

        public Fail(String message) {
            this(message, 200);
        }

        public Fail(String message, int status) {
            super(message);
            this.status = status;
        }
    }

    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** One call: its headers, its form fields or multipart text parts, its files and its query. */
    public final class Request {
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        /** Multipart file parts: the part's name -> the file name it was sent with. */
        public final Map<String, String> fileNames = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        /** The driver whose access token the call carries. */
        public Accounts.Driver driver() {
            Accounts.Driver driver = accounts.byToken(headers.get("access-token"));
            if (driver == null) {
                throw new Fail("Invalid access token");
            }
            return driver;
        }
    }

    public final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final JSONObject seed;
    public final Accounts accounts;
    public final Orders orders;
    private HttpServer server;
    private int port;

    public Backend() throws IOException, JSONException {
        this(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8)));
    }

    public Backend(JSONObject seed) throws JSONException {
        this.seed = seed;
        accounts = new Accounts(this);
        orders = new Orders(this);
        accounts.register(routes);
        orders.register(routes);
    }

    private static String seedPath() {
        String fromProperty = System.getProperty("standin.seed");
        if (fromProperty != null) {
            return fromProperty;
        }
        return Files.exists(Paths.get("stubs/backend/seed.json")) ? "stubs/backend/seed.json" : "seed.json";
    }

    /** Starts listening on 127.0.0.1 (port 0: any free port); the ride socket listens on the next port. */
    public synchronized Backend start(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        server.createContext("/", this::serve);
        server.createContext("/files/", accounts::serveFile);
        server.start();
        port = server.getAddress().getPort();
        orders.startRideSocket(port + 1);
        return this;
    }

    public int port() {
        return port;
    }

    /** The base URL the app is to be pointed at (the setting "mivinix.server"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            orders.stopRideSocket();
        }
    }

    public static JSONObject success() {
        return put(new JSONObject(), "success", "true");
    }

    /** JSONObject.put without the checked exception (a null name or NaN is a bug here). */
    public static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject failure(String message) {
        return put(put(new JSONObject(), "success", "false"), "error", put(new JSONObject(), "message", message));
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            Request request = parse(exchange);
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path.substring(path.indexOf('/') + 1));
            if (handler == null) {
                handler = routes.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (handler == null) {
                throw new Fail("Unknown call " + path);
            }
            synchronized (this) {
                answer = handler.handle(request);
            }
        } catch (Fail fail) {
            answer = failure(fail.getMessage());
            status = fail.status;
        } catch (Exception e) {
            e.printStackTrace();
            answer = failure(String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        decodeForm(exchange.getRequestURI().getRawQuery(), request.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    request.files.put(name, content);
                    request.fileNames.put(name, fileName);
                } else {
                    request.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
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
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
    }
}
