/*
 * Stand-in for the behaviour tracker's upload server (TrackUploader.BASE_URL, paths track/config and
 * track/report), which cannot be reached from here. It answers the config with the upload size it
 * is given (ConfigEntity) and keeps the points of every report it accepts (ReportEntity status
 * "SUCCESS"); while failing is set it answers "FAIL" and keeps nothing. Runs on a free localhost
 * port; point the app at it with -Dfenretix.tracker.baseUrl=<baseUrl()>.
 */
package trackserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackUploadServer {

    /** Upload size sent in the config; 0 turns tracking off. */
    public volatile int uploadSize;
    /** While set, every report is refused. */
    public volatile boolean failing;
    /** The points of each accepted report, in arrival order. */
    public final List<List<Map<String, Object>>> reports = new CopyOnWriteArrayList<>();
    /** Reports received, accepted or refused. */
    public final AtomicInteger reportRequests = new AtomicInteger();

    private final HttpServer server;

    public TrackUploadServer(int uploadSize) throws IOException {
        this.uploadSize = uploadSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track/config", exchange ->
                answer(exchange, "{\"uploadStatus\":\"\",\"uploadSize\":" + this.uploadSize + "}"));
        server.createContext("/track/report", this::report);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange) throws IOException {
        reportRequests.incrementAndGet();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (failing) {
            answer(exchange, "{\"status\":\"FAIL\"}");
            return;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        reports.add(new Gson().fromJson(request.get("points"),
                new TypeToken<List<Map<String, Object>>>() { }.getType()));
        answer(exchange, "{\"status\":\"SUCCESS\"}");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
