// Stand-in for the Newland reader SDK (not served): links to a simulated ME11 (audio) or ME3x (bluetooth) reader.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.AbstractProcessDeviceEvent.ProcessState;
import com.newland.mtype.event.DeviceEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class DeviceManager {
	public enum DeviceConnState { NOT_INIT, DISCONNECTED, CONNECTED }

	public static final String ME11_DRIVER = "com.newland.me.ME11Driver";
	public static final String ME3X_DRIVER = "com.newland.me.ME3xDriver";
	private static final String DRIVER_VERSION = "1.0.0";

	/** Readers keep their serial and keys across links: one per driver and address. */
	private static final Map<String, Device> READERS = new HashMap<String, Device>();

	private Device device;
	private String driverName;
	private DeviceConnState state = DeviceConnState.NOT_INIT;
	private DeviceEventListener<ConnectionCloseEvent> closeListener;

	public synchronized void init(Context context, String driverName, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> closeListener) {
		boolean audio = ME11_DRIVER.equals(driverName);
		if (!audio && !ME3X_DRIVER.equals(driverName)) {
			throw new DeviceRTException(-10, "unknown driver: " + driverName);
		}
		String id = driverName + "@" + params.getAddress();
		synchronized (READERS) {
			device = READERS.get(id);
			if (device == null) {
				CRC32 crc = new CRC32();
				crc.update(id.getBytes());
				device = new Device(String.format("%s%08X", audio ? "N11" : "N3X", crc.getValue()), audio);
				READERS.put(id, device);
			}
		}
		this.driverName = driverName;
		this.closeListener = closeListener;
		state = DeviceConnState.DISCONNECTED;
	}

	public synchronized void connect() {
		if (state == DeviceConnState.NOT_INIT) {
			throw new DeviceRTException(-11, "device manager not initialised");
		}
		state = DeviceConnState.CONNECTED;
	}

	/** Closes the link; the close listener hears of it (success: closed on purpose). */
	public void disconnect() {
		synchronized (this) {
			if (state != DeviceConnState.CONNECTED) {
				return;
			}
			state = DeviceConnState.DISCONNECTED;
		}
		AbstractProcessDeviceEvent.deliver(closeListener, new ConnectionCloseEvent(ProcessState.SUCCESS, null));
	}

	public synchronized DeviceConnState getDeviceConnState() {
		return state;
	}

	/** The linked reader, or null while not connected. */
	public synchronized Device getDevice() {
		return state == DeviceConnState.CONNECTED ? device : null;
	}

	public String getDriverVersion() {
		return driverName == null ? null : driverName.substring(driverName.lastIndexOf('.') + 1) + " " + DRIVER_VERSION;
	}
}
