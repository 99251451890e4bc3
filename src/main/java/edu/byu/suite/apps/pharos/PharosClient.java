/*
 * Posts a document to the campus printing REST service as a multipart form and returns the
 * server's response body as text. One shared instance is created lazily through getClient. Each
 * submission opens its own HTTP client and shuts it down afterwards.
 */
package edu.byu.suite.apps.pharos;

import edu.byu.suite.common.GenericServiceClient;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PharosClient  extends GenericServiceClient {
	
	/**
	 * Volatile so that a thread reading a non-null value in getClient sees the fully constructed
	 * instance.
	 */
	private static volatile PharosClient client;
	
	/**
	 * Synchronized and checked again, so two threads racing through getClient still create only
	 * one instance.
	 */
	private static synchronized void createClient() {
		if (client == null) {
			client = new PharosClient();
		}
	}
	
	public static PharosClient getClient() {
		if ( client == null) {
			createClient();
		}
		return client;
	}
	
	protected PharosClient() {}
	
	public String submitDocumentForPrinting(String netId, String fileName, File file)
			throws IOException {
		HttpPost post = new HttpPost("https://services.example/services/rest/v1/printing/campusPrint.groovy");
		// The form has three parts: the net ID, the document name, and the file, which is sent
		// with a PDF content type.
		MultipartEntity ent = new MultipartEntity(HttpMultipartMode.STRICT);
		ent.addPart("netId", new StringBody(netId));
		ent.addPart("docName", new StringBody(fileName));
		ent.addPart("file", new FileBody(file, "application/pdf"));
		post.setEntity(ent);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// BasicResponseHandler returns the body as a string for a success status and throws
			// for a status of 300 or above. The finally block shuts down the connection manager in
			// both cases.
			return httpClient.execute(post, new BasicResponseHandler());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
