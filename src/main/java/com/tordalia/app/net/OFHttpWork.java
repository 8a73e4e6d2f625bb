/*
 * Sends one blocking HTTP request, either a POST over HTTPS or a GET, and returns the outcome as a
 * two-element String array. Index 0 holds "0" on success or the simple name of the caught
 * exception class, and index 1 holds the UTF-8 response body. Both request methods pass the
 * response stream to streamToString, which unwraps gzip and turns any read error into null. They
 * then rethrow that null as an IOException, so it is reported as "OtherIOException". Only
 * postResponse carries cookies, reading them from and saving them to the HttpCookieUtils
 * singleton.
 */
package com.tordalia.app.net;

import com.tordalia.oxygen.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicCookieStore;

public class OFHttpWork {
	public final static String Tag = "OFHttpWork";
	public static BasicCookieStore cookieStore = new BasicCookieStore();

	/**
	 * Blocks the calling thread for up to 10 s to connect and up to 30 s per read. No Exception
	 * escapes: each failure is mapped into result[0], and result[1] stays null unless the body was
	 * read.
	 */
	public static String[] postResponse(String urlStr, String str) {
		long start = System.currentTimeMillis();
		URL mUrl = null;
		HttpsURLConnection conn = null;
		String[] result = new String[2];
		DataOutputStream ds = null;
		try {

			mUrl = new URL(urlStr);
			// The cast means urlStr must be an https URL; an http URL raises ClassCastException,
			// which lands in the generic catch as "OtherException".
			conn = (HttpsURLConnection) mUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// All request properties must be set before getOutputStream below, because that call
			// opens the connection and header changes made after it are rejected.
			if(HttpCookieUtils.getInstance().getCookies() != null){
				conn.setRequestProperty("Cookie", HttpCookieUtils.getInstance().getCookies().getValue());
			}
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(str.getBytes());
			ds.flush();
			// Success is marked before the body is read; if the read fails, the catch blocks
			// overwrite it with the exception name.
			result[0] = "0";
			String encoding = conn.getContentEncoding();
			result[1] = streamToString(conn.getInputStream(), encoding);
			if (result[1] == null) {
				throw new IOException("response body could not be read");
			}
			// Cookies are saved only after a readable body, so a failed request never updates the
			// stored cookies.
			HttpCookieUtils.getInstance().storeCookie(new URI(urlStr), conn.getHeaderField("Set-Cookie"));
			conn.disconnect();
			long end = System.currentTimeMillis();
			Logs.w(Tag, "network time="+(end-start)+"ms");
		} catch (IOException e) {
			e.printStackTrace();
			// Each branch records the exception type name that OFNetWorkThread.parseError matches
			// to build a user-facing message.
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
			} else if (e instanceof UnknownHostException) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherIOException";
			}
			Logs.d(Tag, "result=" + result[0] + " " + e);
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "OtherException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
		} finally {
			// Runs on every path, and ds is still null when the failure happened before the output
			// stream was obtained.
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the whole stream as UTF-8 and gunzips it first when the Content-Encoding contains
	 * "gzip". It returns null on any error, and callers report a null body as an error.
	 */
	private static String streamToString(InputStream inputStream, String encoding) {
		try {
			// The check uses contains rather than equals, so any Content-Encoding value that
			// includes "gzip" triggers gunzipping.
			if (encoding != null && encoding.contains("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			inputStream.close();
			return baos.toString("utf-8");

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * GET counterpart of postResponse, for http and https URLs alike. It sends no cookie, stores
	 * none, and uses a 10 s read timeout instead of 30 s. Only IOException is caught, so any other
	 * exception reaches the caller.
	 */
	public static String[] getResponse(String urlStr) {
		URL mUrl = null;
		HttpURLConnection conn = null;
		String[] result = new String[2];
		try {
			mUrl = new URL(urlStr);
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// connect() is called explicitly because, unlike the POST path, no output stream is
			// requested here to open the connection.
			conn.connect();
			String encoding = conn.getContentEncoding();
			result[0] = "0";
			result[1] = streamToString(conn.getInputStream(), encoding);
			if (result[1] == null) {
				throw new IOException("response body could not be read");
			}
			conn.disconnect();
			Logs.w(Tag, "get result=" + result[1]);
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
			} else if (e instanceof UnknownHostException) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherIOException";
			}
		}
		return result;
	}

}
