package com.cylalix.device.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Collects the devices that Bluetooth discovery finds while scanBluetoothDevices runs.
 */
public class BluetoothFoundReceiver extends BroadcastReceiver {
	private final AbstractPosDevice owner;

	public BluetoothFoundReceiver(AbstractPosDevice owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null && owner.discoveredDevices != null && !owner.discoveredDevices.contains(device)) {
				owner.discoveredDevices.add(device);
			}
		}
	}
}
