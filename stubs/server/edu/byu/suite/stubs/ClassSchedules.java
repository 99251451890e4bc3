/*
 * Stand-in for the student class-schedule service: redeems the CAS service ticket of the request
 * (issued for the schedule's physical address) and answers that user's classes from
 * stubs/data/classes.json (keyed by netId), as a JSON array.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ClassSchedules {
    private static final String SERVICE_URL = "https://ws.university.example/services/studentClassSched-v1/studentClassSched.py/classes/";

    private ClassSchedules() {
    }

    static void register() {
        StubServer.route("soaregistry.university.example", "/services/rest/v1/academic/studentclassschedule/", ClassSchedules::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String netId = SignIn.userOfTicket(StubServer.query(ex).get("ticket"), SERVICE_URL);
        if (netId == null) {
            StubServer.send(ex, 403, "text/plain", "Invalid ticket");
        } else {
            try {
                JSONArray classes = new JSONObject(StubServer.dataText("classes.json")).optJSONArray(netId);
                StubServer.send(ex, 200, "application/json", (classes == null ? new JSONArray() : classes).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
