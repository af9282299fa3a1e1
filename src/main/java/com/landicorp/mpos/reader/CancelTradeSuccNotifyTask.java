/*
 * On the main thread, tells the cancel listener the trade was cancelled, then empties the reader's
 * pending request lists.
 */
package com.landicorp.mpos.reader;

class CancelTradeSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	
	CancelTradeSuccNotifyTask(AbstractReader.MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.reader.cancelTradeListener.onCancleTradeSucc();
		handler.reader.clearPendingRequests();
	}
}
