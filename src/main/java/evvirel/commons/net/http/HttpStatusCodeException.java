/*
 * IOException that also carries an HTTP status code; every constructor stores the code, and
 * getStatusCodeAndMessage and toString append it to the message text.
 */
package evvirel.commons.net.http;

import java.io.IOException;

import evvirel.commons.util.StringUtilities;

public class HttpStatusCodeException extends IOException {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	public HttpStatusCodeException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public HttpStatusCodeException(int statusCode, String detailMessage) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public HttpStatusCodeException(int statusCode, Throwable throwable) {
		super(throwable);
		this.statusCode = statusCode;
	}

	public HttpStatusCodeException(int statusCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusCodeAndMessage() {
		return StringUtilities.toStringWhenNull(this.getLocalizedMessage(), "") + "[status code:" + this.statusCode + "]";
	}

	@Override
	public String toString() {
		String message = getStatusCodeAndMessage();
		String name = getClass().getName();
		// Gives the class name, ": ", then the message followed by "[status code:N]"; the extra 16
		// is only an initial capacity hint.
		return new StringBuilder(message.length() + name.length() + 16).append(name).append(": ").append(message).toString();
	}

}
