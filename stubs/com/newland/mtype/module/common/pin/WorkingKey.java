// Stand-in for the Newland reader SDK (not served): names a working key by its slot in the reader.
package com.newland.mtype.module.common.pin;

public class WorkingKey {
	private final int index;

	public WorkingKey(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
