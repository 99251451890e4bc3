package edu.byu.suite.common.xml.soap;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * A handler for a response; generics are awesome. Used as:
 * <pre>
 * HttpGet get = new HttpGet(URL);
 * Response response = httpClient.execute(get, new SOAPResponseHandler<Response>(Response.class));
 * </pre>
 * <p/>
 * This is a pretty quick and dirty implementation of this idea, even for my tastes.
 *
 * @param <T> The class type that this handler can deal with.
 */
public class SOAPResponseHandler<T> implements ResponseHandler<T> {
	/**
	 * Statuses of 300 and above throw HttpResponseException before any SOAP parsing, so a fault
	 * sent with HTTP 500 never reaches the fault handling.
	 */
	private final BasicResponseHandler basicHandler = new BasicResponseHandler();

	private final Class<T> bodyClass;

	/**
	 * Constructor to be used in the generatical expression.
	 *
	 * @param bodyClass The class to parse this content into.
	 */
	public SOAPResponseHandler(Class<T> bodyClass) {
		this.bodyClass = bodyClass;
	}

	private SOAPConverter _converter;
	private SOAPConverter converter() {
		if (_converter == null) {
			_converter = SOAPConverter.getInstance();
		}
		return _converter;
	}

	@Override
	public T handleResponse(HttpResponse response) throws IOException {
		Log.d("SOAPResponseHandler", String.format("Got Response: %d %s",
				response.getStatusLine().getStatusCode(),
				response.getStatusLine().getReasonPhrase()));

		String body = basicHandler.handleResponse(response);
		// Logs the full body at debug level.
		Log.d("SOAPResponseHandler", "Got Body: \n" + body);

		// A SOAP fault in a 2xx response is thrown here as a RuntimeException.
		return converter().read(bodyClass, body);
	}
}
