/*
 * Delivers a received response to onDataReceived on the main thread, paired with the oldest
 * pending timestamp, or -1 when none is queued.
 */
package com.landicorp.mpos.reader;

class ReceiveNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	ReceiveNotifyTask(AbstractReader.ExchangeCallback callback, byte[] data) {
		this.callback = callback;
		this.data = data;
	}

	private final byte[] data;
	
	@Override
	public void run() {
		callback.reader.onDataReceived(data, callback.reader.pollTimestamp());
	}
	
}
