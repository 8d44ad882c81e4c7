package com.calrenor.finding.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous POST of a JSON body, for calls that need their answer on the calling thread (not
 * the UI thread). Like ApiHttpClient it goes through http.proxyHost/http.proxyPort when set:
 * HttpURLConnection's default proxy selection reads them.
 */
public class HttpClientUtil {

	private static final int TIMEOUT = 15000;

	public HttpClientUtil() {
	}

	/**
	 * Posts json (UTF-8, sent as text/xml like the app's other JSON calls) and returns the reply
	 * text. Throws on a network error or an HTTP status other than 200.
	 */
	public String post(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
