package com.landicorp.mpos.reader;

/**
 * Runs on workerHandler; exceptions from advancing the queue are only printed.
 */
class CompleteExchangeTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	CompleteExchangeTask(AbstractReader.ExchangeCallback reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		try {
			reader.reader.completeCurrentRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
