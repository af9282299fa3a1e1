package com.melberix.payclient.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 表单方式 POST 请求；服务器下发的会话标识随 Cookie 带回
 */
public class SimpleHttpsClient {
	public static String JSESSID;
	public static String F5_JSESSID;
	public static String F5_JSESSID_GW;

	public HttpSendResult postRequest(String url, Map<String, String> params, int connTimeout, int soTimeout,
			String charset) {
		try {
			return post(url, params, connTimeout, soTimeout, charset);
		} catch (IOException e) {
			return new HttpSendResult(-1, null); // 网络不通：无状态码
		}
	}

	private HttpSendResult post(String url, Map<String, String> params, int connTimeout, int soTimeout,
			String charset) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		}
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		String cookie = cookie("JSESSIONID", JSESSID) + cookie("APP_F5_COOKIE", F5_JSESSID) + cookie("APP_F5_COOKIE_GW", F5_JSESSID_GW);
		if (cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes(charset));
		}
		int status = conn.getResponseCode();
		String body = null;
		if (status == 200) {
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				body = buf.toString(charset);
			}
		}
		conn.disconnect();
		return new HttpSendResult(status, body);
	}

	private static String cookie(String name, String value) {
		return value == null ? "" : name + "=" + value + ";";
	}
}
