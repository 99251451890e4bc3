/* Stand-in for the static file that lists the campus places taking reservations (stubs/data/reservation-providers.json). */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

final class Reservations {
    private Reservations() {
    }

    static void register() {
        StubServer.route("home.university.example", "/jnlpapp/schemas/campusReservation.json", Reservations::providers);
    }

    private static void providers(HttpExchange ex) throws IOException {
        try {
            StubServer.send(ex, 200, "application/json", new JSONArray(StubServer.dataText("reservation-providers.json")).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
