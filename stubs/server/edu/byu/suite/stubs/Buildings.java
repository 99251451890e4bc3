/*
 * Stand-in for the campus building service: answers the building list from stubs/data/buildings.xml
 * in the XML that the app reads (one buildingInformationList with a buildingAdditionalData element
 * per building), and serves each building's picture, by its place in the list, from stubs/data/buildings/.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Buildings {

    private static final String PATH = "/services/rest/v1/location/building";
    private static final Pattern IMAGE = Pattern.compile(Pattern.quote(PATH) + "/(\\d+)/image");
    private static final String[] ATTRIBUTES = {"acronym", "name", "latitude", "longitude"};

    private Buildings() {
    }

    static void register() {
        StubServer.route("registry.example", PATH, Buildings::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        NodeList buildings = read().getElementsByTagName("building");
        Matcher image = IMAGE.matcher(path);
        if (path.equals(PATH)) {
            String imageRoot = "https://" + ex.getRequestHeaders().getFirst("Host") + PATH + "/";
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<buildingList>\n");
            for (int i = 0; i < buildings.getLength(); i++) {
                Element b = (Element) buildings.item(i);
                xml.append("  <buildingInformationList><buildingAdditionalData");
                for (String name : ATTRIBUTES) {
                    attribute(xml, name, b.getAttribute(name));
                }
                attribute(xml, "description", b.getTextContent().trim());
                if (b.hasAttribute("image")) {
                    attribute(xml, "imageurl", imageRoot + i + "/image"); // keyed by place: not every building has an acronym
                }
                xml.append("/></buildingInformationList>\n");
            }
            StubServer.send(ex, 200, "application/xml", xml.append("</buildingList>\n").toString());
            return;
        }
        Element b = image.matches() ? (Element) buildings.item(Integer.parseInt(image.group(1))) : null;
        if (b != null && b.hasAttribute("image")) {
            StubServer.send(ex, 200, "image/png", Files.readAllBytes(StubServer.data("buildings/" + b.getAttribute("image"))));
            return;
        }
        StubServer.send(ex, 404, "text/plain", "No such building: " + path);
    }

    /** Adds name="value", escaped; an empty value is left out. */
    private static void attribute(StringBuilder xml, String name, String value) {
        if (!value.isEmpty()) {
            xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;")).append('"');
        }
    }

    private static Element read() throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(StubServer.data("buildings.xml").toFile()).getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
