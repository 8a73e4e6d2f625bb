// Replacement for videocache's HttpProxyCacheServer: a video already cached plays from its file; any other plays from its URL while a copy is saved to the cache.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {

	/**
	 * No size limit here; the library's default caps the cache at 512 MB.
	 */
	private final File mCacheDir;
	private final Set<String> mLoading = new HashSet<String>();

	public HttpProxyCacheServer(Context context) {
		mCacheDir = new File(context.getCacheDir(), "video-cache");
	}

	/**
	 * An uncached URL comes back unchanged while another thread downloads it, whereas the library
	 * returns a local proxy URL that plays and caches the same stream.
	 */
	public String getProxyUrl(String url) {
		File file = cacheFile(url);
		if (file.exists()) {
			return Uri.fromFile(file).toString();
		}
		cache(url, file);
		return url;
	}

	private synchronized void cache(final String url, final File file) {
		if (!mLoading.add(url)) {
			return;
		}
		new Thread("video-cache") {
			@Override
			public void run() {
				File part = new File(file.getPath() + ".download");
				try {
					mCacheDir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
						part.renameTo(file);
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					part.delete();
					synchronized (HttpProxyCacheServer.this) {
						mLoading.remove(url);
					}
				}
			}
		}.start();
	}

	/** Cache file name: MD5 of the URL, keeping its extension. */
	private File cacheFile(String url) {
		String name;
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			name = sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String path = Uri.parse(url).getLastPathSegment();
		int dot = path == null ? -1 : path.lastIndexOf('.');
		if (dot > 0 && path.length() - dot <= 5) {
			name += path.substring(dot);
		}
		return new File(mCacheDir, name);
	}
}
