// Stand-in for the GarriMex support server (auth tokens, unread-message counts, support page) on 127.0.0.1, speaking CipherUtil's wire form.
package net.garrimex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.garrimex.core.net.http.util.HttpMessageUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /api/auth/token {appId, deviceKey, userId, serverToken, ...} -> {userToken, expiresAt}: a new
 * token for the user, valid for the token lifetime; deviceKey must decrypt to
 * "deviceId=<id>&appId=<the same appId>".
 * POST /api/message/unread {appId, userId, userToken} -> {count}: the user's unread count.
 * GET /support?appId&userId&token[&faqId]: the support page; viewing it marks the user's messages
 * read.
 * A wrong or expired token gives 401, a bad body 400. Replies to POSTs are in the wire form.
 */
public final class GarriMexServer {

    public static final long DEFAULT_TOKEN_TTL_SECONDS = 2 * 60 * 60;

    /** One issued token; expiresAt in Unix seconds. */
    public static final class Token {
        public final String value;
        public final long expiresAt;

        Token(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /** One request as the server read it: path and decrypted body (the query for GETs). */
    public static final class Received {
        public final String path;
        public final JSONObject params;

        Received(String path, JSONObject params) {
            this.path = path;
            this.params = params;
        }
    }

    /** The latest token issued per user id. */
    public static final Map<String, Token> TOKENS = Collections.synchronizedMap(new HashMap<String, Token>());
    /** Unread-message count per user id; a test sets it. */
    public static final Map<String, Integer> UNREAD = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** Every request, in order. */
    public static final List<Received> REQUESTS = Collections.synchronizedList(new ArrayList<Received>());

    private static HttpServer server;
    private static int failNext;
    private static long tokenTtlSeconds = DEFAULT_TOKEN_TTL_SECONDS;

    private GarriMexServer() {
    }

    /** Starts the server once per process on the port of the plug-in's domain, e.g. "http://127.0.0.1:18089". */
    public static synchronized void start(String domain) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", java.net.URI.create(domain).getPort()), 0);
            server.createContext("/", GarriMexServer::handle);
            server.start();
        }
    }

    /** Forgets all tokens, counts and requests, and restores the defaults. */
    public static synchronized void reset() {
        TOKENS.clear();
        UNREAD.clear();
        REQUESTS.clear();
        failNext = 0;
        tokenTtlSeconds = DEFAULT_TOKEN_TTL_SECONDS;
    }

    /** The next n requests are answered 500 (they are still recorded). */
    public static synchronized void failNext(int n) {
        failNext = n;
    }

    /** Lifetime of tokens issued from now on. */
    public static synchronized void setTokenTtlSeconds(long seconds) {
        tokenTtlSeconds = seconds;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject params = "POST".equals(exchange.getRequestMethod())
                    ? new JSONObject(CipherUtil.decrypt(exchange.getRequestBody().readAllBytes()))
                    : query(exchange.getRequestURI().getRawQuery());
            REQUESTS.add(new Received(path, params));
            synchronized (GarriMexServer.class) {
                if (failNext > 0) {
                    failNext--;
                    send(exchange, 500, "{\"message\":\"failure asked for by the test\"}", false);
                    return;
                }
            }
            if ("/api/auth/token".equals(path)) {
                issueToken(exchange, params);
            } else if ("/api/message/unread".equals(path)) {
                if (!tokenValid(params.optString("userId"), params.optString("userToken"))) {
                    send(exchange, 401, "{\"message\":\"invalid token\"}", false);
                    return;
                }
                Integer count = UNREAD.get(params.optString("userId"));
                send(exchange, 200, new JSONObject().put("count", count == null ? 0 : count).toString(), true);
            } else if ("/support".equals(path)) {
                String userId = params.optString("userId");
                if (!tokenValid(userId, params.optString("token"))) {
                    send(exchange, 401, "invalid token", false);
                    return;
                }
                UNREAD.put(userId, 0);
                send(exchange, 200, "Support for " + userId + ", FAQ " + params.optString("faqId", "-"), false);
            } else {
                send(exchange, 404, "{\"message\":\"unknown path\"}", false);
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"message\":\"bad request\"}", false);
        }
    }

    private static void issueToken(HttpExchange exchange, JSONObject params) throws IOException, JSONException {
        String appId = params.optString("appId");
        String userId = params.optString("userId");
        String deviceKey = CipherUtil.decrypt(params.optString("deviceKey").getBytes(StandardCharsets.UTF_8));
        if (appId.isEmpty() || userId.isEmpty() || !deviceKey.startsWith("deviceId=") || !deviceKey.endsWith("&appId=" + appId)) {
            send(exchange, 400, "{\"message\":\"bad app id, user id or device key\"}", false);
            return;
        }
        long expiresAt;
        synchronized (GarriMexServer.class) {
            expiresAt = System.currentTimeMillis() / 1000 + tokenTtlSeconds;
        }
        Token token = new Token(UUID.randomUUID().toString().replace("-", ""), expiresAt);
        TOKENS.put(userId, token);
        send(exchange, 200, new JSONObject().put("userToken", token.value).put("expiresAt", token.expiresAt).toString(), true);
    }

    private static boolean tokenValid(String userId, String value) {
        Token token = TOKENS.get(userId);
        return token != null && token.value.equals(value) && System.currentTimeMillis() / 1000 < token.expiresAt;
    }

    private static JSONObject query(String rawQuery) throws JSONException {
        JSONObject params = new JSONObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String body, boolean encrypted) throws IOException {
        byte[] bytes;
        if (encrypted) {
            exchange.getResponseHeaders().set(HttpMessageUtil.HEADER_ENCRYPTED, "true");
            bytes = CipherUtil.encode(CipherUtil.encrypt(body.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
