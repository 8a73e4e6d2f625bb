/*
 * Sends a multipart/form-data POST made of text fields and file parts, streaming each file or
 * in-memory bitmap in reads of up to 1024 bytes and reporting progress to an optional listener
 * that can abort. uploadForm first sums the sizes of all file parts to get the progress
 * denominator. It then writes the fields, each file part and the closing boundary, and returns the
 * response body on HTTP 200. FileUploadInfo describes one file part and FileUploadListener
 * receives the progress calls.
 */
package com.tordalia.roadlens.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUploadUtil {
	/**
	 * Every part begins with "--" plus this value, and the body ends with "--" plus this value
	 * plus "--".
	 */
	private final static String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";// 需要和下面Content-Type中的保持一致

	/**
	 * Describes one file part; when both a file and a bitmap are set the file is used and the
	 * bitmap ignored, and Content-Type falls back to application/octet-stream.
	 */
	public static class FileUploadInfo {
		private String fileFormName;// 上传表单文件元素对应的name属性值
		private File uploadFile;
		private String fileNewName;
		private String contentType = "application/octet-stream";
		private Bitmap uploadBitmap;

		public String getFileFormName() {
			return fileFormName;
		}

		public void setFileFormName(String fileFormName) {
			this.fileFormName = fileFormName;
		}

		public File getUploadFile() {
			return uploadFile;
		}

		public void setUploadFile(File uploadFile) {
			this.uploadFile = uploadFile;
		}

		public String getFileNewName() {
			return fileNewName;
		}

		public void setFileNewName(String fileNewName) {
			this.fileNewName = fileNewName;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public Bitmap getUploadBitmap() {
			return uploadBitmap;
		}

		public void setUploadBitmap(Bitmap uploadBitmap) {
			this.uploadBitmap = uploadBitmap;
		}
	}

	/**
	 * Returns the response bytes on HTTP 200, returns null when a part has neither file nor bitmap
	 * or the listener cancels, and throws RuntimeException for any other status.
	 */
	public static byte[] uploadForm(Map<String, String> formFields, String uploadURL, FileUploadListener listener, FileUploadInfo... fileInfos) throws IOException {
		int totalSize = 0;// 所有文件的总长度
		for (FileUploadInfo fileInfo : fileInfos) {
			if (null != fileInfo.getUploadFile()) {
				totalSize += fileInfo.getUploadFile().length();// 文件总大小
			} else if (null != fileInfo.getUploadBitmap()) {
				// The bitmap is compressed to PNG just to count its bytes; available() on the
				// resulting ByteArrayInputStream is the whole compressed length, and the same
				// compression is run again when the part is sent.
				totalSize += (bitmap2InputStream(fileInfo.getUploadBitmap(), 100)).available();
			}
		}
		// 文件域所有字段封装成byte数组
		StringBuilder formFiledSB = new StringBuilder();
		for (String key : formFields.keySet()) {
			formFiledSB.append("--" + BOUNDARY + "\r\n");
			formFiledSB.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
			formFiledSB.append("\r\n");
			formFiledSB.append(formFields.get(key) + "\r\n");
		}
		byte[] formFiledBytes = formFiledSB.toString().getBytes("UTF-8");

		byte[] endline = ("--" + BOUNDARY + "--" + "\r\n").getBytes("UTF-8");// 定义最后数据分隔线

		URL url = new URL(uploadURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");// 设置请求方式
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		conn.setDoOutput(true);
		conn.setDoInput(true);

		OutputStream out = conn.getOutputStream();

		int uploadSize = 0;// 已上传的数量

		// Text fields go out before any file part; with no fileInfos the body is just the fields
		// followed by the closing boundary.
		out.write(formFiledBytes);
		for (FileUploadInfo fileInfo : fileInfos) { // 发送文件数据
			StringBuilder contentBuffer = new StringBuilder("");
			contentBuffer.append("--" + BOUNDARY + "\r\n");
			contentBuffer.append("Content-Disposition: form-data; name=\"" + fileInfo.getFileFormName() + "\"; filename=\"" + fileInfo.getFileNewName() + "\"" + "\r\n");// 文件域的name属性值必须为form文件域中file标签的name属性值
			contentBuffer.append("Content-Type: " + fileInfo.getContentType() + "\r\n");
			contentBuffer.append("\r\n");
			byte[] contentBytes = contentBuffer.toString().getBytes("UTF-8");
			out.write(contentBytes);
			
			InputStream in = null;
			if (null != fileInfo.getUploadFile()) {
				in = new FileInputStream(fileInfo.getUploadFile());
			} else if (null != fileInfo.getUploadBitmap()) {
				in = bitmap2InputStream(fileInfo.getUploadBitmap(), 100);
			}
			// Returning here leaves the request unfinished with no closing boundary and nothing
			// read back; the stream and connection are closed first.
			if (null == in) {
				out.close();
				conn.disconnect();
				return null;
			}
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
				uploadSize += bytes;
				// Percent of all file bytes sent so far, counted across every part: after 512 of
				// 2048 total bytes this is 512 * 100 / 2048 = 25.
				int progress = uploadSize * 100 / totalSize;
				// A false return from the listener stops the upload at once; input, output and
				// connection are closed and null is returned without reading any response.
				if (null != listener&&!listener.onProgressUpdate(progress, uploadSize, totalSize)) {
					in.close();
					out.close();
					conn.disconnect();
					return null;
				}
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));// 多个文件时，二个文件之间加入这个
		}

		out.write(endline);
		out.close();
		// 读取返回数据
		int responseCode = conn.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		} else {
			throw new RuntimeException("上传失败，服务器响应code=" + responseCode);
		}
	}

	private static InputStream bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	/**
	 * Picks the size call the running API level offers: allocation size from 19, byte count from
	 * 12, otherwise row stride times height.
	 */
	@SuppressLint("NewApi")
	private static int getBitmapSize(Bitmap bitmap) {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			return bitmap.getAllocationByteCount();
		}
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	/**
	 * Called after every chunk is written; return true to go on or false to cancel the upload.
	 */
	public interface FileUploadListener {
		public boolean onProgressUpdate(int percent, int uploadSize, int totalSize);
	}
}
