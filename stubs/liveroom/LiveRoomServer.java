// Replacement for the live-room API server that TestActivity calls (it can't be reached from here):
// Passport.Index.generateSign makes a sign from the access id, key and expiry, and
// Passport.Index.openLogin checks that sign and the expiry and hands out a token for the user.
// The app's URLs stay as written; runs and tests point http.proxyHost/http.proxyPort at it.
package liveroom;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class LiveRoomServer {
    public static final int OK = 100, BAD_REQUEST = 101, BAD_KEY = 102, BAD_SIGN = 103, EXPIRED = 104;

    private final Map<String, String> keys;
    /** Token to the user it was handed out for (uin, openUid, nick, headImgUrl). */
    public final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private HttpServer server;

    public LiveRoomServer(Map<String, String> accessKeysById) {
        this.keys = accessKeysById;
    }

    /** Starts on a free loopback port, sets the JVM's HTTP proxy to it, and returns the port. */
    public int startAsHttpProxy() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static String sign(String accessId, String accessKey, String expire) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((accessId + ":" + expire).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            String accessId = form.getOrDefault("accessId", "");
            String expire = form.getOrDefault("expire", form.getOrDefault("expireTime", ""));
            String key = keys.get(accessId);
            if (!"POST".equals(exchange.getRequestMethod()) || !expire.matches("\\d+")) {
                reply.put("Flag", BAD_REQUEST).put("Msg", "bad request");
            } else if (path.endsWith("/v1/Passport.Index.generateSign")) {
                if (key == null || !key.equals(form.get("accessKey"))) {
                    reply.put("Flag", BAD_KEY).put("Msg", "unknown access id or key");
                } else {
                    reply.put("Flag", OK).put("data", sign(accessId, key, expire));
                }
            } else if (path.endsWith("/v1/Passport.Index.openLogin")) {
                if (key == null || !sign(accessId, key, expire).equals(form.get("sign"))) {
                    reply.put("Flag", BAD_SIGN).put("Msg", "bad sign");
                } else if (Long.parseLong(expire) < System.currentTimeMillis() / 1000) {
                    reply.put("Flag", EXPIRED).put("Msg", "expired");
                } else if (form.getOrDefault("openUid", "").isEmpty()) {
                    reply.put("Flag", BAD_REQUEST).put("Msg", "no user");
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    Map<String, String> user = new HashMap<>();
                    for (String field : new String[]{"uin", "openUid", "nick", "headImgUrl"}) {
                        user.put(field, form.getOrDefault(field, ""));
                    }
                    sessions.put(token, user);
                    reply.put("Flag", OK).put("Data", new JSONObject().put("token", token).put("uid", user.get("openUid")));
                }
            } else {
                reply.put("Flag", BAD_REQUEST).put("Msg", "unknown method");
            }
        } catch (Exception e) {
            reply = new JSONObject(Map.of("Flag", BAD_REQUEST, "Msg", String.valueOf(e.getMessage())));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
