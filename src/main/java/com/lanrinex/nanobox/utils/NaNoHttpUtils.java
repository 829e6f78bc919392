/*
 * Sends a form-encoded POST and returns the whole response body as a UTF-8 string. Callers must
 * treat a null return as failure of any kind: an encoding error, a network error, a timeout or a
 * non-200 status. The connection is disconnected in finally on every path once it has been opened.
 */
package com.lanrinex.nanobox.utils;

import com.lanrinex.nanobox.log.NaNoLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NaNoHttpUtils {
	private static final int TIMEOUT = 10000;

	/**
	 * Posts the params as a form.
	 *
	 * @return the body, "" for an empty one, or null when the request fails
	 */
	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty field, so {a=null} becomes "a=" rather than an
				// exception from the encoder.
				String value = entry.getValue() == null ? "" : entry.getValue();
				// Both key and value are URL-encoded, so a value such as "a&b" goes out as a%26b
				// and cannot split the pair.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 10 seconds; running out of either throws, which the catch turns into
			// a null return.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Only 200 counts as success; any other code, including other 2xx codes, logs the
			// status and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				NaNoLog.e("http post " + url + " failed: " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until end of stream, collecting every chunk before
			// decoding.
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// Decoding once at the end keeps multi-byte UTF-8 characters intact when they are
			// split across two reads.
			return result.toString("UTF-8");
		} catch (Exception e) {
			NaNoLog.e("http post " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
