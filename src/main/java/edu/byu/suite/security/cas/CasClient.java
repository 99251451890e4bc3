package edu.byu.suite.security.cas;

import android.util.Log;

import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.UnableToLoginException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * A client for requesting CAS tickets.
 */
public class CasClient extends GenericServiceClient {
	/** The base URL for the CAS service */
	static final String CAS_URL = "https://soaregistry.university.example/services/rest/v1/cas/tickets/";
    static final String CAS_TGT_BASE = "https://cas.university.example/cas/v1/tickets/";
	/** The singleton instance of the CasClient */
	private static CasClient instance;
	
	/** The HttpClient to use for CAS requests */
	private final HttpClient client;

	/**
	 * Gets a singleton instance of the client.
	 * @return an instance of this singleton {@link CasClient}
	 */
	public synchronized static CasClient getInstance() {
		if (null == instance) {
			instance = new CasClient();
		}
		return instance;
	}
	
	/**
	 * Private constructor to ensure only one instance is created.
	 */
	private CasClient() {
		client = getHttpClient();
	}
	
	/**
	 * Gets the external reference ID (CAS Ticket) for <code>username</code>.
	 *
	 * @param username The CAS Username to authenticate with
	 * @param password The CAS Password to authenticate with
	 * @return The ticket that the username and password represent.
	 * @throws IllegalStateException If the ticket cannot be retrieved
	 */
	public TicketGrantingTicket getTicketGrantingTicket(String username, String password) {
		//Create request
		HttpPost request = new HttpPost(CAS_URL);
		// Content-Type is set by hand alongside the form entity.
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		//Add arguments
		List<NameValuePair> data = new ArrayList<>(2);
		data.add(new BasicNameValuePair("username", username));
		data.add(new BasicNameValuePair("password", password));
		try {
			// UrlEncodedFormEntity uses the library's default charset for encoding.
			request.setEntity(new UrlEncodedFormEntity(data));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("Unable to process request entity", e);
		}
		//Execute
		try {
			// Failed login raises UnableToLoginException and other non-201 codes raise
			// HttpResponseException; IO errors become IllegalStateException.
			return client.execute(request, new TicketGrantingTicketHandler());
		} catch (IOException e) {
			throw new IllegalStateException("An error has occurred", e);
		}
	}

	public ServiceTicket getServiceTicket(TicketGrantingTicket tgt, String serviceUrl) throws ExpiredCredentialsException  {
        // Checked locally before any request, so an expired or invalidated ticket never reaches
        // the server.
        if(tgt.hasExpired()) {
            throw new ExpiredCredentialsException();
        }

		//Create service ticket request
		HttpPost request = new HttpPost(tgt.getTicketURI());
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			request.setEntity(new UrlEncodedFormEntity(Collections.<NameValuePair>singletonList(new BasicNameValuePair("service", serviceUrl))));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("Unable to process request entity", e);
		}
		try {
			return client.execute(request, new ServiceTicketHandler());
		} catch (IOException e) {
			throw new IllegalStateException("Unable to get service ticket", e);
		}
	}

	/**
	 * Removes the TicketGrantingTicket from the CAS service.
	 * @param tgt The Ticket to invalidate
	 */
	public void logout(TicketGrantingTicket tgt) {
        // Invalidated locally first, so the app treats the user as logged out even if the DELETE
        // fails.
        tgt.invalidate();
		HttpDelete request = new HttpDelete(tgt.getTicketURI());
		try {
			client.execute(request);
		} catch (IOException e) {
			// Logout network failures are only logged, never thrown.
			Log.e("CAS Client", "Error occurred while logging out", e);
		}
	}
	
	/**
	 * Gets the {@link TicketGrantingTicket} from an {@link HttpResponse}.
	 * @param response The {@link HttpResponse} to process
	 * @return the Client's ticket
	 */
	private static TicketGrantingTicket extractTGT(HttpResponse response) {
		String location = getSingleHeader(response, "Location");
		// Location must start with CAS_TGT_BASE because TicketGrantingTicket strips that prefix to
		// get the token.
		if (null == location || !location.startsWith(CAS_TGT_BASE)) {
			Log.e("CAS Client", "Invalid CAS Response Location Header: " + location);
			throw new IllegalStateException("Invalid CAS Response");
		}
		return new TicketGrantingTicket(location);
	}
	
	/**
	 * A request handler that extracts the {@link TicketGrantingTicket} from the response of a POST attempt.
	 */
	private static final class TicketGrantingTicketHandler implements ResponseHandler<TicketGrantingTicket> {
		@Override
		public TicketGrantingTicket handleResponse(HttpResponse httpResponse) throws IOException {
			StatusLine status = httpResponse.getStatusLine();
			int code = status.getStatusCode();
			// 400 means bad credentials; any code other than 201 Created is unexpected.
			if (code == HttpStatus.SC_BAD_REQUEST) {	//Failed login
				throw new UnableToLoginException();
			} else if (code != HttpStatus.SC_CREATED) {	 //Unexpected status code
				Log.w("CAS Client", "Got invalid status code: " + status);
				throw new HttpResponseException(code, status.getReasonPhrase());
			}
			return extractTGT(httpResponse);
		}
	}
	
	private static final class ServiceTicketHandler implements ResponseHandler<ServiceTicket> {

		@Override
		public ServiceTicket handleResponse(HttpResponse response) throws IOException {
			ServiceTicket serviceTicket = null;
			StatusLine status = response.getStatusLine();
			// Any status other than 200 and 400 is an error, as for the ticket-granting ticket.
			switch (status.getStatusCode()) {
				case HttpStatus.SC_OK:
					HttpEntity ticketEntity = response.getEntity();
					ByteArrayOutputStream ticketBuffer = new ByteArrayOutputStream();
					ticketEntity.writeTo(ticketBuffer);
					ticketBuffer.flush();
					// ByteArrayOutputStream.toString uses the platform default charset.
					serviceTicket = new ServiceTicket(ticketBuffer.toString());
					break;
				case HttpStatus.SC_BAD_REQUEST:
					throw new UnableToLoginException();
				default:
					throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}
			return serviceTicket;
		}
	}
}
