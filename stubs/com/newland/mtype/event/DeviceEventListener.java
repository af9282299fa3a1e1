// Stand-in for the Newland reader SDK (not served): receives reader events, on getUIHandler()'s thread when it gives one.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
	void onEvent(T event, Handler handler);

	Handler getUIHandler();
}
