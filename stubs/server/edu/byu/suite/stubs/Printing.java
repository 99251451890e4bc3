/*
 * Stand-in for the campus print service: takes a print upload (multipart netId, docName, file) and
 * holds the job under that net id in memory for the run, answering with the line "Success". An
 * upload without a net id or with an empty file is refused.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Printing {

    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Map<String, Map<String, byte[]>> JOBS = new ConcurrentHashMap<>();

    private Printing() {
    }

    static void register() {
        StubServer.route("services.example", "/services/rest/v1/printing/campusPrint.groovy", Printing::handle);
    }

    /** The jobs held for a net id in this run: document name to bytes. */
    public static Map<String, byte[]> jobs(String netId) {
        return JOBS.getOrDefault(netId, Map.of());
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> parts = parts(ex);
        String netId = parts.get("netId");
        String file = parts.get("file");
        if (!ex.getRequestMethod().equals("POST") || netId == null || netId.isEmpty() || file == null || file.isEmpty()) {
            StubServer.send(ex, 400, "text/plain", "A net id and a file with data are required.");
            return;
        }
        JOBS.computeIfAbsent(netId, id -> new ConcurrentHashMap<>()).put(parts.getOrDefault("docName", ""), file.getBytes(StandardCharsets.ISO_8859_1));
        StubServer.send(ex, 200, "text/plain", "Success\n");
    }

    /** The parts of a multipart/form-data body by name, each as ISO-8859-1 text (so bytes stay bytes). */
    private static Map<String, String> parts(HttpExchange ex) throws IOException {
        Map<String, String> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (start > 0 && name.find() && name.start() < start && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
