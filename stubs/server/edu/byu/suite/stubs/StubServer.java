/*
 * The local server that stands in for every web service the app calls. It listens on 127.0.0.1,
 * port 80 (HTTP) and 443 (HTTPS, key in stubs/stub.p12); stubs/hosts sends the app's hosts here.
 * Each service registers its routes (host and path prefix) in start(); data comes from stubs/data.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final List<Object[]> routes = new ArrayList<>();
    private static boolean started;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Connectivity.register();
        Calendars.register();
        Cameras.register();
        SignIn.register();
        Reservations.register();
        Buildings.register();
        Contacts.register();
        Catalog.register();
        IdCards.register();
        Grades.register();
        Directory.register();
        DeviceRegistration.register();
        Vending.register();
        Labs.register();
        Printing.register();
        ClassSchedules.register();

        HttpHandler dispatcher = StubServer::dispatch;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", dispatcher);
        http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric adds its own security provider,
        // whose EC parameters the JDK's TLS set-up cannot use.
        ssl.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", dispatcher);
        https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        https.start();
        started = true;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    /** Sends requests for host (any port) whose path starts with pathPrefix to handler. */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        routes.add(new Object[] {host, pathPrefix, handler});
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            HttpHandler best = null;
            int bestLength = -1;
            for (Object[] r : routes) {
                String prefix = (String) r[1];
                if (host.equalsIgnoreCase((String) r[0]) && path.startsWith(prefix) && prefix.length() > bestLength) {
                    best = (HttpHandler) r[2];
                    bestLength = prefix.length();
                }
            }
            if (best == null) {
                send(ex, 404, "text/plain", "No stub for " + host + path);
            } else {
                best.handle(ex);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Decodes a query string or a form body into its pairs. */
    public static Map<String, String> pairs(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static Map<String, String> query(HttpExchange ex) {
        return pairs(ex.getRequestURI().getRawQuery());
    }

    /** A file of stubs/data. */
    public static Path data(String name) {
        return Paths.get(System.getProperty("stub.data", "stubs/data"), name);
    }

    public static String dataText(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }
}
