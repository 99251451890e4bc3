package edu.byu.suite.common.xml;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * A handler for a response; generics are awesome. Used as:
 * <pre>
 * HttpGet get = new HttpGet(URL);
 * Response response = httpClient.execute(get, new XmlResponseHandler<Response>(Response.class));
 * </pre>
 * <p/>
 * This is a pretty quick and dirty implementation of this idea, even for my tastes.
 *
 * @param <T> The class type that this handler can deal with.
 */
public class XmlResponseHandler<T> implements ResponseHandler<T> {
	/**
	 * BasicResponseHandler throws for status codes of 300 and above, so error responses never
	 * reach the XML parser.
	 */
	private final BasicResponseHandler basicHandler = new BasicResponseHandler();

	private final Class<T> bodyClass;

	/**
	 * Constructor to be used in the generatical expression.
	 *
	 * @param bodyClass The class to parse this content into.
	 */
	public XmlResponseHandler(Class<T> bodyClass) {
		this.bodyClass = bodyClass;
	}

	private XmlConverter _converter;
	private XmlConverter converter() {
		if (_converter == null) {
			_converter = XmlConverter.getInstance();
		}
		return _converter;
	}

	@Override
	public T handleResponse(HttpResponse response) throws IOException {
		Log.d("XmlResponseHandler", String.format("Got Response: %d %s",
				response.getStatusLine().getStatusCode(),
				response.getStatusLine().getReasonPhrase()));

		// The whole body is read into a String so it can be logged before parsing.
		String body = basicHandler.handleResponse(response);
		// Logs the full response body at debug level, which may be large.
		Log.d("XmlResponseHandler", "Got Body: \n" + body);

		// A body that does not match bodyClass surfaces as a RuntimeException from the converter.
		return converter().read(bodyClass, body);
	}
}
