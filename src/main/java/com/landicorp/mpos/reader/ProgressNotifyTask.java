package com.landicorp.mpos.reader;

/**
 * Runs on the main thread and takes no timestamp from the queue.
 */
class ProgressNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	ProgressNotifyTask(AbstractReader.ExchangeCallback reader, byte[] data) {
		this.reader = reader;
		this.data = data;
	}

	private final byte[] data;
	
	@Override
	public void run() {
		reader.reader.onProgressData(data);
	}
	
}
