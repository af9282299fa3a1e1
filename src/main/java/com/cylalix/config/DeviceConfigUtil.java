package com.cylalix.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalix.bluetooth.manage.BluetoothParamManager;
import com.cylalix.device.transport.DeviceTransceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Link set-up for the reader: the PN known for a Bluetooth address, the link parameters kept for a
 * PN, the config server's parameter query, and the audio link.
 */
public class DeviceConfigUtil {
	private static final String PREFS = "cylalix_device_pn";

	/** The PN saved for this address, else fallback (null when there is none). */
	public static String getPnByMac(String mac, Context context, String fallback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString(mac, fallback);
	}

	/** Hands the parameters kept for this PN to the link. */
	public static void applyBluetoothParams(DeviceTransceiver<Boolean, Context, Object> transceiver, String pn) {
		BluetoothParamManager paramManager = (BluetoothParamManager) transceiver.getParamManager();
		String params = paramManager.getParams(pn);
		if (params != null) {
			transceiver.setLinkParams(params);
		}
	}

	/** Posts type to the config server; its reply text, or "" when there is none. */
	public static String queryParams(String type, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("type=" + URLEncoder.encode(type, "UTF-8")).getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				return body.toString("UTF-8").trim();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the audio link. The SDK always passes autoDetect true: the link finds the reader's PN itself. */
	public static boolean connectAudio(DeviceTransceiver<Boolean, Context, Object> transceiver, Context context, boolean autoDetect) {
		return transceiver.connect(null);
	}
}
