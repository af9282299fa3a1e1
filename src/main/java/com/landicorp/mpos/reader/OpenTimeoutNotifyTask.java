/*
 * On the main thread, reports an open timeout to the listener with code 3. It then clears
 * openDeviceListener, so the device thread posts no later open outcome once it sees the null.
 */
package com.landicorp.mpos.reader;

class OpenTimeoutNotifyTask implements Runnable {
	
	final OpenTimeoutWatchTask watch;
	
	OpenTimeoutNotifyTask(OpenTimeoutWatchTask watch) {
		this.watch = watch;
	}
	
	@Override
	public void run() {
		watch.handler.reader.openDeviceListener.onError(3, "\u6253\u5f00\u8bbe\u5907\u8d85\u65f6");
		watch.handler.reader.openDeviceListener = null;
	}
}
