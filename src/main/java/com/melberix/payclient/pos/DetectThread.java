/*
 * Runs the device's connection check on a new thread, off the caller's.
 */
package com.melberix.payclient.pos;

class DetectThread extends Thread {
	final PosDeviceManager owner;

	DetectThread(PosDeviceManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.device.checkDevice();
	}
}
