/*
 * Stand-in for the campus webcam service: the camera list from stubs/data/cameras.json, each with
 * the URL of its current image, and those images from stubs/data/cameras/.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Cameras {
    private static final String HOST = "registry.university.example";
    private static final String SERVICE = "/services/campusInformation/webcam/v1/";
    private static final String IMAGES = SERVICE + "images/";

    private Cameras() {
    }

    static void register() {
        StubServer.route(HOST, SERVICE + "streams", Cameras::streams);
        StubServer.route(HOST, IMAGES, Cameras::image);
    }

    private static void streams(HttpExchange ex) throws IOException {
        JSONArray streams = new JSONArray();
        try {
            JSONArray cameras = new JSONArray(StubServer.dataText("cameras.json"));
            for (int i = 0; i < cameras.length(); i++) {
                JSONObject camera = cameras.getJSONObject(i);
                streams.put(new JSONObject()
                        .put("name", camera.getString("name"))
                        .put("location", "https://" + HOST + IMAGES + camera.getString("image"))
                        .put("refreshInterval", camera.getInt("refreshInterval")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(ex, 200, "application/json", streams.toString());
    }

    private static void image(HttpExchange ex) throws IOException {
        Path image = StubServer.data("cameras").resolve(ex.getRequestURI().getPath().substring(IMAGES.length()));
        if (Files.isRegularFile(image)) {
            StubServer.send(ex, 200, "image/png", Files.readAllBytes(image));
        } else {
            StubServer.send(ex, 404, "text/plain", "No camera image " + image.getFileName());
        }
    }
}
