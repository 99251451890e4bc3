/*
 * Stand-in for the academic summary service: the session user's completed classes from
 * stubs/data/grades.json (keyed by netId), grouped by term, with each term's graded hours and GPA
 * and the cumulative totals worked out from the letter grades, answered as the progressReport XML.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Grades {
    private static final String URL = "https://ws-tst.campus.example/rest/v1/academic/planning/reports/academicSummary.xml";

    private Grades() {
    }

    static void register() {
        StubServer.route("ws-tst.campus.example", "/rest/v1/academic/planning/reports/academicSummary.xml", Grades::summary);
    }

    private static void summary(HttpExchange ex) throws IOException {
        String netId = SignIn.userOf(ex);
        JSONArray classes;
        try {
            classes = netId == null ? null : new JSONObject(StubServer.dataText("grades.json")).optJSONArray(netId);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (classes == null) {
            StubServer.send(ex, netId == null ? 401 : 404, "text/plain", netId == null ? "No session" : "No record for " + netId);
            return;
        }
        Map<String, StringBuilder> terms = new LinkedHashMap<>();
        Map<String, double[]> termTotals = new LinkedHashMap<>();
        double[] total = new double[3];
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.optJSONObject(i);
            String term = c.optString("yearTerm");
            double hours = c.optDouble("creditHours");
            double points = points(c.optString("grade"));
            for (double[] t : new double[][] {termTotals.computeIfAbsent(term, k -> new double[3]), total}) {
                t[0] += points < 0 ? 0 : hours;
                t[1] += points > 0 || "P".equals(c.optString("grade")) ? hours : 0;
                t[2] += points < 0 ? 0 : hours * points;
            }
            StringBuilder xml = terms.computeIfAbsent(term, k -> new StringBuilder());
            xml.append("<class");
            attr(xml, "yearTerm", term);
            attr(xml, "transcriptTitle", c.optString("title"));
            attr(xml, "grade", c.optString("grade"));
            attr(xml, "deptName", c.optString("deptName"));
            attr(xml, "catalogNumber", String.valueOf(c.optInt("catalogNumber")));
            attr(xml, "catalogSuffix", c.optString("catalogSuffix"));
            attr(xml, "creditHours", fmt(hours, 1));
            xml.append("/>");
        }
        StringBuilder xml = new StringBuilder("<progressReport xmlns=\"" + URL + "\"><academicSummary");
        attr(xml, "academicStanding", gpa(total) < 2 ? "Academic Warning" : "Good Standing");
        xml.append(">");
        for (String gpa : new String[] {"byuGPA", "totalGPA"}) {
            xml.append("<").append(gpa);
            attr(xml, "hoursGraded", fmt(total[0], 1));
            attr(xml, "hoursEarned", fmt(total[1], 1));
            attr(xml, "gradePoints", fmt(total[2], 1));
            attr(xml, "gpa", fmt(gpa(total), 2));
            xml.append("/>");
        }
        for (Map.Entry<String, StringBuilder> term : terms.entrySet()) {
            double[] t = termTotals.get(term.getKey());
            xml.append("<completedClass");
            attr(xml, "yearTerm", term.getKey());
            attr(xml, "gradedHours", fmt(t[0], 1));
            attr(xml, "gpa", fmt(gpa(t), 2));
            xml.append(">").append(term.getValue()).append("</completedClass>");
        }
        StubServer.send(ex, 200, "application/xml", xml.append("</academicSummary></progressReport>").toString());
    }

    /** Grade points of a letter grade (A 4 down to E 0, + and - a third of a point); -1 for a grade without points (P, W, I). */
    private static double points(String grade) {
        int letter = grade.isEmpty() || grade.length() > 2 ? -1 : "EDCBA".indexOf(grade.charAt(0));
        return letter < 0 ? -1 : letter + (grade.endsWith("+") ? 0.3 : grade.endsWith("-") ? -0.3 : 0);
    }

    /** Grade points over graded hours, of {graded hours, earned hours, grade points}. */
    private static double gpa(double[] totals) {
        return totals[0] == 0 ? 0 : totals[2] / totals[0];
    }

    private static String fmt(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private static void attr(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"")
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
    }
}
