/*
 * Passes a progress frame to onProgressData on the main thread, without touching the pending lists
 * or timestamps.
 */
package com.landicorp.mpos.reader;

class ProgressNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	ProgressNotifyTask(AbstractReader.ExchangeCallback callback, byte[] data) {
		this.callback = callback;
		this.data = data;
	}

	private final byte[] data;
	
	@Override
	public void run() {
		callback.reader.onProgressData(data);
	}
	
}
