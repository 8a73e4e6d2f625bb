/*
 * Every request goes through open, which checks connectivity through the bound context and sets
 * timeouts, headers and stored cookies. getResponseStream then connects, stores the response's
 * cookies and rejects statuses outside 2xx. doPost buffers the body, sends it with a fixed length
 * and reads the whole answer, disconnecting at the end. doGetForStream instead hands the open
 * connection to the returned holder. bindApplicationContext must be called before any request, and
 * the cookie store and flag are static, shared by every call and thread.
 */
package evvirel.commons.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP(S) requests over HttpURLConnection. A status other than 2xx throws HttpStatusCodeException.
 * Cookies the servers set are kept in memory and sent back while cookies are accepted (the default).
 */
public final class HttpConnectionManager {

	/**
	 * Application context, so a caller's Activity is not kept alive by this static field.
	 */
	private static Context appContext;

	/**
	 * When false, cookies are neither sent nor stored; cookies already stored stay in the store.
	 */
	private static boolean acceptCookie = true;

	/**
	 * A null store gives CookieManager its default in-memory store, and ACCEPT_ALL keeps cookies
	 * from any host. Cookies reach requests only through open, not as a system-wide handler.
	 */
	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	private HttpConnectionManager() {
	}

	/**
	 * Requests first check the network through this context.
	 */
	public static void bindApplicationContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setAcceptCookie(boolean accept) {
		acceptCookie = accept;
	}

	/**
	 * Posts body and reads the whole answer.
	 *
	 * @param headers extra request headers, or null.
	 * @param acceptGzip asks for a gzip answer, which is then unpacked.
	 */
	public static HttpResponseResult doPost(String url, boolean followRedirects, int timeout, Map<String, String> headers,
			InputStream body, boolean acceptGzip) throws IOException {
		// The body is read fully first, so its length is known for fixed-length streaming.
		byte[] bodyBytes = readAll(body);
		HttpURLConnection conn = open(url, followRedirects, timeout, headers);
		try {
			conn.setRequestMethod("POST");
			// A hand-set Accept-Encoding leaves the answer compressed, so the Content-Encoding
			// check below unpacks it.
			if(acceptGzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			conn.setDoOutput(true);
			// Sends a Content-Length and streams the bytes without the connection buffering them
			// again.
			conn.setFixedLengthStreamingMode(bodyBytes.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(bodyBytes);
			} finally {
				os.close();
			}
			InputStream is = getResponseStream(conn);
			try {
				if("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					is = new GZIPInputStream(is);
				}
				return new HttpResponseResult(readAll(is));
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Sends a GET and returns the answer unread; the caller closes it.
	 */
	public static HttpResponseResultStream doGetForStream(String url, boolean followRedirects, int timeout, Map<String, String> headers)
			throws IOException {
		HttpURLConnection conn = open(url, followRedirects, timeout, headers);
		try {
			conn.setRequestMethod("GET");
			InputStream is = getResponseStream(conn);
			Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
			for(Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				// The status line has a null key.
				if(entry.getKey() != null) {
					// Keys are lower-cased with Locale.US so lookups match whatever case the
					// server used and whatever the device locale is.
					responseHeaders.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
				}
			}
			return new HttpResponseResultStream(conn, is, responseHeaders);
		} catch(IOException e) {
			conn.disconnect();
			throw e;
		}
	}

	private static HttpURLConnection open(String url, boolean followRedirects, int timeout, Map<String, String> headers)
			throws IOException {
		checkNetwork();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(followRedirects);
		conn.setConnectTimeout(timeout);
		// One timeout in milliseconds is used both for connecting and for each read.
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		if(headers != null) {
			for(Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if(acceptCookie) {
			Map<String, List<String>> cookies = COOKIES.get(toUri(conn.getURL()), Collections.<String, List<String>> emptyMap());
			for(Map.Entry<String, List<String>> cookie : cookies.entrySet()) {
				for(String value : cookie.getValue()) {
					// addRequestProperty keeps every value instead of replacing the previous one.
					conn.addRequestProperty(cookie.getKey(), value);
				}
			}
		}
		return conn;
	}

	/**
	 * Connects, keeps the cookies of the answer and returns its body stream; a status other than 2xx
	 * throws.
	 */
	private static InputStream getResponseStream(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request and reads the status line.
		int code = conn.getResponseCode();
		if(acceptCookie) {
			// Cookies are stored before the status check, so error answers still set them.
			COOKIES.put(toUri(conn.getURL()), conn.getHeaderFields());
		}
		// Redirects count as failures when not followed; for example, a 302 with followRedirects
		// false throws.
		if(code < 200 || code >= 300) {
			InputStream es = conn.getErrorStream();
			if(es != null) {
				es.close();
			}
			throw new HttpStatusCodeException(code, conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	private static void checkNetwork() throws IOException {
		if(appContext == null) {
			throw new IllegalStateException("call bindApplicationContext(context) first.");
		}
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null || !info.isConnected()) {
			throw new IOException("no network connection.");
		}
	}

	private static URI toUri(URL url) throws IOException {
		try {
			// Malformed URLs such as ones with unescaped spaces fail here, and the failure is
			// rethrown as an IOException.
			return url.toURI();
		} catch(URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Reads until end of stream and leaves closing to the caller.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

}
