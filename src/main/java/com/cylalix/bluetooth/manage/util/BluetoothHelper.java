package com.cylalix.bluetooth.manage.util;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth adapter and whether the reader's link is up; the link sets connected.
 */
public class BluetoothHelper {
	public static BluetoothAdapter adapter;
	public static volatile boolean connected = false;

	public static void init() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}
}
