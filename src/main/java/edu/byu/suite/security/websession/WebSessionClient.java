/*
 * Singleton client that exchanges a CAS service ticket at the validation URL for a web session.
 * The request is sent with the shared HttpClient. The response must be a 302 whose Set-Cookie
 * header starts with the session cookie name, and that header becomes a WebSession; anything else
 * ends in UnableToLoginException. The ticket-granting-ticket overload first asks CasClient for a
 * service ticket for this same URL. It then runs the request with the context from
 * GenericServiceClient.
 */
package edu.byu.suite.security.websession;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.UnableToLoginException;
import edu.byu.suite.security.cas.CasClient;
import edu.byu.suite.security.cas.ServiceTicket;
import edu.byu.suite.security.cas.ServiceTicketTask;
import edu.byu.suite.security.cas.TicketGrantingTicket;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;

public class WebSessionClient extends GenericServiceClient {

	private static final String WEB_SESSION_HEADER = "BYU-Web-Session=";

	public static final String WEB_SESSION_URL = "https://y.campus.example/validate";
	/**
	 * Static, but assigned only in the private constructor, so it is created once through
	 * getInstance.
	 */
	private static HttpClient client;
	private static WebSessionClient instance;

	/**
	 * Synchronized so that concurrent first callers cannot build two instances and overwrite the
	 * shared client.
	 */
	public static synchronized WebSessionClient getInstance() {
		if (instance == null)
			instance = new WebSessionClient();
		return instance;
	}

	private WebSessionClient() {
		client = AndroidHttpClient.newInstance("client");
	}

	public WebSession getWebSession(ServiceTicket serviceTicket) {

		// The ticket token is appended to the query as-is.
		HttpGet request = new HttpGet(WEB_SESSION_URL + "?ticket=" + serviceTicket.getToken());

		try {
			// Transport failures and IOExceptions from the handler are both wrapped as
			// UnableToLoginException; this overload passes no execution context.
			return client.execute(request, new WebSessionHandler());
		} catch (IOException e) {
			throw new UnableToLoginException("An error has occurred", e);
		}
	}

	public WebSession getWebSession(TicketGrantingTicket tgt) throws ExpiredCredentialsException {
		// Rejects an expired ticket before any network call is made.
		if (tgt.hasExpired()) {
			throw new ExpiredCredentialsException();
		}

        CasClient casClient = CasClient.getInstance();
        // The service is the validation URL itself, because the ticket must be issued for the URL
        // that later redeems it.
        ServiceTicket serviceTicket = casClient.getServiceTicket(tgt, WEB_SESSION_URL);

		HttpGet request = new HttpGet(WEB_SESSION_URL + "?ticket=" + serviceTicket.getToken());

		try {
			return client.execute(request, new WebSessionHandler(), GenericServiceClient.getContext());
		} catch (IOException e) {
			throw new UnableToLoginException("An error has occurred", e);
		}
	}

	/**
	 * Reads the one Set-Cookie header and rejects it if it is missing or starts with another
	 * cookie name; WebSession then also requires a semicolon after the value.
	 */
	private static WebSession extractWebSession(HttpResponse response) {

		//retrieve relevant (single) header
		String header = getSingleHeader(response, "Set-Cookie");

		//check for valid web session header
		if (header == null || !header.startsWith(WEB_SESSION_HEADER)) {
			Log.e("WebSession Client", "Invalid WebSession Response Set-Cookie Header: " + header);
			throw new UnableToLoginException("Invalid WebSession response");
		}

		return new WebSession(header);
	}

	/**
	 * Accepts only status 302; any other code, including 200, is logged and rejected before
	 * headers are examined.
	 */
	private static final class WebSessionHandler implements ResponseHandler<WebSession> {

		@Override
		public WebSession handleResponse(HttpResponse httpResponse) throws IOException {
			StatusLine status = httpResponse.getStatusLine();

			//check for status code 302: found
			if (status.getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY) {
				Log.w("WebSession client", "Got invalid status code: " + status);
				throw new UnableToLoginException("Cannot retrieve websession");
			}

			return extractWebSession(httpResponse);
		}
	}

	/**
	 * Every override but onError delegates to ServiceTicketTask; onError rethrows the failure as
	 * IllegalStateException.
	 */
	private static class ServiceTicketTaskHandler extends ServiceTicketTask {

		@Override
		protected void doOnPostExecute(ServiceTicket result) {
			super.doOnPostExecute(result);
		}

		@Override
		protected void onError(Throwable ex) {
			throw new IllegalStateException("Cannot retrieve service ticket", ex);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ServiceTicket doWork(Params... params) {
			return super.doWork(params);
		}
	}
}
