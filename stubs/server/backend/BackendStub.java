/*
 * Stand-in for the SDK's backend and its tracking endpoint (a game's server, not rebuilt here).
 * A JDK HttpServer on a free loopback port, state in memory, one app read from backend.json beside
 * this file. Every reply is the envelope {success, msg, data}; a failure has success 0 and a message.
 * The billing path always answers unpaid.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

public final class BackendStub {

    private static final String API = "/netalo-v1/";
    private static final String TRACKING = "/tracking";
    private static BackendStub running;

    private final HttpServer server;
    private final JsonObject app;
    private final List<Player> players = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();

    /** A player as the server keeps it. */
    private static final class Player {
        String id, username, email, password, authorization, socialToken;
        int loginCount;
    }

    /** A tracking event as received. */
    public static final class Event {
        public final int type;
        public final String userId;
        public final JsonObject data;

        Event(int type, String userId, JsonObject data) {
            this.type = type;
            this.userId = userId;
            this.data = data;
        }
    }

    private BackendStub() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                BackendStub.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)) {
            app = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized BackendStub start() throws IOException {
        if (running == null) running = new BackendStub();
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String trackingUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + TRACKING;
    }

    public String appId() {
        return app.get("app_id").getAsString();
    }

    public String appKey() {
        return app.get("app_key").getAsString();
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public synchronized int count(int type) {
        int count = 0;
        for (Event event : events) if (event.type == type) count++;
        return count;
    }

    /** Waits up to five seconds for the next event of that type after the first skip ones. */
    public Event awaitEvent(int type, int skip) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<Event> ofType = new ArrayList<>();
            for (Event event : events()) if (event.type == type) ofType.add(event);
            if (ofType.size() > skip) return ofType.get(skip);
            Thread.sleep(50);
        }
        throw new AssertionError("no tracking event of type " + type);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), in);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), in);
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        if (path.equals(TRACKING)) {
            reply = track(in);
        } else if (path.startsWith(API)) {
            reply = answer(path.substring(API.length()), in);
        } else {
            reply = fail("Unknown path " + path);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject track(Map<String, String> in) {
        if (!appId().equals(in.get("app_id")) || !appKey().equals(in.get("app_key"))) {
            return fail("Wrong app id or key");
        }
        Event event = new Event(Integer.parseInt(in.get("event_type")), in.get("user_id"),
                JsonParser.parseString(in.get("data")).getAsJsonObject());
        events.add(event);
        System.out.println("[backend] tracking event " + event.type + " " + event.data);
        return ok(null);
    }

    private JsonObject answer(String route, Map<String, String> in) {
        Player player = find(p -> Objects.equals(p.authorization, in.get("authorization")));
        switch (route) {
            case "player":
                if (!knownApp(in)) return fail("Unknown app");
                if (find(p -> Objects.equals(p.username, in.get("username"))) != null) {
                    return fail("Username is already taken");
                }
                Player made = newPlayer();
                made.username = in.get("username");
                made.email = in.get("email");
                made.password = in.get("password");
                System.out.println("[backend] registered player " + made.id + " " + made.username);
                return signIn(made);
            case "player/auth":
                if (!knownApp(in)) return fail("Unknown app");
                Player known = find(p -> p.password != null && p.password.equals(in.get("password"))
                        && (Objects.equals(in.get("username"), p.username) || Objects.equals(in.get("username"), p.email)));
                return known == null ? fail("Wrong username or password") : signIn(known);
            case "player/quickplay":
                return knownApp(in) ? signIn(newPlayer()) : fail("Unknown app");
            case "player/facebookauth":
                return social(in, "fb:" + in.get("fb_access_token"));
            case "player/googleauth":
                return social(in, "gg:" + in.get("gg_access_token"));
            case "app/config":
                return appId().equals(in.get("id")) ? ok(app.get("settings")) : fail("Unknown app");
            case "player-ads/is_available":
                JsonObject ad = new JsonObject();
                ad.addProperty("is_available", appId().equals(in.get("app_id"))
                        && app.get("video_reward_available").getAsBoolean());
                return ok(ad);
            case "player/forgotpassword":
                return knownApp(in) && find(p -> Objects.equals(p.email, in.get("email"))) != null
                        ? ok(null) : fail("Email not found");
            case "payment/androidreceipt":
                return fail("Receipt is not paid");
        }
        if (player == null) return fail("Invalid authorization");
        switch (route) {
            case "player/info":
                return ok(user(player));
            case "player/edit":
                player.email = in.get("email");
                return ok(null);
            case "player/changepassword":
                if (!Objects.equals(player.password, in.get("old_password"))) return fail("Wrong old password");
                if (!Objects.equals(in.get("password1"), in.get("password2"))) return fail("Passwords do not match");
                player.password = in.get("password1");
                return ok(null);
            case "player/quickplayupdate":
                player.email = in.get("email");
                player.password = in.get("password");
                return ok(null);
            case "player/refresh_token":
                String sign = md5(in.get("app_id") + in.get("authorization") + in.get("timestamp") + appKey());
                return sign.equals(in.get("sign")) ? signIn(player) : fail("Wrong sign");
            case "payment/inapp":
                return ok(app.get("products"));
        }
        return fail("Unknown path " + route);
    }

    private JsonObject social(Map<String, String> in, String token) {
        if (!knownApp(in)) return fail("Unknown app");
        Player player = find(p -> token.equals(p.socialToken));
        if (player == null) {
            player = newPlayer();
            player.socialToken = token;
        }
        return signIn(player);
    }

    private JsonObject signIn(Player player) {
        player.authorization = UUID.randomUUID().toString();
        player.loginCount++;
        return ok(user(player));
    }

    private Player newPlayer() {
        Player player = new Player();
        player.id = String.valueOf(players.size() + 1);
        players.add(player);
        return player;
    }

    private Player find(Predicate<Player> test) {
        for (Player player : players) if (test.test(player)) return player;
        return null;
    }

    private boolean knownApp(Map<String, String> in) {
        return appId().equals(in.get("app_id"));
    }

    private static JsonObject user(Player player) {
        JsonObject user = new JsonObject();
        user.addProperty("player_id", player.id);
        user.addProperty("authorization", player.authorization);
        user.addProperty("email", player.email);
        user.addProperty("login_count", player.loginCount);
        return user;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("msg", "OK");
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("msg", message);
        return reply;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
