/*
 * Worker-thread task that advances the reader's request queue through completeCurrentRequest.
 * Exceptions are printed rather than rethrown, so the worker looper keeps running.
 */
package com.landicorp.mpos.reader;

class CompleteExchangeTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	CompleteExchangeTask(AbstractReader.ExchangeCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			callback.reader.completeCurrentRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
