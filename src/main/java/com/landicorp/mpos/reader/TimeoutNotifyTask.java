/*
 * Main-thread task that calls the reader's onTimeout2 hook after an exchange timeout.
 */
package com.landicorp.mpos.reader;

class TimeoutNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	TimeoutNotifyTask(AbstractReader.ExchangeCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.reader.onTimeout2();
	}
}
