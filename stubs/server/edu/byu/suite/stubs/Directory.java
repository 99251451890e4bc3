/*
 * Stand-in for the person directory search: finds the people of stubs/data/directory.json by
 * population (Student, Employee or Both), last name or identifier (net id, ID number) and first
 * name, for a signed-in session, and answers one page of the hits. Names match case-insensitively
 * from their start, '*' (a space in the search) standing for any characters.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Directory {
    private static final String SERVICE = "/services/directory";
    private static final int PAGE_SIZE = 5;
    /** /{engine}/Name/{page}/{last name or id}[/{first name}].json */
    private static final Pattern SEARCH = Pattern.compile("/(Student|Employee|Both)/Name/(\\d+)/([^/]*)(?:/([^/]*))?\\.json");

    private Directory() {
    }

    static void register() {
        StubServer.route("services.example", SERVICE + "/", Directory::search);
    }

    private static void search(HttpExchange ex) throws IOException {
        String resource = ex.getRequestURI().getPath().substring(SERVICE.length());
        Matcher m = SEARCH.matcher(resource);
        if (SignIn.userOf(ex) == null) {
            StubServer.send(ex, 401, "text/plain", "No session");
            return;
        }
        if (!m.matches()) {
            StubServer.send(ex, 404, "text/plain", "No such search " + resource);
            return;
        }
        try {
            JSONArray people = new JSONArray(StubServer.dataText("directory.json"));
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < people.length(); i++) {
                JSONObject person = people.getJSONObject(i);
                String[] name = person.getString("sort_name").split(",\\s*", 2);
                String id = m.group(3);
                boolean who = matches(id, name[0]) || id.equalsIgnoreCase(person.optString("net_id"))
                        || id.equals(person.optString("byu_id"));
                if (who && (m.group(4) == null || matches(m.group(4), name.length > 1 ? name[1] : ""))
                        && (m.group(1).equals("Both") || m.group(1).equals(person.getString("population")))) {
                    person.remove("population");
                    hits.add(person);
                }
            }
            int page = Integer.parseInt(m.group(2));
            int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
            JSONObject response = new JSONObject()
                    .put("total_result_size", hits.size())
                    .put("result_page_count", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE)
                    .put("result_set", new JSONArray(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
            StubServer.send(ex, 200, "application/json", new JSONObject().put("Person Lookup Service",
                    new JSONObject().put("request", new JSONObject().put("resource", resource)).put("response", response)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Whether the name starts with the searched text, '*' standing for any characters. */
    private static boolean matches(String search, String name) {
        return Pattern.compile(Pattern.quote(search).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE).matcher(name).lookingAt();
    }
}
