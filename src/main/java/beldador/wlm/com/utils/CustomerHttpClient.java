/*
 * Sends a blocking form-encoded POST and returns the reply body decoded as UTF-8, or null for a
 * status outside 200 to 299 or for any exception, which is only printed. Parameters are encoded
 * into one body, sent with a fixed length, and the connection is disconnected on every path.
 */
package beldador.wlm.com.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步的表单 POST, 在子线程里调用. 参数按 UTF-8 编码, 返回响应文本; 非 2xx 或出错时返回 null.
 */
public class CustomerHttpClient {
	private static final String CHARSET = "UTF-8";
	/**
	 * Used for both the connect and the read timeout, in milliseconds; a stall longer than 10 s
	 * throws and post returns null.
	 */
	private static final int TIMEOUT = 10000;

	public static String post(String url, NameValuePair... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Name and value are encoded separately so an "&" or "=" inside a value cannot
				// split the pair, e.g. (q, "a b&c") becomes q=a+b%26c.
				body.append(URLEncoder.encode(param.getName(), CHARSET)).append('=')
						.append(URLEncoder.encode(param.getValue(), CHARSET));
			}
			byte[] data = body.toString().getBytes(CHARSET);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The declared length must match the encoded byte count, which is why data.length is
			// used rather than the string length.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			// For example 404 or 500 returns null here without reading the error body.
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs after the returns and after a caught exception alike, so the connection is
				// released in every case.
				conn.disconnect();
			}
		}
	}
}
