/*
 * Runs the bank code, bank mapping and product loads in that order on a background thread.
 */
package com.melberix.payclient.application;

/**
 * 预加载任务
 */
class PreloadTask implements Runnable {
	
	final ApplicationEx app;
	PreloadTask(ApplicationEx app) {
		this.app = app;
	}
	@Override
	public void run() {
		app.loadBankCode();
		app.loadBankMapping();
		app.loadProducts();
	}
}
