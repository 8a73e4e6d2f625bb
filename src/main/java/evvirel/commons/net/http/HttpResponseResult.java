package evvirel.commons.net.http;

import java.io.UnsupportedEncodingException;

/**
 * The whole body of an HTTP response.
 */
public class HttpResponseResult {

	private byte[] data;

	HttpResponseResult(byte[] data) {
		this.data = data;
	}

	/**
	 * Decodes the whole body on each call; an unknown charset name throws.
	 */
	public String getDataString(String charsetName) throws UnsupportedEncodingException {
		return new String(data, charsetName);
	}

}
