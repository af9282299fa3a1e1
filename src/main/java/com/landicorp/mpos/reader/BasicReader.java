package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners.ExchangeListener;
import com.landicorp.mpos.reader.model.MPosResultCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader a caller holds. exchange() queues one command; its reply or error goes to the
 * listener given with it, matched through the request's timestamp.
 */
public class BasicReader extends AbstractReader {

	private final ReaderProtocol protocol = createProtocol();
	private final Map<Long, ExchangeListener> listeners = new LinkedHashMap<Long, ExchangeListener>();
	private long lastRequest;

	@Override
	protected ReaderProtocol createProtocol() {
		return new ReaderProtocol();
	}

	/**
	 * Sends the command once the ones queued before it are answered; timeout is in ms.
	 */
	public synchronized void exchange(byte[] command, int timeout, ExchangeListener listener)
			throws Exception {
		timestamp = ++lastRequest;
		listeners.put(timestamp, listener);
		try {
			sendRequestWithTimeout(protocol.command(command), timeout);
		} catch (Exception e) {
			listeners.remove(lastRequest);
			throw e;
		}
	}

	private synchronized ExchangeListener take(long timestamp) {
		return listeners.remove(timestamp);
	}

	@Override
	protected void onDataReceived(byte[] recvData, long timestamp) {
		ExchangeListener listener = take(timestamp);
		if (listener != null) {
			listener.onReceive(recvData);
		}
	}

	@Override
	protected void onExchangeError(int error, String errMessage, long timestamp) {
		ExchangeListener listener = take(timestamp);
		if (listener != null) {
			listener.onError(error, errMessage);
		}
	}

	/**
	 * Progress belongs to the request in flight, the oldest one.
	 */
	@Override
	protected synchronized void onProgressData(byte[] data) {
		if (!listeners.isEmpty()) {
			listeners.values().iterator().next().onProgress(data);
		}
	}

	@Override
	protected void onSendOk() {
		// Nothing to tell: the reply follows.
	}

	/**
	 * The queue was dropped on timeout, so every waiting listener hears of it.
	 */
	@Override
	protected void onTimeout2() {
		List<ExchangeListener> waiting;
		synchronized (this) {
			waiting = new ArrayList<ExchangeListener>(listeners.values());
			listeners.clear();
		}
		for (ExchangeListener listener : waiting) {
			listener.onError(14, MPosResultCode.getDescription(14));
		}
	}

	@Override
	public synchronized void clearPendingRequests() {
		super.clearPendingRequests();
		listeners.clear();
	}
}
