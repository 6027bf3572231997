// Stand-in for the app's backend: an HTTP server on 127.0.0.1 answering method/data/token requests with {code, msg, data}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request is GET {@code <any path>?method=M&data=<json>&token=T} or a POST form with the same fields. The answer is
 * JSON {@code {"code":0,"msg":"...","data":...}}: code 0 is success (null data means "nothing"), 401 asks the app to log
 * in again, any other code is an error. A request without a method is answered by its path (the IP-location service);
 * stored files are served under /files/. Start it with {@code java -cp <classpath> backend.BackendServer [port]}.
 */
public class BackendServer {

    static final int UNKNOWN_METHOD = -100001;
    static final int SERVER_ERROR = -100500;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Method> methods = new HashMap<>();

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        for (Methods group : Arrays.asList(new AccountMethods(store), new FileMethods(store),
                new WorkerJobMethods(store), new ResumeMethods(store), new WorkerProjectMethods(store),
                new WalletMethods(store), new CourseMethods(store), new ShopMethods(store),
                new CompanyWorkerMethods(store), new ProjectMethods(store), new StaffMethods(store),
                new UnitMethods(store), new FinanceMethods(store))) {
            group.register(methods);
        }
    }

    /** Starts a server with a fresh store on 127.0.0.1 and the port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(server, Store.load());
        backend.store.baseUrl = "http://127.0.0.1:" + backend.port();
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FileMethods.FILES)) {
            byte[] file;
            synchronized (store) {
                file = store.file(path.substring(FileMethods.FILES.length()));
            }
            send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        JsonObject answer;
        try {
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readMultipart(contentType, readAll(exchange.getRequestBody()), params);
            }
            String method = params.containsKey("method") ? params.get("method") : path;
            answer = answer(method, params.get("data"), params.get("file"), token(params.get("token")));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Methods.error(SERVER_ERROR, "server error: " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of a multipart body; a file part is kept in the store, its name put under its field. */
    private void readMultipart(String contentType, byte[] body, Map<String, String> params) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headersEnd + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                synchronized (store) {
                    params.put(name.group(1), store.saveFile(value.getBytes(StandardCharsets.ISO_8859_1)));
                }
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject answer(String method, String dataText, String file, String token) {
        JsonObject data;
        try {
            data = dataText == null || dataText.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(dataText).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return Methods.error(Methods.BAD_DATA, "data is not a JSON object: " + dataText);
        }
        if (file != null) {
            data.addProperty("file", file);
        }
        Method answering = methods.get(method);
        if (answering == null) {
            return Methods.error(UNKNOWN_METHOD, "unknown method: " + method);
        }
        synchronized (store) {
            return answering.answer(data, store.userByToken(token));
        }
    }

    /** The app writes a missing token as "null" or leaves it empty. */
    private static String token(String token) {
        return Methods.isEmpty(token) || "null".equals(token) ? null : token;
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (Methods.isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
