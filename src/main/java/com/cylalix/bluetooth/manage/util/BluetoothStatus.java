package com.cylalix.bluetooth.manage.util;

/**
 * Whether the reader answers on the open link; the link sets it.
 */
public class BluetoothStatus {
	public static volatile boolean linkEstablished = false;
}
