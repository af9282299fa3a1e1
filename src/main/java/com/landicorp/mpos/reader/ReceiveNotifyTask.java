package com.landicorp.mpos.reader;

/**
 * Runs on the main thread and pairs the data with the oldest queued timestamp.
 */
class ReceiveNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	ReceiveNotifyTask(AbstractReader.ExchangeCallback reader, byte[] data) {
		this.reader = reader;
		this.data = data;
	}

	private final byte[] data;
	
	@Override
	public void run() {
		reader.reader.onDataReceived(data, reader.reader.pollTimestamp());
	}
	
}
