package evvirel.commons.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * An HTTP response whose body is read as a stream; close it when done.
 */
public class HttpResponseResultStream {

	private HttpURLConnection connection;
	private InputStream resultStream;
	private Map<String, List<String>> responseHeaders;

	HttpResponseResultStream(HttpURLConnection connection, InputStream resultStream, Map<String, List<String>> responseHeaders) {
		this.connection = connection;
		this.resultStream = resultStream;
		this.responseHeaders = responseHeaders;
	}

	/**
	 * Reading ends at the body's end; the connection stays open until close.
	 */
	public InputStream getResultStream() {
		return resultStream;
	}

	/**
	 * The response headers, keyed by lower-case name (e.g. "content-length").
	 */
	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * disconnect runs even if closing the stream throws.
	 */
	public void close() throws IOException {
		try {
			resultStream.close();
		} finally {
			connection.disconnect();
		}
	}

}
