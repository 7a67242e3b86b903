/*
 * Blocking HTTP helpers for the server. sendRestData appends each parameter as an encoded path
 * segment and issues a GET; sendDataPostFrom posts form-encoded fields. Both hand the connection
 * to read, which returns the body even for error statuses. Any exception becomes the ERROR
 * constant instead of being thrown, so callers must compare the result against it.
 */
package com.belteren.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 与服务器通讯：REST 方式(参数作为路径)和表单提交，返回服务器的应答，连接不上时返回 "ERROR1"
 */
public class HttpServerUtil {

	public static final String ERROR = "ERROR1";

	public static String sendRestData(String url, List<String> params) {
		StringBuilder path = new StringBuilder(url);
		try {
			if (params != null) {
				for (String p : params) {
					if (path.charAt(path.length() - 1) != '/') {
						path.append('/');
					}
					// URLEncoder turns spaces into '+', which is a literal plus in a path, so they
					// are rewritten to %20; a null parameter becomes an empty segment.
					path.append(URLEncoder.encode(p == null ? "" : p, "utf-8").replace("+", "%20"));
				}
			}
			// No timeouts are set here; read sets them before getResponseCode opens the
			// connection.
			HttpURLConnection conn = (HttpURLConnection) new URL(path.toString()).openConnection();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}

	public static String sendDataPostFrom(String url, Map<String, String> params) {
		// Uses UTF-8 both for the body bytes and for the charset declared in Content-Type.
		return sendDataPostFrom(url, params, "utf-8");
	}

	public static String sendDataPostFrom(String url, Map<String, String> params, String encoding) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined with '&' in the map's iteration order; {name: a b, tel: 1}
					// becomes name=a+b&tel=1.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), encoding));
				}
			}
			// The body is encoded with the same charset that the header declares, and its byte
			// count fixes the streaming length.
			byte[] data = body.toString().getBytes(encoding);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			// With a fixed length the body streams without being buffered, and the bytes written
			// must match this count exactly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}

	/**
	 * Sets timeouts for the GET path, which sets none of its own; getResponseCode then performs
	 * the request.
	 */
	private static String read(HttpURLConnection conn) throws Exception {
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		int code = conn.getResponseCode();
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			// getErrorStream can return null when there is no body; the result is then an empty
			// string.
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		// The reply is always decoded as UTF-8, whatever encoding the request used.
		return out.toString("utf-8");
	}
}
