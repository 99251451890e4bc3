/*
 * Stand-in for the vending service: answers vending.ashx?service=..&action=.. from stubs/data/vending.json
 * (categories with their products and prices in cents, machines with their stock, microwaves). A machine
 * or microwave stands at the building of stubs/data/buildings.xml that its acronym names.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Vending {
    private Vending() {
    }

    static void register() {
        StubServer.route("www.vending-service.example", "/housing/vending/vending.ashx", Vending::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        try {
            JSONObject data = new JSONObject(StubServer.dataText("vending.json"));
            Object answer = answer(data, q.get("service") + "/" + q.get("action"), q);
            if (answer == null) {
                StubServer.send(ex, 404, "text/plain", "Unknown call or location: " + ex.getRequestURI());
            } else {
                StubServer.send(ex, 200, "application/json", answer.toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Object answer(JSONObject data, String call, Map<String, String> q) throws JSONException, IOException {
        JSONArray result = new JSONArray();
        JSONArray machines = data.getJSONArray("machines");
        JSONArray categories = data.getJSONArray("categories");
        switch (call) {
            case "machines/listAllMachines":
            case "machines/listAllMicrowaves":
                JSONArray all = data.getJSONArray(call.endsWith("Machines") ? "machines" : "microwaves");
                for (int i = 0; i < all.length(); i++) {
                    result.put(machine(all.getJSONObject(i), null));
                }
                return result;
            case "inventory/getAllLocation":
                for (int i = 0; i < machines.length(); i++) {
                    if (String.valueOf(machines.getJSONObject(i).getInt("loc")).equals(q.get("loc"))) {
                        return machine(machines.getJSONObject(i), categories);
                    }
                }
                return null;
            case "inventory/findMachinesWithStock":
                for (int i = 0; i < machines.length(); i++) {
                    JSONObject stock = machines.getJSONObject(i).getJSONObject("stock");
                    for (Iterator<String> names = stock.keys(); names.hasNext();) {
                        String name = names.next();
                        if (name.equalsIgnoreCase(q.get("q")) && stock.getInt(name) > 0) {
                            result.put(machine(machines.getJSONObject(i), categories));
                        }
                    }
                }
                return result;
            case "merchandise/listCategories":
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    result.put(new JSONObject().put("id", c.getInt("id")).put("description", c.getString("description")));
                }
                return result;
            case "merchandise/getProducts":
                for (int i = 0; i < categories.length(); i++) {
                    if (String.valueOf(categories.getJSONObject(i).getInt("id")).equals(q.get("cat"))) {
                        return categories.getJSONObject(i).getJSONArray("products");
                    }
                }
                return result;
            default:
                return null;
        }
    }

    /** A machine as the service sends it, at its building; with its stock priced from the catalogue when asked. */
    private static JSONObject machine(JSONObject m, JSONArray categories) throws JSONException, IOException {
        Element building = building(m.getString("building"));
        JSONObject result = new JSONObject().put("loc", String.valueOf(m.getInt("loc")))
                .put("description", m.getString("building") + " " + m.getString("place"))
                .put("lat", building.getAttribute("latitude")).put("lng", building.getAttribute("longitude"));
        if (categories != null) {
            JSONArray items = new JSONArray();
            JSONObject stock = m.getJSONObject("stock");
            for (Iterator<String> names = stock.keys(); names.hasNext();) {
                String name = names.next();
                items.put(new JSONObject().put("item", name).put("amount", stock.getInt(name)).put("price", price(categories, name)));
            }
            result.put("items", items);
        }
        return result;
    }

    private static String price(JSONArray categories, String product) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONArray products = categories.getJSONObject(i).getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                if (products.getJSONObject(j).getString("description").equals(product)) {
                    return products.getJSONObject(j).getString("price");
                }
            }
        }
        return "";
    }

    private static Element building(String acronym) throws IOException {
        try {
            NodeList buildings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(StubServer.data("buildings.xml").toFile())
                    .getElementsByTagName("building");
            for (int i = 0; i < buildings.getLength(); i++) {
                if (((Element) buildings.item(i)).getAttribute("acronym").equals(acronym)) {
                    return (Element) buildings.item(i);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        throw new IOException("No building " + acronym);
    }
}
