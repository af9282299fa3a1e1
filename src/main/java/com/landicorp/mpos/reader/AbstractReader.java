/*
 * Runs request and response exchanges with a card reader through a communication manager chosen
 * per device channel. Callers queue commands with sendRequestWithTimeout, and only the head of
 * three parallel pending lists is on the wire at a time. Each operation becomes a Message that
 * MessageHandler handles on a dedicated HandlerThread. ExchangeCallback posts notification tasks
 * to the main looper so subclass hooks run there. For events that end an exchange it also posts
 * CompleteExchangeTask to the worker handler, which drops the head request and sends the next.
 * start must run before opening, sending, closing or cancelling, because it creates the handlers
 * those calls use.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

abstract class AbstractReader {
	private static final String LOG_TAG = AbstractReader.class.getSimpleName();
	/**
	 * Bundle keys that carry the open timeout and device identifier from openDeviceWithMode to the
	 * MSG_OPEN_WITH_MODE case.
	 */
	private static final String TIMEOUT_KEY = "BUNDLE_TIMEOUT";
	private static final String DEVICE_ID_KEY = "BUNDLE_DEVICEID";

	private CommunicationManagerBase communicationManager;
	private ExchangeCallback exchangeCallback;
	private Context context;
	private HandlerThread handlerThread = null;
	private Handler messageHandler = null;
	/**
	 * Bound to the main looper, and every listener and subclass hook is delivered by posting here.
	 * It is package-private because OpenTimeoutWatchTask reads it from its Timer thread.
	 */
	Handler mainHandler = null;
	/**
	 * Bound to the looper of the thread that called start, so CompleteExchangeTask advances the
	 * pending queue on that thread.
	 */
	private Handler workerHandler = null;
	/**
	 * True when start had to prepare a looper for its calling thread; start then blocks in
	 * Looper.loop and stop must quit that looper.
	 */
	private Boolean looperPrepared = false;

	/**
	 * Timeout used by sendRequest, 20 * 1000 = 20000, passed unchanged to exchangeData through
	 * msg.arg1.
	 */
	private static int DEFAULT_TIMEOUT = 20 * 1000;

	/**
	 * If the calling thread had no looper, one is prepared and start does not return until stop
	 * quits it. On a thread that already loops, such as the main thread, it returns at once.
	 */
	public void start(Context context) {
		boolean runLoop;
		// Setup runs under the lock so no synchronized method sees half-built handlers.
		// Looper.loop runs after the lock is released, so other threads can still call those
		// methods while start blocks.
		synchronized (this) {

			this.context = context;

			handlerThread = new HandlerThread("CommunicationWithDeviceThread");
			handlerThread.start();

			exchangeCallback = new ExchangeCallback();

			messageHandler = new MessageHandler(handlerThread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());

			if (Looper.myLooper() == null) {
				looperPrepared = true;
				Looper.prepare();

				workerHandler = new Handler(Looper.myLooper());
			} else {
				looperPrepared = false;
				workerHandler = new Handler(Looper.myLooper());
			}
			// The flag is copied out while the lock is held, because the loop itself must run
			// outside the synchronized block.
			runLoop = looperPrepared;
		}
		if (runLoop) {
			Looper.loop();
		}
	}

	protected abstract ReaderProtocol createProtocol();

	/**
	 * Quitting the device looper discards messages still queued on it, and quitting the worker
	 * looper lets a blocked start return. Because messageHandler and mainHandler are set to null,
	 * start must run again before any method that posts messages.
	 */
	public synchronized void stop() {
		handlerThread.getLooper().quit();
		messageHandler = null;
		mainHandler = null;
		context = null;
		if (looperPrepared) {
			workerHandler.getLooper().quit();
		}
		looperPrepared = null;
	}

	/**
	 * Runs every device operation on the HandlerThread, so calls into the communication manager
	 * happen one at a time, in the order the messages were queued.
	 */
	class MessageHandler extends Handler {

		public static final int MSG_OPEN = 0;
		public static final int MSG_CLOSE = 1;
		public static final int MSG_SEND = 2;
		public static final int MSG_DOWNLOAD = 3;
		public static final int MSG_CANCEL = 4;
		public static final int MSG_OPEN_WITH_MODE = 5;

		// Enclosing reader, used by the notification tasks.
		final AbstractReader reader = AbstractReader.this;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN:
				// A return of 0 means the device opened, and any other value is reported as an
				// open failure. With no listener set, the result is dropped.
				if (communicationManager.openDevice((String) msg.obj) == 0) {
					if (openDeviceListener != null) {
						mainHandler.post(new OpenSuccNotifyTask(this));
					}
				} else {
					if (openDeviceListener != null) {
						mainHandler.post(new OpenFailNotifyTask(this));
					}
				}

				break;
			case MSG_OPEN_WITH_MODE: {
				Bundle data = msg.getData();
				// The timer is not a daemon, so its thread lives until a task cancels it.
				// OpenSuccTimerTask or OpenFailTimerTask cancel it once the open returns. If
				// openDevice blocks past the timeout, OpenTimeoutWatchTask fires first and cancels
				// it itself.
				final Timer timer = new Timer(false);

				timer.schedule(new OpenTimeoutWatchTask(this, timer), //
						data.getInt(TIMEOUT_KEY));

				if (communicationManager.openDevice(//
						data.getString(DEVICE_ID_KEY),
						exchangeCallback,
						(CommunicationMode) (msg.obj)) == 0) {
					if (openDeviceListener != null) {
						mainHandler.post(new OpenSuccTimerTask(this, timer));
					}
				} else {
					if (openDeviceListener != null) {
						mainHandler.post(new OpenFailTimerTask(this, timer));
					}
				}

				break;
			}
			case MSG_CLOSE:
				// The close listener is notified even when no communication manager was ever
				// created.
				if (communicationManager != null) {
					communicationManager.closeDevice();
				}

				if (closeDeviceListener != null) {
					mainHandler.post(new CloseSuccNotifyTask(this));
				}
				break;
			// The outgoing bytes are logged as hex, then sent with the timeout from arg1 and the
			// shared ExchangeCallback.
			case MSG_SEND:
				List<Byte> dataList = (List<Byte>) msg.obj;
				byte[] bytesss = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray(dataList);
				String randomLog = StringUtil.bytesToHexString(bytesss,
						bytesss.length);
				Log.d(LOG_TAG, "Send Data 2 M35:" + randomLog);
				int ret = communicationManager.exchangeData(dataList, msg.arg1,
						exchangeCallback);

				// A nonzero return means the exchange never started, so no callback will end it.
				// The failure is reported here, and completeExchange is called so the queue still
				// moves on to the next request.
				if (ret != 0) {
					mainHandler.post(new ExchangeFailNotifyTask(this));

					exchangeCallback.completeExchange();
				}
				break;
			case MSG_DOWNLOAD: {
				Bundle data = msg.getData();
				String filepath = (String) data.get("filepath");
				communicationManager.downLoad(//
						filepath, //
						(DownloadCallback) msg.obj);
				break;
			}
			case MSG_CANCEL:
				if (communicationManager != null) {
					// The flag is set before cancelling, so an onReceive or onError that arrives
					// for the cancelled exchange is ignored. CancelTradeSuccNotifyTask later
					// empties the pending lists.
					exchangeAborted = true;

					communicationManager.cancelExchange();
				}

				if (cancelTradeListener != null) {
					mainHandler.post(new CancelTradeSuccNotifyTask(this));
				}

				break;
			}

		}

	}

	public synchronized void searchDevices(DeviceSearchListener deviceSearchListener,
			boolean searchBLE, boolean searchUsb, long searchTimeout) {
		// Uses the Context stored by start, so it belongs after start.
		CommunicationManagerBase.searchDevices(deviceSearchListener, searchBLE,
				searchUsb, searchTimeout, context);
	}

	public synchronized void stopSearchingDevices() {
		CommunicationManagerBase.stopSearchDevices();
	}

	protected OpenDeviceListener openDeviceListener;

	/**
	 * The communication manager for the device's channel is picked here on the caller's thread.
	 * The open itself is queued as MSG_OPEN and runs on the device thread. The listener is stored
	 * first so the handler sees it.
	 */
	public synchronized void openDevice(DeviceInfo device,
			OpenDeviceListener openDeviceListener) {
		this.openDeviceListener = openDeviceListener;
		communicationManager = CommunicationManagerBase.getInstance(device.getDevChannel(), context);
		Message message = Message.obtain();
		message.what = MessageHandler.MSG_OPEN;
		message.obj = device.getIdentifier();
		messageHandler.sendMessage(message);
	}

	/**
	 * Works like openDevice, but a Message has only one obj slot. The mode therefore travels in
	 * obj, and the timeout and identifier in a Bundle.
	 */
	public synchronized void openDeviceWithMode(DeviceInfo device, final int timeout,
			final CommunicationMode communicationMode,
			OpenDeviceListener openDeviceListener) {
		this.openDeviceListener = openDeviceListener;
		communicationManager = CommunicationManagerBase.getInstance(device.getDevChannel(), context);
		Message message = Message.obtain();
		message.what = MessageHandler.MSG_OPEN_WITH_MODE;
		message.obj = communicationMode;

		Bundle data = new Bundle();
		data.putInt(TIMEOUT_KEY, timeout);
		data.putString(DEVICE_ID_KEY, device.getIdentifier());

		message.setData(data);

		messageHandler.sendMessage(message);
	}

	public boolean isConnected() {
		// Returns false before the first open, because no communication manager exists yet.
		if (communicationManager == null) {
			return false;
		} else {
			return communicationManager.isConnected();
		}
	}

	/**
	 * Receives exchange events from the communication manager and forwards each one to the main
	 * thread as a task. Error, receive and timeout also call completeExchange, so the next pending
	 * request gets sent.
	 */
	class ExchangeCallback implements CommunicationCallBack {

		// Enclosing reader, used by the notification tasks.
		final AbstractReader reader = AbstractReader.this;

		@Override
		public void onError(int code, String message) {
			// Skipped once a cancel or timeout has set exchangeAborted, since those paths already
			// clear the pending lists.
			if (!exchangeAborted) {

				mainHandler.post(new ErrorNotifyTask(this, code, message));

				completeExchange();
			}
		}

		@Override
		public void onProgress(byte[] data) {
			// Progress does not end the exchange, so the queue is left as is and the abort flag is
			// not checked.
			mainHandler.post(new ProgressNotifyTask(this, data));
		}

		@Override
		public void onReceive(byte[] data) {
			// Every received frame is logged, including frames that arrive after an abort.
			String randomLog = StringUtil.bytesToHexString(data, data.length);
			Log.d(LOG_TAG, "Recv Data from M35:" + randomLog);
			if (!exchangeAborted) {

				mainHandler.post(new ReceiveNotifyTask(this, data));
				
				completeExchange();
			}
		}

		@Override
		public void onSendOK() {
			mainHandler.post(new SendOkNotifyTask(this));
		}

		@Override
		public void onTimeout() {
			// The exchange is marked aborted and all three pending lists are emptied under the
			// reader lock, so no queued request is sent after a timeout.
			exchangeAborted = true;

			synchronized (AbstractReader.this) {
				pendingTimestamps.clear();
				pendingRequests.clear();
				pendingTimeouts.clear();
			}

			mainHandler.post(new TimeoutNotifyTask(this));

			completeExchange();
		}

		/**
		 * The queue advance is deferred to the worker thread through CompleteExchangeTask, which
		 * calls completeCurrentRequest. MessageHandler also calls this when exchangeData fails to
		 * start.
		 */
		public void completeExchange() {
			workerHandler.post(new CompleteExchangeTask(this));
		}
	}

	/**
	 * Static, so every reader instance shares this one flag. A cancel or timeout sets it and each
	 * sendRequestWithTimeout resets it; while it is set, receive and error events are ignored.
	 */
	private static boolean exchangeAborted = false;
	/**
	 * Parallel queues. Index 0 of pendingRequests and pendingTimeouts is the request on the wire,
	 * and completeCurrentRequest removes both. pendingTimestamps is consumed separately, by
	 * pollTimestamp, when a result or error is delivered.
	 */
	List<ReaderCommand> pendingRequests = new ArrayList<ReaderCommand>();
	List<Integer> pendingTimeouts = new ArrayList<Integer>();
	List<Long> pendingTimestamps = new ArrayList<Long>();

	protected void sendRequest(ReaderCommand command) throws Exception {
		sendRequestWithTimeout(command, DEFAULT_TIMEOUT);
	}

	/**
	 * The command, its timeout and the current timestamp field are appended. The command is sent
	 * only if the queue was empty before, that is, if its size is now 1. For example, with one
	 * request in flight a second call makes the size 2 and sends nothing; completeCurrentRequest
	 * sends it later.
	 */
	protected synchronized void sendRequestWithTimeout(ReaderCommand command, int timeout)
			throws Exception {

		pendingRequests.add(command);
		pendingTimeouts.add(timeout);
		pendingTimestamps.add(timestamp);

		// Resetting the flag lets replies for this new exchange reach the hooks again after an
		// earlier cancel or timeout.
		exchangeAborted = false;

		if (pendingRequests.size() == 1) {
			sendBytes(pendingRequests.get(0).toBytes(),
					pendingTimeouts.get(0).intValue());
		}
	}

	public synchronized long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the oldest queued timestamp, or -1 when none is queued. Results and errors are
	 * therefore tagged in the same first-in, first-out order their requests were queued.
	 */
	synchronized long pollTimestamp() {
		long timestampVal = -1;
		if (pendingTimestamps != null && pendingTimestamps.size() > 0) {
			timestampVal = pendingTimestamps.get(0);
			pendingTimestamps.remove(0);
		}
		return timestampVal;
	}

	/**
	 * Hooks that the notification tasks call on the main thread. Where a timestamp is passed, it
	 * comes from pollTimestamp.
	 */
	protected abstract void onExchangeError(int error, String errMessage,
			long timestamp);

	protected abstract void onProgressData(byte[] data);

	protected abstract void onDataReceived(byte[] recvData, long timestamp);

	protected abstract void onSendOk();

	/**
	 * Called on the main thread after a timeout. No timestamp is passed, because onTimeout has
	 * already cleared the lists.
	 */
	protected abstract void onTimeout2();

	/**
	 * Requires at least one queued request. It drops the finished head and its timeout, then sends
	 * the next one if any remains. Timestamps are left to pollTimestamp.
	 */
	protected synchronized void completeCurrentRequest() throws Exception {

		pendingRequests.remove(0);
		pendingTimeouts.remove(0);

		if (pendingRequests.size() != 0 && pendingTimeouts.size() != 0) {
			sendBytes(pendingRequests.get(0).toBytes(),
					pendingTimeouts.get(0).intValue());
		}
	}

	/**
	 * Returns early when no request is queued, leaving any timestamps in place. Otherwise all
	 * three lists end up empty.
	 */
	public synchronized void clearPendingRequests() {
		if (pendingRequests == null || pendingRequests.size() < 1) {
			return;
		}

		if (pendingTimestamps.size() >= pendingRequests.size()) {
			pendingTimestamps.subList(
					pendingTimestamps.size() - pendingRequests.size() + 1,
					pendingTimestamps.size()).clear();
		} else {
			pendingTimestamps.clear();
		}
		pendingTimestamps.clear();
		pendingRequests.clear();
		pendingTimeouts.clear();
	}

	/**
	 * Packs the bytes and timeout into a MSG_SEND, so exchangeData runs on the device thread.
	 */
	private void sendToDevice(List<Byte> bytes, int timeout) {
		Message message = Message.obtain();
		message.what = MessageHandler.MSG_SEND;
		message.obj = bytes;
		message.arg1 = timeout;
		messageHandler.sendMessage(message);
	}

	/**
	 * Boxes the array into a List<Byte> for the send path. An empty array gives an empty list,
	 * which is still sent.
	 */
	protected void sendBytes(byte[] bytes, int timeout) {
		List<Byte> dataList = new ArrayList<Byte>();
		for (int i = 0; i < bytes.length; i++) {
			dataList.add(bytes[i]);
		}

		sendToDevice(dataList, timeout);
	}

	/**
	 * The callback travels in obj and the path in a Bundle. The download's outcome goes only to
	 * that callback and does not touch the pending queue.
	 */
	public void downloadFile(String filepath, DownloadCallback downloadCallback) {
		Message message = Message.obtain();
		message.what = MessageHandler.MSG_DOWNLOAD;
		message.obj = downloadCallback;

		Bundle data = new Bundle();
		data.putString("filepath", filepath);

		message.setData(data);
		messageHandler.sendMessage(message);
	}

	/**
	 * MSG_CLOSE runs after any messages already queued on the device thread.
	 */
	public synchronized void closeDevice(CloseDeviceListener closeDeviceListener) {
		this.closeDeviceListener = closeDeviceListener;
		Message message = Message.obtain();
		message.what = MessageHandler.MSG_CLOSE;
		messageHandler.sendMessage(message);
	}

	/**
	 * The listener is stored before MSG_CANCEL is queued, so the handler's null check sees it.
	 */
	public synchronized void cancelTrade(CancleTradeListener cancelTradeListener) {

		this.cancelTradeListener = cancelTradeListener;

		Message message = Message.obtain();
		message.what = MessageHandler.MSG_CANCEL;
		messageHandler.sendMessage(message);
	}

	protected CommunicationManagerBase getCommunicationManager() {
		return communicationManager;
	}

	protected void setCommunicationManager(
			CommunicationManagerBase communicationManager) {
		this.communicationManager = communicationManager;
	}

	protected ExchangeCallback getExchangeCallback() {
		return exchangeCallback;
	}

	protected void setExchangeCallback(ExchangeCallback exchangeCallback) {
		this.exchangeCallback = exchangeCallback;
	}

	protected Context getContext() {
		return context;
	}

	protected void setContext(Context context) {
		this.context = context;
	}

	protected HandlerThread getHandlerThread() {
		return handlerThread;
	}

	protected void setHandlerThread(HandlerThread handlerThread) {
		this.handlerThread = handlerThread;
	}

	protected Handler getMessageHandler() {
		return messageHandler;
	}

	protected void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}

	protected Handler getMainHandler() {
		return mainHandler;
	}

	protected void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/**
	 * Returns the same field as getTimestamp, but without taking the lock.
	 */
	protected long getTimestampValue() {
		return timestamp;
	}

	protected void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Copied into pendingTimestamps by each sendRequestWithTimeout. pollTimestamp later hands that
	 * copy to onDataReceived or onExchangeError.
	 */
	protected long timestamp;

	/**
	 * Of the listeners from here down, only cancelTradeListener and closeDeviceListener are read
	 * in this class and its tasks; the rest are protected for subclasses.
	 */
	protected LoadSessionKeyListener loadSessionKeyListener;
	protected CalcMacListener calcMacListener;
	protected getKey13EncListener getKey13EncListener;
	protected InputPinListener inputPinListener;
	protected GetTrackDataCipherListener getTrackDataCipherListener;
	protected GetTrackDataPlainListener getTrackDataPlainListener;
	protected GetTrackCipherByPlainListener getTrackCipherByPlainListener;
	protected GetPANCipherListener getPanCipherListener;
	protected GetPANListener getPanListener;
	protected QuerryKeyInfoListener querryKeyInfoListener;
	protected GetEncryptDataListener getEncryptDataListener;
	protected GetDeviceElectricityListener getDeviceElectricityListener;
	protected AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;
	protected DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
	protected AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;
	protected UpdateMasterKeyListener updateMasterKeyListener;
	protected EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;
	protected GetDeviceKeyBoardListener getDeviceKeyBoardListener;
	protected SetUserDataListener setUserDataListener;
	protected GetUserDataListener getUserDataListener;
	protected LoadMasterKeyListener loadMasterKeyListener;
	protected CancleTradeListener cancelTradeListener;
	protected PFCreateListener pfCreateListener;
	protected PFWriteListener pfWriteListener;
	protected PFUpdateListener pfUpdateListener;
	protected PFReadRecListener pfReadRecListener;
	protected PFReadRecCountListener pfReadRecCountListener;
	protected PrintListener printListener;
	protected WriteReversalListener writeReversalListener;
	protected ReadReversalListener readReversalListener;
	protected ClearReversalListener clearReversalListener;
	protected AddAidListener addAidListener;
	protected ClearAidsListener clearAidsListener;
	protected DeleteAidListener deleteAidListener;
	protected RequestRSAPinListener requestRsaPinListener;
	protected LoadX509CrtListener loadX509CrtListener;
	protected AddPubKeyListener addPubKeyListener;
	protected ClearPubKeysListener clearPubKeysListener;
	protected DeletePubKeyListener deletePubKeyListener;
	protected SetTLVListener setTlvListener;
	protected ConfigDolListener configDolListener;
	protected GetDolDataListener getDolDataListener;
	protected StartEmvTradeListener startEmvTradeListener;
	protected FinalSelectListener finalSelectListener;
	protected EMVProcessListener emvProcessListener;
	protected EMVContinueTradeListener emvContinueTradeListener;
	protected EMVCompleteListener emvCompleteListener;
	protected EMVStopListener emvStopListener;
	protected LoadPinKeyListener loadPinKeyListener;
	protected LoadMacKeyListener loadMacKeyListener;
	protected LoadTrackKeyListener loadTrackKeyListener;
	protected LoadKey13Listener loadKey13Listener;
	protected LoadSessionDataListener loadSessionDataListener;
	protected CloseDeviceListener closeDeviceListener;
	protected ResetDeviceListener resetDeviceListener;
	protected GetDeviceCapabilityListener getDeviceCapabilityListener;
	protected GetDateTimeListener getDateTimeListener;
	protected SetDateTimeListener setDateTimeListener;
	protected GetDeviceInfoListener getDeviceInfoListener;
	protected SetTerminalInfoListener setTerminalInfoListener;
	protected TestCommunicationLinkListener testCommunicationLinkListener;
	protected CheckICCardOnListener checkICCardOnListener;
	protected WaitingCardListener waitingCardListener;
	protected WaitingCardUnplugListener waitingCardUnplugListener;
	protected PowerUpICCardListener powerUpICCardListener;
	protected PowerDownICCardListener powerDownICCardListener;
	protected SendAPDUListener sendApduListener;
	protected ClearScreenAndBackLightOffListener clearScreenAndBackLightOffListener;
	protected SetBackLightLevelListener setBackLightLevelListener;
	protected BackLightOffListener backLightOffListener;
	protected BackLightOnListener backLightOnListener;
	protected ClearScreenListener clearScreenListener;
	protected DisplayLinesListener displayLinesListener;
	protected BeepListener beepListener;
	protected LightOnListener lightOnListener;
	protected LightOffListener lightOffListener;

	protected WaitingCardExListener waitingCardExListener;
}
