package edu.byu.suite.apps.cameras.service;

import android.graphics.Bitmap;

import edu.byu.suite.common.BitmapResponseHandler;
import edu.byu.suite.common.GenericServiceClient;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Interfaces with cameras webservice
 */
public class CamerasClient extends GenericServiceClient {
    private static final String SERVICE_URL = "https://registry.university.example/services/campusInformation/webcam/v1/";

    private static CamerasClient INSTANCE;

    /**
     * Lazily creates one shared client; the null check is not synchronized, so two threads calling
     * at once may each build an instance.
     */
    public static CamerasClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CamerasClient();
        }
        return INSTANCE;
    }

    /**
     * Get a list of available camera streams
     *
     * @return list of available camera streams
     */
    public ArrayList<Stream> getStreams() {
        HttpGet req = new HttpGet(SERVICE_URL + "streams");

        try {
            // BasicResponseHandler throws for non-2xx statuses, so a failed request lands in the
            // catch below rather than being parsed.
            String body = getHttpClient().execute(req, new BasicResponseHandler());
            return Stream.listFromJson(body);
        } catch (Exception ex) {
            // Every failure, network or parse, is rethrown unchecked with the cause kept, so
            // callers see one exception type.
            throw new RuntimeException("Unable to read from streams", ex);
        }
    }

    /**
     * Get a bitmap for the specified stream
     *
     * @param stream the specified stream
     * @return the bitmap of the specified stream's image
     */
    public Bitmap getImage(Stream stream) {
        // The request goes to the stream's own location, not SERVICE_URL, so the stream must carry
        // a full URL.
        HttpGet req = new HttpGet(stream.getLocation());
        try {
            return getHttpClient().execute(req, new BitmapResponseHandler());
        } catch (Exception ex) {
            throw new RuntimeException("Unable to read bitmap", ex);
        }
    }
}
