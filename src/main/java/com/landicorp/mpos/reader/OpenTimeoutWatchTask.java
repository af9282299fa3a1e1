/*
 * Runs on the Timer thread when a timed open outlasts its timeout. If an open listener is still
 * set, it hands off to the main thread through OpenTimeoutNotifyTask. It always cancels the timer
 * so the timer thread ends.
 */
package com.landicorp.mpos.reader;

import java.util.Timer;
import java.util.TimerTask;

class OpenTimeoutWatchTask extends TimerTask {
	
	final AbstractReader.MessageHandler handler;
	private final Timer timer;
	
	OpenTimeoutWatchTask(AbstractReader.MessageHandler handler, Timer timer) {
		this.handler = handler;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		if (handler.reader.openDeviceListener != null) {
			handler.reader.mainHandler.post(new OpenTimeoutNotifyTask(this));
		}
		
		timer.cancel();
	}
}
