/*
 * Shared singleton that sends authenticated GET requests to service URIs and passes each response
 * to a handler supplied by the caller. The user's session is sent as the Cookie header. Every
 * request goes through one HttpClient and the context from getContext(), both inherited from the
 * generic service client.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.websession.WebSession;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;

public class CFrameworkServiceClient extends GenericServiceClient {

    private static CFrameworkServiceClient instance = null;
    private final HttpClient client;

    /**
     * Synchronized so that concurrent first calls create only one instance, and so only one
     * HttpClient.
     */
    public static synchronized CFrameworkServiceClient getInstance() {
        if (instance == null) {
            instance = new CFrameworkServiceClient();
        }
        return instance;
    }

    private CFrameworkServiceClient() {
        this.client = getHttpClient();
    }

    /**
     * Calls the given service for the user identified by the <code>WebSession</code>
     *
     * @return the result of the <code>ResponseHandler</code> for the service's response
     * @throws edu.byu.suite.security.ExpiredCredentialsException
     */
    public <T> T getCFrameworkService(WebSession webSession, String serviceUri, ResponseHandler<T> responseHandler)
            throws ExpiredCredentialsException {
        // Checked before any network traffic, so a null or expired session fails at once with
        // ExpiredCredentialsException.
        if (webSession == null || webSession.hasExpired()) {
            throw new ExpiredCredentialsException();
        }

        HttpGet request = new HttpGet(serviceUri);
        request.addHeader("Cookie", webSession.getFull());

        try {
            return client.execute(request, responseHandler, getContext());
        } catch (IOException e) {
            // Any IOException raised during execute, including one thrown by the handler, becomes
            // UnableToRetrieveDataException with the original as its cause.
            throw new UnableToRetrieveDataException("An error has occurred", e);
        }
    }
}
