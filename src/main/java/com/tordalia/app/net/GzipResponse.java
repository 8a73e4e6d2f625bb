/*
 * Reads a whole HTTP response body into memory and decodes it as a UTF-8 string. When any
 * content-encoding header equals "gzip", the body is first unwrapped through a GZIPInputStream;
 * otherwise the raw bytes are copied as they are.
 */
package com.tordalia.app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class GzipResponse implements ResponseHandler<String> {
	@Override
	public String handleResponse(HttpResponse httpresponse) throws ClientProtocolException, IOException {
		Header header[] = httpresponse.getHeaders("content-encoding");
		boolean hasGzip = false;
		for (int i = 0; i < header.length; i++) {
			// The match is exact and case-sensitive, so a value such as "GZIP" or "gzip, br"
			// leaves hasGzip false and the bytes are read raw.
			if (header[i].getValue().equals("gzip")) {
				hasGzip = true;
				break;
			}
		}

		String response = null;
		InputStream input = httpresponse.getEntity().getContent();
		byte[] buffer = new byte[1024];
		int temp = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (hasGzip) {
			// Closing the GZIPInputStream also closes the entity stream it wraps.
			GZIPInputStream gzip = new GZIPInputStream(input);
			while ((temp = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, temp);
			}
			gzip.close();
		} else {
			while ((temp = input.read(buffer)) != -1) {
				out.write(buffer, 0, temp);
			}
			input.close();
		}

		// The bytes are decoded as UTF-8 whatever charset the response declares.
		response = out.toString("UTF-8");
		return response;
	}
}
