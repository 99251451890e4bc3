/*
 * Fetches ID card data and photo bytes over HTTP, and each request carries the current web session
 * token in a header. Both methods throw ExpiredCredentialsException when there is no session or it
 * has expired, and wrap IOException in UnableToRetrieveDataException. The data method also wraps
 * JSON errors that way. One shared instance is created lazily.
 */
package edu.byu.suite.apps.idCard;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.ByteArrayResponseHandler;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.SecurityContext;
import edu.byu.suite.security.websession.WebSession;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

/**
 * Client for the ID card service
 *
 */
public class IdCardClient extends GenericServiceClient{
	
	private static IdCardClient client;
    
    /**
     * The null check repeats inside the synchronized method, so concurrent first calls still
     * create only one client.
     */
    private static synchronized void createClient() {
    	if(client == null) {
    		client = new IdCardClient();
    	}
    }

    /**
     * Returns the shared client, creating it if needed
     */
    public static IdCardClient getClient() {
    	// Once client is set, this unsynchronized check lets later calls skip the lock.
    	if(client==null){
    		createClient();
    	}
    	return client;
    }
    
	/** Retrieve the ID card data for a given person
	 * @param personId The person's ID
	 * @return The ID card data retrieved
	 */
	public IdCardData getIdCardDataForPerson(String personId){
		// A null personId becomes an empty last path segment instead of the text "null".
		HttpGet httpget = new HttpGet("https://soaregistry.example/services/idcard/" + (personId == null ? "" : personId));
		
		WebSession ws = SecurityContext.getWebSession();
		if(ws == null || ws.hasExpired()) {
			throw new ExpiredCredentialsException("No session available or session expired.");
		} else {
			// grab the token
			String webSession = ws.getToken();
			
			// Set up the header types
			this.addHeadersToRequest(httpget, "BYU-Web-Session", webSession);
			
			IdCardResponseHandler ir = IdCardResponseHandler.getHandler();
			String responseString;
			try {
				responseString = this.execute(httpget, basicRespHand(), getContext());	
				// The body is unwrapped by the response handler, using the service name and the
				// "response" key, then mapped into IdCardData.
				return ir.idCardDataFromJson(ir.unwrapToObj(responseString, "ID Card Service", "response"));
			} catch(JSONException e) {
				throw new UnableToRetrieveDataException("An error has occurred while processing data.", e);
			} catch(IOException e) {
				throw new UnableToRetrieveDataException("An error has occurred while retrieving data.", e);
			}
		}
		
	}

	public byte[] getPersonPhoto(String imageUrl) {
		HttpGet httpget = new HttpGet(imageUrl);

		WebSession ws = SecurityContext.getWebSession();
		if(ws == null || ws.hasExpired()) {
			throw new ExpiredCredentialsException("No session available or session expired.");
		} else {
			// grab the token
			String webSession = ws.getToken();
			
			// add header 
			this.addHeadersToRequest(httpget, "BYU-Web-Session", webSession);
			
			try {
				// ByteArrayResponseHandler returns the raw body, which IdCardCache.saveToCache can
				// store as is.
				return this.execute(httpget, new ByteArrayResponseHandler(), getContext());
			} catch(IOException e) {
				throw new UnableToRetrieveDataException("An error has occurred while retrieving data.");
			}
		}
	}
}
