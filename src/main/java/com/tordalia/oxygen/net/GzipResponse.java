/*
 * Reads a whole HTTP response body into a UTF-8 string, gunzipping it first when a
 * content-encoding header says gzip; HttpClient calls it from execute as a response handler, and
 * it closes the stream it read.
 */
package com.tordalia.oxygen.net;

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
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		boolean gzip = false;
		Header[] headers = response.getHeaders("content-encoding");
		for (int i = 0; i < headers.length; i++) {
			// Only the exact, case-sensitive value "gzip" turns on decompression; any other
			// encoding is read as raw bytes.
			if (headers[i].getValue().equals("gzip")) {
				gzip = true;
				break;
			}
		}
		InputStream in = response.getEntity().getContent();
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int temp = -1;
		if (gzip) {
			GZIPInputStream gzin = new GZIPInputStream(in);
			while ((temp = gzin.read(buff)) != -1) {
				baos.write(buff, 0, temp);
			}
			gzin.close();
		}else {
			while ((temp = in.read(buff)) != -1) {
				baos.write(buff, 0, temp);
			}
			in.close();
		}
		return baos.toString("UTF-8");
	}

}
