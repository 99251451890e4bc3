/*
 * Stand-in for the registration catalog service: the year terms, the departments of a term, the
 * courses of a department and one course's details with its sections, looked up in
 * stubs/data/catalog.json for a signed-in session. Answers are wrapped, and their lists keyed, as
 * the app's handlers read them.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalog {
    private static final String BASE = "/services/academic/registrationCatalog/json/";
    /** Per level of the path (term, department, course): the data's list and the key that picks an entry. */
    private static final String[] LISTS = {"terms", "departments", "courses"};
    private static final String[] IDS = {"term", "department", "curriculum_id"};
    /** The answer's key per depth, spelt as the handlers spell them. */
    private static final String[] KEYS = {"registration_year_terms ", "teaching_areas ", "courses ", "course_catalog_information"};

    private Catalog() {
    }

    static void register() {
        StubServer.route("api.example", BASE, Catalog::answer);
    }

    /** {@code json/}, {@code json/term/}, {@code json/term/dept/}, {@code json/term/dept/curriculumId/titleCode}. */
    private static void answer(HttpExchange ex) throws IOException {
        if (SignIn.userOf(ex) == null) {
            StubServer.send(ex, 401, "text/plain", "No session");
            return;
        }
        String[] path = ex.getRequestURI().getPath().substring(BASE.length()).split("/", -1);
        int depth = path.length - 1;
        try {
            JSONObject node = depth < 3 && !path[depth].isEmpty() || depth > 3 ? null : new JSONObject(StubServer.dataText("catalog.json"));
            for (int i = 0; i < depth && node != null; i++) {
                node = find(node.getJSONArray(LISTS[i]), IDS[i], path[i], i == 2 ? path[3] : null);
            }
            if (node == null) {
                StubServer.send(ex, 404, "text/plain", "Not in the catalog: " + ex.getRequestURI().getPath());
                return;
            }
            JSONArray answer = new JSONArray();
            if (depth == 3) {
                answer.put(node);
            } else {
                JSONArray items = node.getJSONArray(LISTS[depth]);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    answer.put(depth == 0 ? item.getString("term")
                            : depth == 1 ? new JSONObject(item, new String[] {"department", "description"})
                            : new JSONObject(item, new String[] {"curriculum_id", "title_code", "catalog_number"})
                                    .put("course_title", item.optString("catalog_name")));
                }
            }
            JSONObject response = new JSONObject().put(KEYS[depth], answer);
            StubServer.send(ex, 200, "application/json",
                    new JSONObject().put("RegOfferingsService", new JSONObject().put("response", response)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject find(JSONArray list, String key, String id, String titleCode) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (id.equals(item.optString(key)) && (titleCode == null || titleCode.equals(item.optString("title_code")))) {
                return item;
            }
        }
        return null;
    }
}
