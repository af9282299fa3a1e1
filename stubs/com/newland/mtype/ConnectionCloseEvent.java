// Stand-in for the Newland reader SDK (not served): sent when the link to the reader closes.
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
	public ConnectionCloseEvent(ProcessState state, Throwable exception) {
		super(state, exception);
	}
}
