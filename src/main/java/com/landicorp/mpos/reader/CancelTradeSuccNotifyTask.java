package com.landicorp.mpos.reader;

/**
 * The queue is cleared on the main thread after the listener runs.
 */
class CancelTradeSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	
	CancelTradeSuccNotifyTask(AbstractReader.MessageHandler reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.cancelTradeListener.onCancleTradeSucc();
		reader.reader.clearPendingRequests();
	}
}
