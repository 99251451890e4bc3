package edu.byu.suite.common.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * An {@link org.apache.http.HttpEntity} implementation for POSTing in messages. In many APIs, a post will require a message
 * body, and that body typically takes the form of XML. These APIs will be receiving those messages, and converting that
 * data into a class format.
 * <p/>
 * A usage is:
 *
 * <pre>
 * HttpPost post = new HttpPost(URL);
 * post.setEntity(new XmlEntity(myBeanClass));
 * post.setHeader("Content-Type", "text/xml");
 * </pre>
 *
 * Most implementations won't know their content length (because of the way that the serializer works). It feels safer to
 * recommend that you use this in conjunction with an {@link org.apache.http.client.HttpClient} implementation that will
 * push the data as a chunked stream.
 *
 * There is a lot of redundant code in this and SOAPEntity that should ultimately be folded into a single class.
 */
public class XmlEntity<T> extends AbstractHttpEntity {
	
	/**
	 * Fetched on first use instead of at construction, so creating an entity never builds the
	 * shared converter.
	 */
	private XmlConverter _converter;
	private XmlConverter converter() {
		if (_converter == null) {
			_converter = XmlConverter.getInstance();
		}
		return _converter;
	}

	private final T body;

	/**
	 * Default constructor for ones response.
	 *
	 * @param body The body to send out
	 */
	public XmlEntity(T body) {
		this.body = body;
	}

	@Override
	public boolean isRepeatable() {
		// Repeatable holds because every call serializes the same body again from scratch, so a
		// retry sends identical bytes as long as the body is not changed in between.
		return true;
	}

	@Override
	public long getContentLength() {
		// -1 means the length is unknown, since the XML is only produced while writing; clients
		// then fall back to chunked transfer.
		return -1;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
			// Serializes the whole body into memory so that a fresh stream can be handed back on
			// every call.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			converter().write(body, bos);
			return new ByteArrayInputStream(bos.toByteArray());
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// Serialization failures come out as RuntimeException, not IOException.
		converter().write(body, outputStream);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
