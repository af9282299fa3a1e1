/*
 * Lists the idle, waiting, recording and decoding states of a device.
 */
package com.elvotro.device;

public enum DeviceState {
	STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
}
