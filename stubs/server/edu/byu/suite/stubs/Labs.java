/*
 * Stand-in for the lab usage service: answers the lab collections, the labs of a collection with
 * their open and busy counts, a lab's stations and printers, from stubs/data/labs.xml, in the XML
 * that the app's simple-xml classes read (ArrayOfLabCollection, ArrayOfLabUsage,
 * ArrayOfStationDetails, ArrayOfPrinter).
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Labs {

    private static final String PATH = "/services/rest/v1/labUsage/Collections";

    private Labs() {
    }

    static void register() {
        StubServer.route("labs-service.example", PATH, Labs::handle);
    }

    /** Paths: "" (collections), /{collection} (labs), /{c}/{lab}, /{c}/{lab}/Detailed (stations), /{c}/{lab}/printers. */
    private static void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring(PATH.length()).split("/");
        Element root = read();
        StringBuilder xml = new StringBuilder();
        if (parts.length == 1 && parts[0].isEmpty()) {
            for (Element c : children(root, "collection")) {
                xml.append(element("LabCollection", "CollectionID", c.getAttribute("id"), "CollectionName", c.getAttribute("name")));
            }
            send(ex, "ArrayOfLabCollection", xml);
            return;
        }
        Element collection = parts.length > 1 ? byId(root, "collection", parts[1]) : null;
        Element lab = parts.length > 2 && collection != null ? byId(collection, "lab", parts[2]) : null;
        if (parts.length == 2 && collection != null) {
            for (Element l : children(collection, "lab")) {
                if (l.hasAttribute("lat")) {
                    xml.append(usage(l));
                }
            }
            send(ex, "ArrayOfLabUsage", xml);
        } else if (parts.length == 3 && lab != null && lab.hasAttribute("lat")) {
            StubServer.send(ex, 200, "application/xml", usage(lab));
        } else if (parts.length == 4 && lab != null && parts[3].equals("Detailed")) {
            for (Element s : children(lab, "station")) {
                xml.append(element("StationDetails", "Status", s.getAttribute("status"), "StationID", s.getAttribute("id"),
                        "Name", s.getAttribute("name"), "Lat", place(s, lab, "lat"), "Lng", place(s, lab, "lng")));
            }
            send(ex, "ArrayOfStationDetails", xml);
        } else if (parts.length == 4 && lab != null && parts[3].equals("printers")) {
            for (Element p : children(lab, "printer")) {
                xml.append(element("Printer", "Status", p.getAttribute("status"), "PrinterID", p.getAttribute("id"),
                        "Name", p.getAttribute("name"), "Lat", place(p, lab, "lat"), "Lng", place(p, lab, "lng")));
            }
            send(ex, "ArrayOfPrinter", xml);
        } else {
            StubServer.send(ex, 404, "text/plain", "No such collection or lab: " + ex.getRequestURI().getPath());
        }
    }

    /** A lab with the counts of its open and busy stations; it is open while one station is. */
    private static String usage(Element lab) {
        int open = 0;
        int busy = 0;
        for (Element s : children(lab, "station")) {
            open += s.getAttribute("status").equalsIgnoreCase("Open") ? 1 : 0;
            busy += s.getAttribute("status").equalsIgnoreCase("Busy") ? 1 : 0;
        }
        return element("LabUsage", "Busy", busy, "Open", open, "Status", open > 0 ? "Open" : "Full",
                "Name", lab.getAttribute("name"), "Lat", lab.getAttribute("lat"), "Lng", lab.getAttribute("lng"), "MapID", lab.getAttribute("id"));
    }

    private static String place(Element item, Element lab, String name) {
        return item.hasAttribute(name) ? item.getAttribute(name) : lab.getAttribute(name);
    }

    /** &lt;name&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/name&gt; from key, value pairs, escaped. */
    private static String element(String name, Object... fields) {
        StringBuilder xml = new StringBuilder("<").append(name).append('>');
        for (int i = 0; i < fields.length; i += 2) {
            String value = String.valueOf(fields[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(fields[i]).append('>').append(value).append("</").append(fields[i]).append('>');
        }
        return xml.append("</").append(name).append(">\n").toString();
    }

    private static void send(HttpExchange ex, String root, StringBuilder items) throws IOException {
        StubServer.send(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n" + items + "</" + root + ">\n");
    }

    private static Element byId(Element parent, String tag, String id) {
        for (Element each : children(parent, tag)) {
            if (each.getAttribute("id").equals(id)) {
                return each;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element read() throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(StubServer.data("labs.xml").toFile()).getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
