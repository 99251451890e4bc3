package edu.byu.suite.common.xml.soap;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * An {@link org.apache.http.HttpEntity} implementation for POSTing in messages. In many APIs, a post will require a message
 * body, and that body typically takes the form of XML. These APIs will be receiving those messages, and converting that
 * data into a class format which itself will be wrapped into a SOAP envelope.
 * <p/>
 * A usage is:
 *
 * <pre>
 * HttpPost post = new HttpPost(URL);
 * post.setEntity(new SOAPEntity(myBeanClass));
 * post.setHeader("Content-Type", "text/xml");
 * </pre>
 *
 * Most implementations won't know their content length (because of the way that the serializer works). It feels safer to
 * recommend that you use this in conjunction with an {@link org.apache.http.client.HttpClient} implementation that will
 * push the data as a chunked stream.
 */
public class SOAPEntity<T> extends AbstractHttpEntity {
	
	/**
	 * Fetched on first use, as in XmlEntity.
	 */
	private SOAPConverter _converter;
	private SOAPConverter converter() {
		if (_converter == null) {
			_converter = SOAPConverter.getInstance();
		}
		return _converter;
	}

	private final T body;

	/**
	 * Constructs an entity that writes the data out in {@link #writeTo(OutputStream)}
	 *
	 * @param body The body object that will come back as an input
	 */
	public SOAPEntity(T body) {
		this.body = body;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Builds the same enveloped bytes that writeTo sends, and logs them.
			converter().writeSOAP(body, bos);
		Log.d("SOAPEntity" , bos.toString());
			return new ByteArrayInputStream(bos.toByteArray());
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		StringWriter sw = new StringWriter();
		// Serializes the body twice, once into a string for the debug log and once to the network,
		// so writing costs double.
		converter().writeSOAP(body, sw);
		Log.d("SOAPEntity" , sw.toString());
		// The stream written here is the one that is sent; the StringWriter copy above is only for
		// logging.
		converter().writeSOAP(body, outputStream);

	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
