/*
 * Activates the device at the given address on a new thread, first preparing a Looper so
 * Looper-bound Android code can run there.
 */
package com.melberix.payclient.pos;

import android.os.Looper;

class ConnectThread extends Thread {
	private final String address;
	final PosDeviceManager owner;

	ConnectThread(PosDeviceManager owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void run() {
		Looper.prepare();
		owner.device.activateDevice(address);
	}
}
