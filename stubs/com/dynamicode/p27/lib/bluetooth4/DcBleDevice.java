// Stand-in for the dynamicode reader SDK (not served): a reader found by a bluetooth scan; equal by address.
package com.dynamicode.p27.lib.bluetooth4;

public class DcBleDevice {
	private final String deviceName;
	private final String address;

	public DcBleDevice(String deviceName, String address) {
		this.deviceName = deviceName;
		this.address = address;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DcBleDevice && address.equalsIgnoreCase(((DcBleDevice) o).address);
	}

	@Override
	public int hashCode() {
		return address.toUpperCase().hashCode();
	}
}
