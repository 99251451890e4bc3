/*
 * Stand-in for the network device registration SOAP service: one endpoint, Basic auth of a user of
 * users.json, the operation named in the request's <execute> element (lookup, terms_of_use,
 * register new or renew, remove). Each user's devices start from stubs/data/devices.json (dates
 * there are days from the start of the run) and are kept in memory for the run; the terms of use
 * are stubs/data/device_terms.txt. Refusals come back as <error_msg>, as the app reads them.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class DeviceRegistration {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String MAC = "([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}";
    private static final AtomicInteger requests = new AtomicInteger(2000);
    private static Map<String, List<JSONObject>> devices;

    private DeviceRegistration() {
    }

    static void register() {
        StubServer.route("registry.university.example", "/services/networkdeviceregistration", DeviceRegistration::execute);
    }

    private static synchronized void execute(HttpExchange ex) throws IOException {
        String user = SignIn.userOfBasicAuth(ex);
        if (user == null) {
            StubServer.send(ex, 401, "text/plain", "Basic auth required");
            return;
        }
        try {
            Document request = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(StubServer.body(ex).getBytes(StandardCharsets.UTF_8)));
            String reply = answer(user, request);
            StubServer.send(ex, 200, "text/xml; charset=utf-8", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><executeResponse xmlns=\"http://www.service-now.com/NetworkDeviceReg\">" + reply
                    + "</executeResponse></soapenv:Body></soapenv:Envelope>");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String answer(String user, Document request) throws IOException, JSONException {
        String operation = field(request, "operation");
        if ("terms_of_use".equals(operation)) {
            return element("terms_of_use", StubServer.dataText("device_terms.txt"));
        }
        if (!user.equals(field(request, "mac_requested_for"))) {
            return error(user + " may not act for " + field(request, "mac_requested_for"));
        }
        String mac = field(request, "mac_address");
        String wireless = field(request, "mac_address_wireless");
        List<JSONObject> mine = devices(user);
        JSONObject found = null;
        StringBuilder items = new StringBuilder();
        for (JSONObject device : mine) {
            if (matches(device, mac, wireless)) {
                found = device;
            }
            if (found == device || mac.isEmpty() && wireless.isEmpty()) {
                items.append(item(user, device));
            }
        }
        String expires = LocalDateTime.now().plusYears(1).format(DATE);
        switch (operation) {
        case "lookup":
            return items.toString();
        case "remove":
            return found != null && mine.remove(found) ? "" : error("No device with these MAC addresses is registered to you.");
        case "register":
            if (!"Yes".equals(field(request, "terms_of_use_agreement"))) {
                return error("The terms of use must be accepted.");
            }
            if ("renew".equals(field(request, "new_or_renew"))) {
                if (found == null) {
                    return error("No device with these MAC addresses is registered to you.");
                }
                found.put("expires", expires);
            } else {
                if (mac.isEmpty() && wireless.isEmpty()) {
                    return error("Enter a MAC address.");
                }
                for (String each : new String[] {mac, wireless}) {
                    if (!each.isEmpty() && !each.matches(MAC)) {
                        return error("MAC address " + each + " is not valid.");
                    }
                    for (List<JSONObject> list : devices.values()) {
                        for (JSONObject device : list) {
                            if (!each.isEmpty() && matches(device, each, each)) {
                                return error("MAC address " + each + " is already registered.");
                            }
                        }
                    }
                }
                mine.add(new JSONObject().put("name", field(request, "device_description")).put("mac", mac).put("wireless", wireless)
                        .put("general", "Yes".equals(field(request, "is_general_access_device"))).put("windows", "Yes".equals(field(request, "uses_windows")))
                        .put("registered", LocalDateTime.now().format(DATE)).put("expires", expires).put("active", true)
                        .put("item", "RITM000" + requests.incrementAndGet()));
            }
            return element("request_number", "REQ000" + requests.incrementAndGet());
        default:
            return error("Unknown operation " + operation);
        }
    }

    private static boolean matches(JSONObject device, String mac, String wireless) {
        return !mac.isEmpty() && mac.equalsIgnoreCase(device.optString("mac"))
                || !wireless.isEmpty() && wireless.equalsIgnoreCase(device.optString("wireless"));
    }

    /** The user's devices, read from the data file at the first call of the run. */
    private static List<JSONObject> devices(String user) throws IOException, JSONException {
        if (devices == null) {
            devices = new HashMap<>();
            JSONObject data = new JSONObject(StubServer.dataText("devices.json"));
            LocalDateTime start = LocalDateTime.now();
            for (Iterator<String> netIds = data.keys(); netIds.hasNext();) {
                String netId = netIds.next();
                List<JSONObject> list = new ArrayList<>();
                JSONArray array = data.getJSONArray(netId);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject device = array.getJSONObject(i);
                    device.put("registered", start.plusDays(device.getInt("registered")).format(DATE));
                    device.put("expires", start.plusDays(device.getInt("expires")).format(DATE));
                    list.add(device);
                }
                devices.put(netId, list);
            }
        }
        return devices.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private static String item(String user, JSONObject d) throws JSONException {
        return "<lookupItem>" + element("name", d.getString("name")) + element("mac_address", d.getString("mac"))
                + element("u_mac_address_wireless", d.getString("wireless"))
                + element("is_general_access_device", d.getBoolean("general") ? "Yes" : "No")
                + element("is_windows", d.getBoolean("windows") ? "Yes" : "No")
                + element("u_date_registered", d.getString("registered")) + element("u_expiration_date", d.getString("expires"))
                + element("assigned_to", user) + element("u_active", String.valueOf(d.getBoolean("active")))
                + element("u_requested_item", d.getString("item")) + "</lookupItem>";
    }

    /** The text of the request's first element with this local name ("" when it is absent). */
    private static String field(Document request, String name) {
        Node node = request.getElementsByTagNameNS("*", name).item(0);
        return node == null ? "" : node.getTextContent().trim();
    }

    private static String error(String message) {
        return element("error_msg", message);
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }
}
