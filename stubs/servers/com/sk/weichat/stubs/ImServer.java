/*
 * Stand-in for the host IM server (the IM app's back end, not part of this program). Tests and the
 * start command start it on a free localhost port and point the app at it with the system
 * property weichat.apiUrl = apiUrl(). It keeps in memory the signed-in users (access token ->
 * user id), each user's bound platform account and wallet id (packetID). Every call is a GET with
 * query parameters, answered {"resultCode":1,"data":...}, or {"resultCode":0,"resultMsg":...} for an
 * access token it does not know. A call is one entry in the routes table.
 */
package com.sk.weichat.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {

    /** One call: the signed-in user's id and the query parameters give the reply's data. */
    interface Route {
        Object answer(String userId, Map<String, String> params);
    }

    /** user id -> bound platform account {name, number, url} */
    public final Map<String, Map<String, String>> platformAccounts = new ConcurrentHashMap<>();

    /** user id -> wallet id saved by user/savePacketID */
    public final Map<String, String> packetIds = new ConcurrentHashMap<>();

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    public ImServer() throws IOException {
        routes.put("user/getBindBank", (userId, params) -> platformAccounts.getOrDefault(userId, new HashMap<>()));
        routes.put("user/bindBankcard", (userId, params) -> {
            Map<String, String> account = new LinkedHashMap<>();
            account.put("name", params.get("name"));
            account.put("number", params.get("number"));
            account.put("url", params.get("url"));
            platformAccounts.put(userId, account);
            return null;
        });
        routes.put("user/savePacketID", (userId, params) -> {
            packetIds.put(userId, params.get("packetID"));
            return null;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The IM sign-in: the server knows the user by this access token from now on. */
    public void signIn(String userId, String accessToken) {
        sessions.put(accessToken, userId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath().substring(1));
        if (route == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String userId = sessions.get(params.getOrDefault("access_token", ""));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (userId == null) {
            reply.put("resultCode", 0);
            reply.put("resultMsg", "登录已失效，请重新登录");
        } else {
            reply.put("resultCode", 1);
            reply.put("data", route.answer(userId, params));
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
