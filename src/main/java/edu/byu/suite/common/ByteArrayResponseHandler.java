/*
 * Turns an HTTP response into its body bytes for a successful status, or an exception for any
 * other.
 */
package edu.byu.suite.common;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * The body of a successful response as bytes; an error status throws HttpResponseException.
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

    public byte[] handleResponse(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        // Any status of 300 or more counts as failure, so a 302 that reaches here throws too.
        if (status.getStatusCode() >= 300) {
            if (entity != null) {
                // Drains the body before throwing so the connection is released.
                entity.consumeContent();
            }
            throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
        }
        // A response with no entity, such as a 204, yields null rather than an empty array.
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }

}
