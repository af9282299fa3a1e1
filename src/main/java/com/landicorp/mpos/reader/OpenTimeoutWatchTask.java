package com.landicorp.mpos.reader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer thread when the open timeout elapses, unless a result task has already
 * cancelled the timer. Cancelling the timer ends its thread.
 */
class OpenTimeoutWatchTask extends TimerTask {
	
	final AbstractReader.MessageHandler reader;
	private final Timer timer;
	
	OpenTimeoutWatchTask(AbstractReader.MessageHandler reader, Timer timer) {
		this.reader = reader;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		if (reader.reader.openDeviceListener != null) {
			reader.reader.mainHandler.post(new OpenTimeoutNotifyTask(this));
		}
		
		timer.cancel();
	}
}
