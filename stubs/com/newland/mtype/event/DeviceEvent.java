// Stand-in for the Newland reader SDK (not served): marker for events a reader sends.
package com.newland.mtype.event;

public interface DeviceEvent {
}
