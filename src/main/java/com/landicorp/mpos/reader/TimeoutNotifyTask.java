package com.landicorp.mpos.reader;

/**
 * Runs on the main thread after onTimeout has already cleared the queues.
 */
class TimeoutNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	TimeoutNotifyTask(AbstractReader.ExchangeCallback reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.onTimeout2();
	}
}
