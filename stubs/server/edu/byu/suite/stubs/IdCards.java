/*
 * Stand-in for the ID card service: the session user's card from stubs/data/idcards.json (keyed by
 * netId), asked for by the user's person id, and the card photos from stubs/data/idcards/. It counts
 * the photo requests of the run.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdCards {
    private static final String HOST = "soaregistry.example";
    private static final String SERVICE = "/services/idcard/";
    private static final String PHOTOS = SERVICE + "photo/";
    private static final AtomicInteger photoRequests = new AtomicInteger();

    private IdCards() {
    }

    static void register() {
        StubServer.route(HOST, SERVICE, IdCards::card);
        StubServer.route(HOST, PHOTOS, IdCards::photo);
    }

    /** The photo requests answered in this run. */
    public static int photoRequests() {
        return photoRequests.get();
    }

    private static void card(HttpExchange ex) throws IOException {
        String netId = SignIn.userOf(ex);
        if (netId == null) {
            StubServer.send(ex, 401, "text/plain", "No session");
            return;
        }
        try {
            String personId = SignIn.user(netId).getJSONObject("personSummary").getJSONObject("identifiers").getString("person_id");
            JSONObject card = new JSONObject(StubServer.dataText("idcards.json")).optJSONObject(netId);
            if (card == null || !ex.getRequestURI().getPath().equals(SERVICE + personId)) {
                StubServer.send(ex, 404, "text/plain", "No ID card for " + ex.getRequestURI().getPath());
            } else {
                StubServer.send(ex, 200, "application/json",
                        new JSONObject().put("ID Card Service", new JSONObject().put("response", card)).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void photo(HttpExchange ex) throws IOException {
        Path photo = StubServer.data("idcards").resolve(ex.getRequestURI().getPath().substring(PHOTOS.length()));
        if (SignIn.userOf(ex) == null) {
            StubServer.send(ex, 401, "text/plain", "No session");
        } else if (Files.isRegularFile(photo)) {
            photoRequests.incrementAndGet();
            StubServer.send(ex, 200, "image/png", Files.readAllBytes(photo));
        } else {
            StubServer.send(ex, 404, "text/plain", "No photo " + photo.getFileName());
        }
    }
}
