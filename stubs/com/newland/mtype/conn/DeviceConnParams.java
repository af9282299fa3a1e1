// Stand-in for the Newland reader SDK (not served): how to reach a reader (audio jack or bluetooth address).
package com.newland.mtype.conn;

public interface DeviceConnParams {
	/** The link's address; the same address reaches the same (simulated) reader. */
	String getAddress();
}
