/*
 * Base class for service clients that share a single static HTTP client, context and cookie store
 * across all instances. The first constructor call creates them lazily. Subclasses send requests
 * through execute, and passing getContext() lets every request share the same cookies. Helper
 * methods add headers, turn maps into form pairs, read a response header, and turn HTTP status
 * codes into an error flag or a user message.
 */
package edu.byu.suite.common;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.VersionInfo;

public abstract class GenericServiceClient
{

	/**
	 * These static fields are shared by every subclass instance and are set once, by
	 * initializeClient.
	 */
	private static HttpClient httpClient;
	private static HttpContext context;
	private static CookieStore cookieStore;
	/**
	 * Volatile so that a flag set by shutdownHttpClient on one thread is seen by other threads.
	 */
	private static volatile boolean isTerminated = false;

	protected GenericServiceClient()
	{
		// This check is unsynchronized, so two threads may both call initializeClient; it checks
		// again under its lock, so only the first call creates the client and cookie store.
		if (GenericServiceClient.httpClient == null)
		{
			GenericServiceClient.initializeClient();
		}

	}

	private static synchronized void initializeClient()
	{
		// Checked again under the class lock, so two threads that both saw null in the constructor
		// still create only one client.
		if (GenericServiceClient.httpClient != null)
		{
			return;
		}
		GenericServiceClient.httpClient = AndroidHttpClient.newInstance("client");
		// Redirects are followed, including circular ones, so a login or redirect loop that
		// revisits a URL does not abort the request.
		HttpClientParams.setRedirecting(httpClient.getParams(), true);
		httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
		GenericServiceClient.cookieStore = new BasicCookieStore();

		// The context carries the cookie store, so requests executed with this context send and
		// keep the same cookies.
		GenericServiceClient.context = new BasicHttpContext();
		context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	/**
	 * Builds HTTP/1.1 parameters with expect-continue and a user agent taken from the HttpClient
	 * library version. If that version cannot be loaded, VersionInfo.UNAVAILABLE is used instead.
	 */
	private static HttpParams createHttpParams()
	{
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);

		HttpProtocolParams.setUseExpectContinue(params, true);

		VersionInfo vi = VersionInfo.loadVersionInfo("org.apache.http.client", GenericServiceClient.class.getClass().getClassLoader());
		String release = (vi != null) ? vi.getRelease() : VersionInfo.UNAVAILABLE;
		HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/" + release + " (java 1.4)");
		return params;
	}

	protected HttpClient getHttpClient()
	{
		return GenericServiceClient.httpClient;
	}

	public static HttpContext getContext()
	{
		if (GenericServiceClient.httpClient == null)
		{
			// The context exists only after a subclass instance has been constructed, so calling
			// this earlier throws.
			throw new IllegalStateException("Must initialized httpclient before requesting context.");
		}

		return GenericServiceClient.context;
	}

	/**
	 * Locks on the shared client object, so an instance must have been constructed first. The only
	 * change it makes is setting the terminated flag.
	 */
	public static void shutdownHttpClient()
	{
		synchronized (GenericServiceClient.httpClient)
		{
			if (!GenericServiceClient.isTerminated)
			{
				GenericServiceClient.isTerminated = true;
			}
		}
	}

	protected void addHeadersToRequest(HttpMessage request, String... headers)
	{
		// Headers are read as alternating name/value pairs. For example, ("Accept", "text/xml",
		// "X-A", "1") adds two headers. An odd count adds none.
		if (headers.length % 2 == 0)
		{
			for (int i = 0; i < (headers.length / 2); i++)
			{
				request.addHeader(headers[i * 2], headers[(i * 2) + 1]);
			}
		}
	}

	protected void addHeadersToRequest(HttpMessage target, Map<String, String> headers)
	{
		// A null target, a null map or an empty map adds nothing.
		if (target != null && headers != null && !headers.isEmpty())
		{
			for (Map.Entry<String, String> header : headers.entrySet())
			{
				target.addHeader(header.getKey(), header.getValue());
			}
		}
	}

	protected List<NameValuePair> convertMapToPairs(Map<String, String> resourcesMap)
	{
		// The map must not be null. One pair is made per entry, in the map's iteration order.
		List<NameValuePair> resultPairs = new ArrayList<NameValuePair>(resourcesMap.size());

		for (Map.Entry<String, String> entry : resourcesMap.entrySet())
		{
			resultPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		return resultPairs;
	}

	protected static String getSingleHeader(HttpResponse response, String headerName)
	{
		// Returns the value of the first header with that name, or null when the header is absent.
		String result = null;
		Header header = response.getFirstHeader(headerName);

		if (header != null)
		{
			result = header.getValue();
		}

		return result;
	}

	protected BasicResponseHandler basicRespHand()
	{
		// BasicResponseHandler returns the body as a string for statuses below 300 and throws
		// HttpResponseException otherwise.
		return new BasicResponseHandler();
	}

	protected boolean isErrorStatus(int code)
	{
		// Only the listed codes count. For example, 200 gives false, 203 gives true although it is
		// a 2xx code, 502 gives true, and 504 gives false.
		return code == HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION
				|| code == HttpStatus.SC_BAD_REQUEST
				|| code == HttpStatus.SC_UNAUTHORIZED
				|| code == HttpStatus.SC_FORBIDDEN
				|| code == HttpStatus.SC_NOT_FOUND
				|| code == HttpStatus.SC_INTERNAL_SERVER_ERROR
				|| code == HttpStatus.SC_NOT_IMPLEMENTED
				|| code == HttpStatus.SC_BAD_GATEWAY
				|| code == HttpStatus.SC_SERVICE_UNAVAILABLE
				|| code == HttpStatus.SC_METHOD_NOT_ALLOWED
				|| code == HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED;
	}

	protected String getStatusResult(int code)
	{
		String errResult;

		// Each code from isErrorStatus has its own message. Any other code falls to the default:
		// for example, 418 gives "An error occurred with code 418." followed by the assistance
		// line.
		switch (code)
		{
			case HttpStatus.SC_UNAUTHORIZED:
				errResult = "Invalid username or password.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_FORBIDDEN:
				errResult = "Forbidden.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_NOT_FOUND:
				errResult = "Service you requested is not found.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_BAD_REQUEST:
				errResult = "Bad Request.\nPlease try it again.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				errResult = "An unexpected error occurred inside the system.\nPlease try again later\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
				errResult = "The HTTP response headers came from a local or third-party source.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_NOT_IMPLEMENTED:
				errResult = "Server does not support the functionality.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_BAD_GATEWAY:
				errResult = "Bad Gateway Error!\nServer didn't receive a valid response from upstream server\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				errResult = "Service is temporarily not available.\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_METHOD_NOT_ALLOWED:
				errResult = "The method used is not supported by this URL\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			case HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED:
				errResult = "The server does not support the version of the HTTP protocol used in the request\nFor assistance, visit http://help.example/go/authenticate.";
				break;
			default:
				errResult = "An error occurred with code " + code + ".\nFor assistance, visit http://help.example/go/authenticate.";
		}
		return errResult;
	}

	protected <T, U extends HttpRequestBase> T execute(U message, ResponseHandler<T> responseHandler, HttpContext context) throws IOException
	{
		// Runs through the shared client. The responseHandler decides what is returned, and
		// passing getContext() as context keeps the shared cookies.
		return getHttpClient().execute(message, responseHandler, context);
	}
	
}
