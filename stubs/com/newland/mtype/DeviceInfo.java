// Stand-in for the Newland reader SDK (not served): the simulated reader's identity.
package com.newland.mtype;

public class DeviceInfo {
	private final String csn;

	public DeviceInfo(String csn) {
		this.csn = csn;
	}

	public String getCSN() {
		return csn;
	}
}
