/*
 * Downloads an HTTP response body and decodes it into an Android Bitmap, logging the status and
 * content type first. The whole entity is buffered in memory before decoding.
 */
package edu.byu.suite.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class BitmapResponseHandler implements ResponseHandler<Bitmap> {

    /* (non-Javadoc)
     * @see org.apache.http.client.ResponseHandler#handleResponse(org.apache.http.HttpResponse)
     */
    public Bitmap handleResponse(HttpResponse response) throws IOException {
        // Both log lines call getEntity(), so a response without an entity fails here, before any
        // decoding.
        Log.d("BitmapResponseHandler", "Got response " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
        Log.d("BitmapResponseHandler", "content Type: " + response.getEntity().getContentType());


        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Reads the entire body into memory so the decoder gets a complete stream.
        response.getEntity().writeTo(bos);

        bos.close();

        ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());

        // BitmapFactory returns null when the bytes are not a decodable image, so callers must
        // handle a null Bitmap.
        return BitmapFactory.decodeStream(is);
    }

}
