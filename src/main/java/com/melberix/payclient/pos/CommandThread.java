/*
 * Runs one device command on its own thread, passing the three strings from
 * PosDeviceManager.sendCommand unchanged to the device's checkFlags call.
 */
package com.melberix.payclient.pos;

class CommandThread extends Thread {
	private final String command;
	private final String data1;
	private final String data2;
	final PosDeviceManager owner;

	CommandThread(PosDeviceManager owner, String clear_input_eidtText, String bytes, String hex_eidtText) {
		this.owner = owner;
		command = clear_input_eidtText;
		data1 = bytes;
		data2 = hex_eidtText;
	}

	@Override
	public void run() {
		owner.device.checkFlags(command, data1, data2);
	}
}
