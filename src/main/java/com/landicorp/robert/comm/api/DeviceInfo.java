package com.landicorp.robert.comm.api;

/**
 * A device found by a search or named by the caller: its channel and its address on that channel.
 */
public class DeviceInfo {

	public enum DeviceCommunicationChannel {
		BLUETOOTH
	}

	private final String identifier;
	private final DeviceCommunicationChannel devChannel;

	public DeviceInfo(String identifier, DeviceCommunicationChannel devChannel) {
		this.identifier = identifier;
		this.devChannel = devChannel;
	}

	public String getIdentifier() {
		return identifier;
	}

	public DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}
}
