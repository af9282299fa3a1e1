// Stand-in for the TY reader's link. Bluetooth (SPP): instead of a radio link it hands the SDK's
// command APDUs to a simulated reader, TyReader, and keeps the link flags the SDK reads.
// "AudioDevice" hands on to the audio SDK's connector.
package com.cylalix.device.transport;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.cylalix.audio.connection.AudioDeviceConnector;
import com.cylalix.bluetooth.manage.BluetoothParamManager;
import com.cylalix.bluetooth.manage.util.BluetoothHelper;
import com.cylalix.bluetooth.manage.util.BluetoothStatus;

import java.util.Arrays;

public class DeviceTransceiver<T, V, D> {
	private String linkType;
	private BluetoothParamManager paramManager;
	private String linkParams;
	private boolean open;
	private final TyReader reader = new TyReader();
	private AudioDeviceConnector<Boolean, Context, Object> audio;

	/** params[0] is the link: "BlueToothDevice" (the one here), "AudioDevice" or "USBDevice". */
	public boolean init(Context context, Object[] params) {
		linkType = (String) params[0];
		audio = null;
		if ("BlueToothDevice".equals(linkType)) {
			paramManager = new BluetoothParamManager(context.getFilesDir());
			return true;
		}
		if ("AudioDevice".equals(linkType)) {
			audio = new AudioDeviceConnector<>();
			return audio.initialize(context);
		}
		return false;
	}

	public boolean connect(Object device) {
		if (audio != null) {
			return audio.connect(device);
		}
		if (!"BlueToothDevice".equals(linkType) || !(device instanceof BluetoothDevice)) {
			return false;
		}
		open = true;
		BluetoothHelper.connected = true;
		BluetoothStatus.linkEstablished = true;
		return true;
	}

	/**
	 * Sends one command APDU and puts the reply (data, then SW1 SW2) in resp. Returns the reply's
	 * length; -1 with no link, -2 when resp is too small, -3 when the reader gives no answer in time.
	 */
	public synchronized int transmit(byte[] cmd, int len, byte[] resp, int timeoutMs) {
		if (audio != null) {
			return audio.transceive(cmd, len, resp, timeoutMs);
		}
		if (!open) {
			return -1;
		}
		byte[] reply = reader.process(Arrays.copyOf(cmd, len));
		if (reply == null) {
			return -3;
		}
		if (reply.length > resp.length) {
			return -2;
		}
		System.arraycopy(reply, 0, resp, 0, reply.length);
		return reply.length;
	}

	public boolean disconnect() {
		if (audio != null) {
			return audio.disconnect();
		}
		open = false;
		BluetoothHelper.connected = false;
		BluetoothStatus.linkEstablished = false;
		return true;
	}

	public boolean cancel() {
		return audio == null || audio.cancel();
	}

	public Object getParamManager() {
		return paramManager;
	}

	/** The link parameters kept for this reader's PN; a simulated link has nothing to tune. */
	public void setLinkParams(String params) {
		linkParams = params;
	}
}
