/*
 * Stand-in for the contact service (the session user's residential and work address, with phones,
 * from stubs/data/contacts.json keyed by netId) and for the chart service's QR codes, which it
 * renders with zxing as a PNG of the asked size.
 */
package edu.byu.suite.stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

final class Contacts {
    private static final String CONTACT = "/services/contact/";

    private Contacts() {
    }

    static void register() {
        StubServer.route("api.example", CONTACT, Contacts::address);
        StubServer.route("chart.googleapis.com", "/chart", Contacts::chart);
    }

    /** The user's address of the type that the path names; a type with no record is an empty address. */
    private static void address(HttpExchange ex) throws IOException {
        String netId = SignIn.userOf(ex);
        if (netId == null) {
            StubServer.send(ex, 401, "text/plain", "No session");
            return;
        }
        String type = ex.getRequestURI().getPath().substring(CONTACT.length());
        try {
            JSONObject user = new JSONObject(StubServer.dataText("contacts.json")).optJSONObject(netId);
            JSONObject address = user == null ? null : user.optJSONObject(type);
            if (address == null) {
                address = new JSONObject();
            }
            address.put("address_type", type);
            JSONObject body = new JSONObject().put("Contact Information Service", new JSONObject().put("response", address));
            StubServer.send(ex, 200, "application/json", body.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** cht=qr: the QR code of chl, chs=WxH, chld=level|margin, choe the text's encoding. */
    private static void chart(HttpExchange ex) throws IOException {
        // Reads the form from the body only; the chart service also takes these parameters in a
        // GET query.
        Map<String, String> form = StubServer.pairs(StubServer.body(ex));
        String[] size = form.getOrDefault("chs", "").split("x");
        if (!"qr".equals(form.get("cht")) || form.get("chl") == null || size.length != 2) {
            StubServer.send(ex, 400, "text/plain", "Needs cht=qr, chl and chs=WxH");
            return;
        }
        String[] chld = form.getOrDefault("chld", "L|4").split("\\|");
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, chld[0]);
        hints.put(EncodeHintType.MARGIN, chld.length > 1 ? chld[1] : "4");
        hints.put(EncodeHintType.CHARACTER_SET, form.getOrDefault("choe", "UTF-8"));
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(form.get("chl"), BarcodeFormat.QR_CODE,
                    Integer.parseInt(size[0]), Integer.parseInt(size[1]), hints);
        } catch (WriterException | IllegalArgumentException e) {
            StubServer.send(ex, 400, "text/plain", String.valueOf(e));
            return;
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.send(ex, 200, "image/png", png.toByteArray());
    }
}
