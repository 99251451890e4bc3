/*
 * Stand-in for the sign-in service (CAS tickets and the web-session validation) and the person summary.
 * It checks the users of stubs/data/users.json and keeps, for the run, the ticket-granting tickets, the
 * single-use service tickets (each tied to its service URL) and the sessions (token -> netId).
 * Other services find their user with the public helpers below.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignIn {

    private static final String TGT_PATH = "/cas/v1/tickets/";
    private static final String COOKIE = "BYU-Web-Session";
    private static final Map<String, String> tgts = new ConcurrentHashMap<>();
    private static final Map<String, String[]> sts = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger count = new AtomicInteger();
    private static final SecureRandom random = new SecureRandom();

    private SignIn() {
    }

    static void register() {
        StubServer.route("soaregistry.university.example", "/services/rest/v1/cas/tickets/", ex -> {
            Map<String, String> form = form(ex);
            String netId = form.get("username");
            if (!checks(netId, form.get("password"))) {
                StubServer.send(ex, 400, "text/plain", "Invalid Net ID/Password");
                return;
            }
            String tgt = token("TGT");
            tgts.put(tgt, netId);
            ex.getResponseHeaders().set("Location", "https://cas.university.example" + TGT_PATH + tgt);
            StubServer.send(ex, 201, "text/plain", "");
        });
        StubServer.route("cas.university.example", TGT_PATH, ex -> {
            String tgt = ex.getRequestURI().getPath().substring(TGT_PATH.length());
            String netId = tgts.get(tgt);
            String service = form(ex).get("service");
            if ("DELETE".equals(ex.getRequestMethod())) {
                tgts.remove(tgt);
                StubServer.send(ex, 200, "text/plain", "");
            } else if (netId == null || service == null) {
                StubServer.send(ex, 400, "text/plain", "Unknown ticket");
            } else {
                String st = token("ST");
                sts.put(st, new String[] {netId, service});
                StubServer.send(ex, 200, "text/plain", st);
            }
        });
        StubServer.route("y.campus.example", "/validate", ex -> {
            String netId = userOfTicket(StubServer.query(ex).get("ticket"), "https://y.campus.example/validate");
            if (netId == null) {
                StubServer.send(ex, 403, "text/plain", "Invalid ticket");
                return;
            }
            String session = token("sess");
            sessions.put(session, netId);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            ex.getResponseHeaders().set("Location", "https://y.campus.example/");
            StubServer.send(ex, 302, "text/plain", "");
        });
        StubServer.route("registry.example", "/services/personSummary/", ex -> {
            String netId = userOf(ex);
            if (netId == null) {
                StubServer.send(ex, 401, "text/plain", "No session");
                return;
            }
            StubServer.send(ex, 200, "application/json", "{\"Person Summary Service\":{\"response\":"
                    + user(netId).optJSONObject("personSummary") + "}}");
        });
    }

    /** The session's netId, from a BYU-Web-Session pair in a Cookie header or a BYU-Web-Session header; null if none. */
    public static String userOf(HttpExchange ex) {
        List<String> tokens = new ArrayList<>(ex.getRequestHeaders().getOrDefault(COOKIE, List.of()));
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : cookie.split("[;,]")) {
                if (pair.trim().startsWith(COOKIE + "=")) {
                    tokens.add(pair.trim().substring(COOKIE.length() + 1));
                }
            }
        }
        for (String token : tokens) {
            String netId = sessions.get(token.trim());
            if (netId != null) {
                return netId;
            }
        }
        return null;
    }

    /** Redeems a single-use service ticket issued for serviceUrl: its netId, or null. */
    public static String userOfTicket(String serviceTicket, String serviceUrl) {
        String[] st = serviceTicket == null ? null : sts.remove(serviceTicket);
        return st != null && st[1].equals(serviceUrl) ? st[0] : null;
    }

    /** The netId of an "Authorization: Basic" header whose password matches users.json; null otherwise. */
    public static String userOfBasicAuth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        try {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            return pair.length == 2 && checks(pair[0], pair[1]) ? pair[0] : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The user's record in stubs/data/users.json (password, personSummary, ...), or null. */
    public static JSONObject user(String netId) {
        try {
            return new JSONObject(StubServer.dataText("users.json")).optJSONObject(netId);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pairs of a form body; like a web server, none unless the body is marked as a form. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        return StubServer.pairs(type.startsWith("application/x-www-form-urlencoded") ? StubServer.body(ex) : "");
    }

    private static boolean checks(String netId, String password) {
        JSONObject user = netId == null ? null : user(netId);
        return user != null && user.optString("password").equals(password);
    }

    private static String token(String prefix) {
        return prefix + "-" + count.incrementAndGet() + "-" + Long.toHexString(random.nextLong() >>> 1);
    }
}
