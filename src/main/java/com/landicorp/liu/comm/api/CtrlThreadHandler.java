/*
 * Runs the protocol state machine for a Bluetooth link on the looper it is attached to. Each
 * Message carries a result code in arg1 and, on success, a parsed CommData frame in obj. Depending
 * on the manager's device state, a frame is acknowledged, matched against the last sent frame,
 * checked for repeats, or used to finish a shutdown or cancel exchange. NAKs, wrong ACKs and
 * timeouts trigger resends through the shared FrameCounter and the manager's send timer, while
 * disconnects tear down the worker threads and may try a reconnect. Results leave through the
 * manager's condition objects and through broadcasts sent from short-lived threads, and the branch
 * chosen is responsible for releasing manager.stateLock.
 */
package com.landicorp.liu.comm.api;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landicorp.liu.comm.api.BluetoothCommManager.DownloadState;

import java.util.Timer;

/**
 * Handler for the control thread. Apart from the manager reference it keeps no state of its own,
 * and it reads and writes the protocol fields, locks, timers and counters directly on the
 * BluetoothCommManager it was built with.
 */
class CtrlThreadHandler extends Handler {
	/**
	 * Log tag shared with BluetoothCommManager, so this handler's messages appear under the same
	 * tag as the manager's.
	 */
	private static final String TAG = "BluetoothCommManager";

	/**
	 * Owner of all state this handler touches: device state, stateLock, timers, retry counters,
	 * condition objects and the broadcast sender. It is set once in the constructor and never
	 * replaced.
	 */
	final BluetoothCommManager manager;

	/**
	 * Stores the manager only. Handler's no-argument constructor binds this handler to the looper
	 * of the constructing thread, and that is the looper quit by getLooper().quit() when the link
	 * is lost.
	 */
	public CtrlThreadHandler(BluetoothCommManager manager){
		this.manager = manager;
	}

	/**
	 * Dispatches on msg.arg1. A value of 0 sends msg.obj as a received frame through the state
	 * switch, 20 handles a lost connection, and any other value is treated as an error code.
	 * stateLock is taken first and released inside the chosen case, usually before conditions are
	 * opened or broadcast threads are started.
	 */
	@Override
	public void handleMessage(Message msg) {
		AppLog.e(TAG, "CtrlThread handleMessage result:" + msg.arg1);
		// The lock is taken before the device state is read, so the state cannot change under the
		// switch below. No finally block releases it, so any new branch has to unlock on each of
		// its own exits.
		manager.stateLock.lock();
		AppLog.e(TAG, "CtrlThread  lock 1");
		// arg1: 0 = success, 20 = disconnect, anything else is an error code
		if (msg.arg1 == 0) {
			CommData sendFram;
			// The frame may be null. Here the null is only logged, and only the receiving state
			// (case 4) checks it again and exits early.
			CommData recvCommData = (CommData) msg.obj;
			if (recvCommData == null) {
				AppLog.e(TAG, "recvCommData==null");
			}
			AppLog.e(TAG, "Device state:" + manager.getDeviceState());
			switch (manager.getDeviceState()) {
			// States 0, 1 and 2 ignore a successful frame and only release the lock.
			case 0:
				manager.stateLock.unlock();
				break;
			case 1:
				manager.stateLock.unlock();
				break;
			case 2:
				manager.stateLock.unlock();
				break;
			// In the sending state the reply is matched by command. A duplex data frame is
			// delivered, an ACK is checked against the last sent number, a NAK triggers a resend,
			// and other frames are mostly dropped. The lock is released once, at the end of the
			// case.
			case 3: // STATE_SENDING
				// commMode 1 = MODE_DUPLEX, command 68 = data frame
				if (manager.commMode == 1 && recvCommData.getCommand() == 68) 
				{
					AppLog.d(TAG, "in state_sending--MODE_DUPLEX--receive data");
					// The incoming number is stored before the repeat test, so the ACK below
					// carries it plus one even when the frame is a repeat.
					manager.recvFrameNum = recvCommData.getFrameNum();
					AppLog.d(TAG, "recvData framNum=" + manager.recvFrameNum);
					// 收到数据纪录一下
					byte[] fram = null;
					// Copies the frame's byte list into a new array, which the broadcast thread
					// then uses. An empty list gives a zero-length array.
					fram = new byte[recvCommData.getData().size()];
					for (int k = 0; k < recvCommData.getData().size(); k++) 
					{
						fram[k] = recvCommData.getData().get(k);
					}
					// 回ACK
					sendFram = new CommData((byte) 65, null);
					// The shared counter is set to recvFrameNum + 1 only around sendFrame and is
					// restored afterwards, so the pending outgoing sequence is left unchanged. For
					// example, received frame 12 is acknowledged as 13, and the counter then
					// returns to its earlier value.
					int framNum1 = FrameCounter.getFrameNum();
					FrameCounter.setFrameNum((short) (manager.recvFrameNum + 1));
					manager.sendFrame(sendFram);
					FrameCounter.setFrameNum((short) framNum1);
					// The ACK has already gone out before this test, so a repeated frame is
					// acknowledged again but not delivered twice. Only a number different from the
					// previous one is passed on and remembered.
					if (manager.recvFrameNum == manager.lastRecvFrameNum) 
					{
						AppLog.d(TAG,
								"in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
					} 
					else 
					{
						manager.lastRecvFrameNum = manager.recvFrameNum;
						final byte[] frame2=fram;
						// The copy is broadcast from a new thread, so handleMessage returns
						// without waiting for delivery. frame2 is a final copy of the reference
						// because the anonymous class captures it.
						new Thread() 
						{
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									// Any exception from this Instrumentation call is swallowed,
									// so the broadcast below is still sent.
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								// Delivers the received bytes under
								// CommonDefine.COMMUNICATION_RECEIVE_DATA with the internal
								// data-available action.
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_DATA_AVAILABLE_ACTION_INTERNAL);
								Bundle dataBundle = new Bundle();
								dataBundle.putByteArray(
										CommonDefine.COMMUNICATION_RECEIVE_DATA, frame2);
								intent.putExtras(dataBundle);
								manager.sendBroadcast(intent);
							}
						}.start();
					}
				} 
				else if (recvCommData.getCommand() == 65) // ACK
				{
					// The counter already points 8 past the frame just sent, which is why 8 is
					// subtracted in the log. The ACK test below expects that sent number plus one.
					AppLog.d(TAG, "received ACK:FrameNum=" + recvCommData.getFrameNum()
							+ ",last send data framNUM="
							+ (FrameCounter.getFrameNum() - 8));
					boolean recvedOK;
					// Outside 0..7 the expected ACK number is counter - 8 + 1. For example,
					// counter 20 means frame 12 was sent, so ACK 13 is accepted. For counter
					// values 0 to 7 the else branch rebuilds the sent number by adding 65536.
					if (FrameCounter.getFrameNum() < 0
							|| FrameCounter.getFrameNum() > 7) 
					{
						if (recvCommData.getFrameNum() == FrameCounter.getFrameNum()
								- 8 + 1) 
						{
							recvedOK = true;
						} 
						else 
						{
							recvedOK = false;
						}
					} 
					else 
					{
						// the frame counter has wrapped around
						int compareNum = 65536 + FrameCounter.getFrameNum() - 8;
						// compareNum is the sent number after adding 65536. Counter 3 gives 65531,
						// so ACK 65532 is expected. Counter 7 gives 65535, whose successor wraps
						// to 0, and this first test accepts ACK 0 for that case.
						if (recvCommData.getFrameNum() == 0
								&& compareNum == 65535) 
						{
							recvedOK = true;
						} 
						else if (recvCommData.getFrameNum() == compareNum + 1) 
						{
							recvedOK = true;
						} 
						else 
						{
							recvedOK = false;
						}
					}
					// A matching ACK completes the send. Retry counters are cleared, the state
					// moves to 4, the send timer is cancelled and sendCondition is opened.
					if (recvedOK) 
					{
						manager.resendCount = 0;
						manager.wrongAckCount = 0;
						manager.waitingForAck = false;
						// After this change, the peer's next successful frame is handled by the
						// receiving branch (case 4) instead of this one.
						manager.setDeviceState(4);
						AppLog.d(TAG, "time of from send to received ack ="
							+ (System.currentTimeMillis() - manager.sendStartTime));
						if (manager.sendTimer != null) {
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						AppLog.d(TAG, "send open 2");
						manager.sendCondition.open();
						// Clearing reconnected restores the normal timeout handling. The error
						// path tests this flag to choose between plain resends and a reconnect.
						manager.reconnected = false;
						// 实际上发送成功时已经把resendCount清0了，这里起到保险作用
						manager.resendCount = 0;
						manager.reconnectResendCount = 0;
						// During a download the result goes into downloadState instead of a
						// broadcast. downLoadCondition is opened only when downloadWaitAck is set.
						if (manager.downloadFlag) 
						{
							manager.downloadState = DownloadState.DOWNLOAD_SEND_OK;
							if (manager.downloadWaitAck) 
							{
								manager.downLoadCondition.open();
								AppLog.d(TAG, "mDownLoadCondition open--0");
							}
						} 
						else 
						{
							// data has been confirmed sent well.
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_SEND_DATA_SUCCESS_ACTION_INTERNAL);
									Bundle dataBundle = new Bundle();
									intent.putExtras(dataBundle);
									manager.sendBroadcast(intent);

								}
							}.start();
						}
					} 
					else 
					{
						// 判断-是否错ACK帧重传次数达到3
						if (manager.wrongAckCount >= 3) 
						{
							// wrongAckCount is tested before it is incremented. Wrong ACKs 1 to 3
							// each resend (count 0 to 3), and the fourth gives up: it calls
							// stopResolve, opens sendCondition, cancels the send timer and reports
							// a send failure.
							manager.wrongAckCount = 0;
							manager.stopResolve();
							AppLog.d(TAG,
									"STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
							AppLog.d(TAG,"send open 9");
							manager.sendCondition.open();
							if (manager.sendTimer != null) {
								manager.sendTimer.cancel();
								manager.sendTimer = null;
							}
							if (manager.downloadFlag) 
							{
								manager.downloadState = DownloadState.DOWNLOAD_ERROR;
								manager.downLoadCondition.open();
								AppLog.d(TAG, "mDownLoadCondition open--1");
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_SENT_FAIL_ACTION_INTERNAL);
										intent.putExtra("errors", "received wrong ACK frame");
										manager.sendBroadcast(intent);

									}
								}.start();
							} 
							else 
							{
								// Outside a download, any pending exchange is marked finished
								// before the failure broadcast.
								if (manager.isExchanging) 
								{
									manager.isExchanging = false;
								}
								// send broadcast to main thread
								new Thread() {
									@Override
									public void run() {
										try {
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} catch (Exception e) {
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_SENT_FAIL_ACTION_INTERNAL);
										intent.putExtra("errors",
												"received wrong ACK frame");
										manager.sendBroadcast(intent);

									}
								}.start();
							}
						} 
						else 
						{
							// resend data
							AppLog.e(TAG, "received wrong ACK, resend data");
							// A resend moves the shared counter back by 8 so lastSendData goes out
							// with its original number, then restores it. For example, counter 20
							// resends as 12 and returns to 20. A new timer is armed before the
							// write, so the manager's TimeoutTask runs after sendTimeout ms unless
							// a later ACK cancels it.
							int oldframenum = FrameCounter.getFrameNum();
							FrameCounter
									.setFrameNum((short) (oldframenum - 8));
							AppLog.e(TAG, "resend data framNumber="
								+ FrameCounter.getFrameNum());
							if (manager.sendTimer != null) {
								manager.sendTimer.cancel();
								manager.sendTimer = null;
							}
							manager.sendTimer = new Timer();
							manager.sendTimer.schedule(manager. new TimeoutTask(),
									manager.sendTimeout);
							manager.sendFrame(manager.lastSendData);
							FrameCounter.setFrameNum((short) oldframenum);
							manager.wrongAckCount++;
						}
					}
				} 
				else if (recvCommData.getCommand() == 78) // NAK
				{
					// 判断-是否错帧重传次数大于2
					if (manager.resendCount >= 3) 
					{
						// The NAK limit works like the wrong-ACK limit: NAKs 1 to 3 resend, and
						// the fourth gives up and also cancels the receive timer. resendCount is
						// shared with the timeout error path, so NAKs and timeouts count toward
						// the same limit of three.
						manager.resendCount = 0;
						manager.stopResolve();
						AppLog.d(TAG,
							"STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
						AppLog.d(TAG, "send open 3");
						manager.sendCondition.open();
						// 取消定时器
						if (manager.sendTimer != null) {
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						if (manager.recvTimer != null) {
							manager.recvTimer.cancel();
							manager.recvTimer = null;
						}
						if (manager.downloadFlag) 
						{
							manager.downloadState = DownloadState.DOWNLOAD_ERROR;
							manager.downLoadCondition.open();
							AppLog.d(TAG, "mDownLoadCondition open--2");
							// send broadcast to main thread
							new Thread() {

								public void run() {
									try {
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} catch (Exception e) {
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_SENT_FAIL_ACTION_INTERNAL);
									intent.putExtra("errors", "received NAK");
									manager.sendBroadcast(intent);
								}
							}.start();

						} 
						else 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
							}
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_SENT_FAIL_ACTION_INTERNAL);
									intent.putExtra("errors", "received NAK");
									manager.sendBroadcast(intent);
								}
							}.start();
						}
					} 
					else 
					{
						// resend data
						AppLog.e(TAG, "received NAK, resend data");
						// Same back-by-8 resend as for a wrong ACK, except that this one is
						// counted in resendCount.
						int oldframenum = FrameCounter.getFrameNum();
						FrameCounter
							.setFrameNum((short) (oldframenum - 8));
						AppLog.e(TAG, "resend data framNumber="
								+ FrameCounter.getFrameNum());
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						manager.sendTimer = new Timer();
						manager.sendTimer.schedule(
								manager. new TimeoutTask(),
								manager.sendTimeout);
						manager.sendFrame(manager.lastSendData);
						FrameCounter.setFrameNum((short) oldframenum);
						manager.resendCount++;
					}
				} 
				else if (recvCommData.getCommand() == 68 || recvCommData.getCommand() == 77) // data or message
				{
					AppLog.d(TAG,
							"received data or message in sending state");
					// Only data frames get a reply here, and only when their number equals the
					// last one delivered. The ACK number comes from manager.recvFrameNum + 1, the
					// value last stored by a receive path, not from this frame. New data and
					// message frames in this state are dropped.
					if (recvCommData.getCommand() == 68) 
					{
						if (manager.lastRecvFrameNum == recvCommData.getFrameNum()) 
						{
							// 回ACK
							sendFram = new CommData((byte) 65,null);
							int framNum1 = FrameCounter.getFrameNum();
							FrameCounter.setFrameNum((short) (manager.recvFrameNum + 1));
							manager.sendFrame(sendFram);
							FrameCounter.setFrameNum((short) framNum1);
						}
					}
				} 
				else if (recvCommData.getCommand() == 0x50) 
				{
					// Frames with command 0x50 (80) are logged and dropped, and so are unknown
					// commands.
					AppLog.d(TAG,"receive paramater fram in sending state,abandon");
				} 
				else 
				{
					AppLog.d(TAG, "unknoe commond,abandon...");
				}
				// This single unlock serves every sub-branch of the sending state, since none of
				// them leaves the case early.
				manager.stateLock.unlock();
				break;
			case 4: // STATE_RECVING
				// Unlike the sending state, this state checks for a null frame and leaves the case
				// early, releasing the lock itself.
				if (recvCommData == null) 
				{
					AppLog.d(TAG, "recvCommData==null in ctrl thread");
					manager.stateLock.unlock();
					break;
				}
				if (recvCommData.getData() == null) 
				{
					AppLog.d(TAG,"recvCommData.getData()==null in ctrl thread");
				}
				AppLog.d(TAG, "SUCCESS STATE_RECVING");
				// The frame number is stored before the command test, so even ignored frames
				// update recvFrameNum.
				manager.recvFrameNum = recvCommData.getFrameNum();
				AppLog.d(TAG, "SUCCESS STATE_RECVING,FrameNum= "
					+ manager.recvFrameNum);
				// NAK, ACK and command 80 frames are ignored while receiving. If
				// lastStateIsConnected was set, the flag is cleared and the state drops back to 2.
				if (recvCommData.getCommand() == 78
						|| recvCommData.getCommand() == 65
						|| recvCommData.getCommand() == 80) 
				{
					AppLog.d(TAG, "COMMAND/NAK/PARAMATER ABANDON");
					if (manager.lastStateIsConnected) 
					{
						AppLog.d(TAG,
							"lastStateIsConnected=true,set it false--1");
						manager.lastStateIsConnected = false;
						manager.setDeviceState(2);
					}
					manager.stateLock.unlock();
				} 
				else if (recvCommData.getCommand() == 68) 
				{
					if (manager.lastStateIsConnected) {
						AppLog.d(TAG,
								"lastStateIsConnected=true,set it false--2");
						manager.lastStateIsConnected = false;
					}
					byte[] recvdataArray = null;
					// During a download each byte is also written to downloadBuffer at the same
					// index, so that buffer must be at least as long as the frame. downloadLength
					// is set only later, on the new-frame path.
					recvdataArray = new byte[recvCommData.getData().size()];
					for (int k = 0; k < recvCommData.getData().size(); k++) {
						recvdataArray[k] = recvCommData.getData().get(k);
						if (manager.downloadFlag) {
							manager.downloadBuffer[k] = recvCommData.getData().get(k);
						}
					}
					// 回ACK
					sendFram = new CommData((byte) 65,null);
					int savedFrameNum = FrameCounter.getFrameNum();
					FrameCounter.setFrameNum((short) (manager.recvFrameNum + 1));
					manager.sendFrame(sendFram);
					FrameCounter.setFrameNum((short) savedFrameNum);
					// A repeat still ends the receive through stopResolve after being acknowledged
					// again, but its data is neither delivered nor recorded. The receive timer is
					// cancelled only on the new-frame path.
					if (manager.recvFrameNum == manager.lastRecvFrameNum) 
					{
						AppLog.d(TAG,
							"received same fram,but we have received it last time,abandon it now");
						manager.stopResolve();
						manager.stateLock.unlock();
					} 
					else 
					{
						manager.lastRecvFrameNum = manager.recvFrameNum;
						manager.stopResolve();
						// 取消定时器
						if (manager.recvTimer != null) 
						{
							manager.recvTimer.cancel();
							manager.recvTimer = null;
						}
						// The lock is released before the download condition is opened or a
						// broadcast thread is started.
						manager.stateLock.unlock();
						AppLog.d(TAG, "downloadFlag=" + manager.downloadFlag
							+ ",commMode=" + manager.commMode);
						if (manager.downloadFlag) 
						{
							manager.downloadLength = recvdataArray.length;
							manager.downloadState = DownloadState.DOWNLOAD_RECEIVE;
							manager.downLoadCondition.open();
							AppLog.d(TAG, "mDownLoadCondition open--3");
						} 
						else
						{
							// In master-slave mode data is delivered only while isExchanging is
							// set. The flag is then cleared, so later frames are not delivered
							// until it is set again. Duplex mode delivers every new frame.
							if (manager.commMode == 0) // MODE_MASTERSLAVE
							{
								AppLog.d(TAG, "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="+manager.isExchanging);
								if (manager.isExchanging) 
								{
									manager.isExchanging = false;
									final byte[] recvdataArray2=recvdataArray;
									new Thread() 
									{
										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_DATA_AVAILABLE_ACTION_INTERNAL);
											Bundle dataBundle = new Bundle();
											dataBundle.putByteArray(CommonDefine.COMMUNICATION_RECEIVE_DATA, recvdataArray2);
											intent.putExtras(dataBundle);
											manager.sendBroadcast(intent);
											
										}
									}.start();
								}
							} 
							else if (manager.commMode == 1) // MODE_DUPLEX
							{
								AppLog.d(TAG, "CtrlThead:commMode=MODE_DUPLEX");
								final byte[] recvdataArray3=recvdataArray;
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_DATA_AVAILABLE_ACTION_INTERNAL);
										Bundle dataBundle = new Bundle();
										dataBundle.putByteArray(CommonDefine.COMMUNICATION_RECEIVE_DATA, recvdataArray3);
										intent.putExtras(dataBundle);
										manager.sendBroadcast(intent);
									}
								}.start();
							}
						}
					}
				} 
				else if (recvCommData.getCommand() == 77) 
				{
					// A frame with command 77 is copied like a data frame, but it is not
					// acknowledged and not checked for repeats.
					if (manager.lastStateIsConnected) {
						AppLog.d(TAG,
								"lastStateIsConnected=true,set it false--3");
						manager.lastStateIsConnected = false;
					}
					byte[] recvdataArray = null;
					recvdataArray = new byte[recvCommData.getData().size()];
					for (int k = 0; k < recvCommData.getData().size(); k++) 
					{
						recvdataArray[k] = recvCommData.getData().get(k);
					}
					// During a download this frame counts as a failure. Both timers are cancelled,
					// stopResolve is called, DOWNLOAD_ERROR is posted and a download-failure
					// broadcast is sent.
					if (manager.downloadFlag) 
					{
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						if (manager.recvTimer != null) 
						{
							manager.recvTimer.cancel();
							manager.recvTimer = null;
						}
						manager.stopResolve();
						manager.stateLock.unlock();
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--333");
						new Thread() 
						{	
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_HAS_FAIL_DOWNLOAD_ACTION_INTERNAL);
								intent.putExtra("errors", "STM received errors");
								manager.sendBroadcast(intent);
							}
						}.start();

					} 
					else 
					{
						manager.stateLock.unlock();
						// Outside a download the lock is released first. Master-slave mode
						// delivers the bytes with the data-available action only while
						// isExchanging is set, and leaves the flag as it is. Duplex mode always
						// broadcasts them with the message-available action.
						if (manager.commMode == 0) 
						{
							if (manager.isExchanging) 
							{
								final byte[] recvdataArray1=recvdataArray;
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_DATA_AVAILABLE_ACTION_INTERNAL);
										Bundle dataBundle = new Bundle();
										dataBundle.putByteArray(CommonDefine.COMMUNICATION_RECEIVE_DATA,recvdataArray1);
										intent.putExtras(dataBundle);
										manager.sendBroadcast(intent);
									}
								}.start();
							}
						} 
						else if (manager.commMode == 1) 
						{
							final byte[] recvdataArray2=recvdataArray;
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_MESSAGE_AVAILABLE_ACTION_INTERNAL);
									Bundle dataBundle = new Bundle();
									dataBundle.putByteArray(CommonDefine.COMMUNICATION_RECEIVE_DATA, recvdataArray2);
									intent.putExtras(dataBundle);
									manager.sendBroadcast(intent);
								}
							}.start();
						}
					}
				} 
				else 
				{
					// Any other command ends the receive: timers are cancelled, stopResolve is
					// called, and a data-frame-error broadcast is sent in both download and normal
					// modes.
					if (manager.lastStateIsConnected) 
					{
						AppLog.d(TAG,
							"lastStateIsConnected=true,set it false--4");
						manager.lastStateIsConnected = false;
					}
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					if (manager.recvTimer != null) 
					{
						manager.recvTimer.cancel();
						manager.recvTimer = null;
					}
					manager.stopResolve();
					manager.stateLock.unlock();
					if (manager.downloadFlag) 
					{
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--4");
						// send broadcast to main thread
						new Thread() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_HAS_DATA_FRAME_ERROR_INTERNAL);
								intent.putExtra("errors", "DataFram ERROR");
								manager.sendBroadcast(intent);
							}
						}.start();
					} 
					else 
					{
						if (manager.isExchanging) 
						{
							manager.isExchanging = false;
						}
						// send broadcast to main thread
						new Thread() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_HAS_DATA_FRAME_ERROR_INTERNAL);
								intent.putExtra("errors", "DataFram ERROR");
								manager.sendBroadcast(intent);
							}
						}.start();
					}
				}
				break;
			case 6: // shutting down
				// 取消定时器
				if (recvCommData.getCommand() == 83) 
				{
					// A reply with command 83, the command of the shutdown frame this case
					// resends, counts as success. The send timer is cancelled and
					// shutdownCondition is opened.
					AppLog.e(TAG, "shutdown success!");
					// cancell time
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.stateLock.unlock();
					manager.shutdownCondition.open();
				} 
				else 
				{
					AppLog.e(TAG, "shutdown failed!");
					// shutdownRetryCount is incremented before the test. Non-matching replies 1
					// and 2 resend the shutdown frame, and the third gives up and opens
					// shutdownCondition anyway.
					manager.shutdownRetryCount++;
					if (manager.shutdownRetryCount > 2) {
						// cancell time
						if (manager.sendTimer != null) {
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						manager.stateLock.unlock();
						manager.shutdownCondition.open();
					} 
					else 
					{
						// resend shutdown mark
						manager.sendTimeout = 1000;
						// sendTimeout was just set to 1000 ms on the manager. It keeps that value
						// for later sends until something else changes it.
						CommData shutDown = new CommData((byte) 83, null);
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						manager.sendTimer = new Timer();
						manager.sendTimer.schedule(manager. new TimeoutTask(),manager.sendTimeout);
						manager.sendFrame(shutDown);
						manager.stateLock.unlock();
					}
				}
				// This runs after either outcome, so a shutdown during a download always leaves
				// DOWNLOAD_ERROR, even on success.
				if (manager.downloadFlag) 
				{
					manager.downloadState = DownloadState.DOWNLOAD_ERROR;
					manager.downLoadCondition.open();
					AppLog.d(TAG, "mDownLoadCondition open--7");
				}
				break;
			case 5: // cancelling communication
				// Command 67 is the command of the cancel frame this case resends. A reply with it
				// calls stopResolve, cancels the send timer and broadcasts the cancel action. In a
				// download it also posts DOWNLOAD_ERROR.
				if (recvCommData.getCommand() == 67) 
				{
					AppLog.e(TAG, "cancel success!");
					// cancell time
					manager.stopResolve();
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.stateLock.unlock();
					if (manager.downloadFlag) {
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--5");
						// send broadcast to main thread
						new Thread() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_CANCEL_INTERNAL);
								manager.sendBroadcast(intent);
							}
						}.start();

					} 
					else 
					{
						// send broadcast to main thread
						new Thread() {
							@Override
							public void run() {
								try {
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} catch (Exception e) {
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_CANCEL_INTERNAL);
								manager.sendBroadcast(intent);
							}
						}.start();
					}
				} 
				else 
				{
					AppLog.e(TAG, "cancell failed!");
					// Same retry rule as shutdown. Non-matching replies 1 and 2 resend the cancel
					// frame with a 1000 ms timeout, and the third calls stopResolve and broadcasts
					// that the cancel failed.
					manager.cancelRetryCount++;
					if (manager.cancelRetryCount > 2) 
					{
						manager.stopResolve();
						// cancell time
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						manager.stateLock.unlock();
						if (manager.downloadFlag) 
						{
							manager.downloadState = DownloadState.DOWNLOAD_ERROR;
							manager.downLoadCondition.open();
							AppLog.d(TAG, "mDownLoadCondition open--6");
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_HAS_SEND_CANCEL_INTERNAL);
									intent.putExtra("errors", "can't cancel");
									manager.sendBroadcast(intent);
								}
							}.start();
						} 
						else 
						{
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_HAS_SEND_CANCEL_INTERNAL);
									intent.putExtra("errors", "can't cancel");
									manager.sendBroadcast(intent);
								}
							}.start();
						}
					} 
					else 
					{
						// resend cancel mark
						manager.sendTimeout = 1000;
						CommData cancelMarkFram = new CommData((byte) 67, null);
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						manager.sendTimer = new Timer();
						manager.sendTimer.schedule(manager. new TimeoutTask(),
								manager.sendTimeout);
						manager.sendFrame(cancelMarkFram);
						manager.stateLock.unlock();
					}
				}
				break;
			default:
				break;
			}
		} 
		else if (msg.arg1 == 20) 
		{
			// Holding reconnectLock means this teardown and any reconnect below do not overlap
			// with the timeout error path's own prepareReconnect and ReQueue, which take the same
			// monitor.
			AppLog.e(TAG, "ctrl thread--disconnect,deviceState="+ manager.getDeviceState());
			synchronized (manager.reconnectLock) 
			{
				switch (manager.getDeviceState()) 
				{
				// deviceStateTemp records the state at the moment the link was lost, and it
				// decides below whether a reconnect is tried. In states 2 to 5 with the device
				// already closed it is not updated, so it keeps its previous value.
				case 0:
					manager.deviceStateTemp = 0;
					manager.stateLock.unlock();
					break;
				case 1:
					// A loss while connecting ends the attempt: isConnecting is cleared and
					// connectCondition is opened.
					manager.isConnecting = false;
					manager.stateLock.unlock();
					manager.connectCondition.open();
					manager.deviceStateTemp = 1;
					break;
				case 2:
					// States 2 to 5 tear down the same way. They cancel the read and write
					// threads, drop the socket and stream, quit the resolve handler's looper,
					// cancel the send timer and quit this handler's own looper. The current call
					// finishes, but messages still queued here are not handled.
					if (manager.deviceOpened) 
					{
						if (manager.readThread != null) 
						{
							manager.readThread.cancel();
							manager.readThread = null;
						}
						if (manager.writeThread != null) 
						{
							manager.writeThread.cancel();
							manager.writeThread = null;
						}
						BluetoothCommManager.commSocket = null;
						manager.commStream = null;
						if (manager.resolveHandler != null) 
						{
							manager.resolveHandler.removeMessages(0);
							manager.resolveHandler.getLooper().quit();
							manager.resolveHandler = null;
							manager.resolveThread = null;
						}
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						getLooper().quit();
						manager.deviceStateTemp = 2;
						manager.stateLock.unlock();
					} 
					else 
					{
						AppLog.e(TAG, "already closed device");
						manager.stateLock.unlock();
					}
					break;
				case 3:
					if (manager.deviceOpened) 
					{
						if (manager.readThread != null) 
						{
							manager.readThread.cancel();
							manager.readThread = null;
						}
						if (manager.writeThread != null) 
						{
							manager.writeThread.cancel();
							manager.writeThread = null;
						}
						BluetoothCommManager.commSocket = null;
						manager.commStream = null;
						if (manager.resolveHandler != null) 
						{
							manager.resolveHandler.removeMessages(0);
							manager.resolveHandler.getLooper().quit();
							manager.resolveHandler = null;
							manager.resolveThread = null;
						}
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						AppLog.d(TAG, "send open 7");
						// The sending state also opens sendCondition, so a thread blocked on it is
						// released.
						manager.sendCondition.open();
						getLooper().quit();
						manager.stateLock.unlock();
						manager.deviceStateTemp = 3;
					} 
					else 
					{
						AppLog.e(TAG, "already closed device");
						manager.stateLock.unlock();
					}
					break;
				case 4:
					if (manager.deviceOpened) 
					{
						if (manager.readThread != null) 
						{
							manager.readThread.cancel();
							manager.readThread = null;
						}
						if (manager.writeThread != null) 
						{
							manager.writeThread.cancel();
							manager.writeThread = null;
						}
						BluetoothCommManager.commSocket = null;
						manager.commStream = null;
						if (manager.resolveHandler != null) 
						{
							manager.resolveHandler.removeMessages(0);
							manager.resolveHandler.getLooper().quit();
							manager.resolveHandler = null;
							manager.resolveThread = null;
						}
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						getLooper().quit();
						manager.stateLock.unlock();
						// 更新状态
						manager.deviceStateTemp = 4;
					} 
					else 
					{
						AppLog.e(TAG, "already closed device");
						manager.stateLock.unlock();
					}
					break;
				case 5:
					if (manager.deviceOpened) 
					{
						if (manager.readThread != null) 
						{
							manager.readThread.cancel();
							manager.readThread = null;
						}
						if (manager.writeThread != null) 
						{
							manager.writeThread.cancel();
							manager.writeThread = null;
						}
						BluetoothCommManager.commSocket = null;
						manager.commStream = null;
						if (manager.resolveHandler != null) 
						{
							manager.resolveHandler.removeMessages(0);
							manager.resolveHandler.getLooper().quit();
							manager.resolveHandler = null;
							manager.resolveThread = null;
						}
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						getLooper().quit();
						manager.stateLock.unlock();
						// 更新状态
						manager.deviceStateTemp = 5;
					} 
					else 
					{
						AppLog.e(TAG, "already closed device");
						manager.stateLock.unlock();
					}
					break;
				case 6:
					// A loss while shutting down counts as the end of the shutdown: the send timer
					// is cancelled and shutdownCondition is opened, with no thread teardown.
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.stateLock.unlock();
					manager.shutdownCondition.open();
					// 更新状态
					manager.deviceStateTemp = 6;
					break;
				default:
					break;
				}
				// Master-slave mode reconnects only if the link was lost while in state 3 or 4.
				// Any other recorded state broadcasts a disconnect and calls closeResource.
				if (manager.commMode == 0)
				{
					AppLog.d(TAG, "MODE_MASTERSLAVE--mDeviceState_temp ="
						+ manager.deviceStateTemp);
					if (manager.deviceStateTemp != 3
							&& manager.deviceStateTemp != 4) 
					{
						if (manager.commMode == 0) 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
							}
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
									intent.putExtra("unknownerror", "");
									manager.sendBroadcast(intent);
								}
							}.start();
						} 
						else if (manager.commMode == 1) 
						{
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
									manager.sendBroadcast(intent);
								}
							}.start();
						}
						// closeResource runs while reconnectLock is still held, after the
						// broadcast thread has been started.
						manager.closeResource();
					} 
					else if (manager.deviceStateTemp == 3 || manager.deviceStateTemp == 4) 
					{
						// deviceState_temp keeps the pre-loss state across prepareReconnect and
						// ReQueue. A negative result from ReQueue counts as a failed reconnect.
						int deviceState_temp = manager.deviceStateTemp;
						manager.prepareReconnect();
						boolean reQueue_ok = true;
						reQueue_ok = manager.ReQueue(manager.remoteDevice) >= 0;
						// On failure both timers are cancelled and a disconnect is reported.
						// During a download DOWNLOAD_ERROR is also posted.
						if (!reQueue_ok) 
						{
							// 取消定时发送
							if (manager.sendTimer != null) 
							{
								manager.sendTimer.cancel();
								manager.sendTimer = null;
							}
							if (manager.recvTimer != null) 
							{
								manager.recvTimer.cancel();
								manager.recvTimer = null;
							}
							if (manager.downloadFlag) 
							{
								manager.downloadState = DownloadState.DOWNLOAD_ERROR;
								manager.downLoadCondition.open();
								AppLog.d(TAG,
									"MODE_MASTERSLAVE--mDownLoadCondition open--8");
								// send broadcast to main thread
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
										manager.sendBroadcast(intent);
									}
								}.start();
							} 
							else 
							{
								if (manager.commMode == 0) 
								{
									if (manager.isExchanging) 
									{
										manager.isExchanging = false;
									}
									// send broadcast to main thread
									new Thread() 
									{
										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
											manager.sendBroadcast(intent);
										}
									}.start();
								} 
								else if (manager.commMode == 1) 
								{
									// send broadcast to main thread
									new Thread() 
									{
										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
											manager.sendBroadcast(intent);
										}

									}.start();
								}
							}
						}
						else 
						{
							AppLog.d(TAG,
									"MODE_MASTERSLAVE--reconnect successful--not send data again--");
							AppLog.d(TAG,
									"MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState="
											+ deviceState_temp);
							// After a successful reconnect the earlier state is restored. Only a
							// send in progress is repeated, using the usual back-by-8 counter and
							// a new timer. reconnected is then set, so the next send timeout takes
							// the post-reconnect branch instead of reconnecting again.
							manager.setDeviceState(deviceState_temp);
							if (deviceState_temp == 3) 
							{
								if (manager.lastSendData == null) 
								{
									AppLog.e(TAG,
										"MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
								} 
								else 
								{
									try 
									{
										// a NullPointerException here means the pending frame is unusable
										manager.lastSendData.getFrameNum();
										manager.setDeviceState(3);
										AppLog.e(TAG,
											"MODE_MASTERSLAVE--reconnect successful--timeout, resend data");
										int savedFrameNum = FrameCounter.getFrameNum();
										FrameCounter.setFrameNum((short) (savedFrameNum - 8));
										AppLog.e(TAG,"MODE_MASTERSLAVE--reconnect successful--resend data framNumber=" + FrameCounter.getFrameNum());
										if (manager.sendTimer != null) 
										{
											manager.sendTimer.cancel();
											manager.sendTimer = null;
										}
										manager.sendTimer = new Timer();
										manager.sendTimer
												.schedule(
														manager.new TimeoutTask(),
														manager.sendTimeout);
										manager.sendFrame(manager.lastSendData);
										FrameCounter.setFrameNum((short) savedFrameNum);
										manager.reconnected = true;
									} 
									catch (NullPointerException e) 
									{
										AppLog.e(TAG, "MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
									}
								}
							}
						}
					}
				}
				else if (manager.commMode == 1)
				{
					AppLog.d(TAG, "MODE_DUPLEX--mDeviceState_temp="+manager.deviceStateTemp);
					// Duplex mode reconnects only when the link was lost in state 3. A loss in any
					// other state, including state 4, broadcasts a disconnect and calls
					// closeResource.
					if (manager.deviceStateTemp == 3) 
					{
						// Same reconnect, state restore and resend sequence as in master-slave
						// mode above.
						int deviceState_temp = manager.deviceStateTemp;
						manager.prepareReconnect();
						boolean reQueue_ok = true;
						reQueue_ok = manager.ReQueue(manager.remoteDevice) >= 0;
						if (!reQueue_ok) 
						{
							// 取消定时发送
							if (manager.sendTimer != null) 
							{
								manager.sendTimer.cancel();
								manager.sendTimer = null;
							}
							if (manager.recvTimer != null) 
							{
								manager.recvTimer.cancel();
								manager.recvTimer = null;
							}
							if (manager.downloadFlag) 
							{
								manager.downloadState = DownloadState.DOWNLOAD_ERROR;
								manager.downLoadCondition.open();
								AppLog.d(TAG,"MODE_DUPLEX--mDownLoadCondition open--8");
								// send broadcast to main thread
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
										manager.sendBroadcast(intent);
									}
								}.start();
							} 
							else 
							{
								if (manager.commMode == 0) 
								{
									if (manager.isExchanging) 
									{
										manager.isExchanging = false;
									}
									// send broadcast to main thread
									new Thread() 
									{
										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
											manager.sendBroadcast(intent);
										}
									}.start();
								} 
								else if (manager.commMode == 1) 
								{
									// send broadcast to main thread
									new Thread() 
									{

										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
											manager.sendBroadcast(intent);
										}

									}.start();
								}
							}
						} 
						else 
						{
							AppLog.d(TAG,"MODE_DUPLEX--reconnect successful--not send data again--");
							AppLog.d(TAG,"MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,DeviceState="+ deviceState_temp);
							manager.setDeviceState(deviceState_temp);
							if (deviceState_temp == 3) 
							{
								if (manager.lastSendData == null) 
								{
									AppLog.e(TAG,"MODE_DUPLEX--reconnect successful--commdata==null--1");
								} 
								else 
								{
									try 
									{
										// a NullPointerException here means the pending frame is unusable
										manager.lastSendData.getFrameNum();
										manager.setDeviceState(3);
										AppLog.e(TAG,"MODE_DUPLEX--reconnect successful--timeout, resend data");
										int savedFrameNum = FrameCounter.getFrameNum();
										FrameCounter.setFrameNum((short) (savedFrameNum - 8));
										AppLog.e(TAG,"MODE_DUPLEX--reconnect successful--resend data framNumber="+ FrameCounter.getFrameNum());
										if (manager.sendTimer != null) 
										{
											manager.sendTimer.cancel();
											manager.sendTimer = null;
										}
										manager.sendTimer = new Timer();
										manager.sendTimer.schedule(
												manager.new TimeoutTask(),
												manager.sendTimeout);
										manager.sendFrame(manager.lastSendData);
										FrameCounter.setFrameNum((short) savedFrameNum);
										// 下面这个来判断是否重连接成功
										manager.reconnected = true;
									} 
									catch (NullPointerException e) 
									{
										AppLog.e(TAG,"MODE_DUPLEX--reconnect successful--commdata==null--2");
									}
								}
							}
						}
					} 
					else 
					{
						if (manager.commMode == 0) 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
							}
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
									manager.sendBroadcast(intent);
								}
							}.start();
						} 
						else if (manager.commMode == 1) 
						{
							new Thread() 
							{

								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
									manager.sendBroadcast(intent);
								}

							}.start();
						}
						manager.closeResource();
					}
				}
			}
		} 
		else 
		{
			// error code handler
			CommError mError = new CommError(8,
					"Unknown Error, call closeResource and open device again.");
			// The error code is stored as both code and sub-code. Only the message text is read
			// later, in the unknown-error broadcast of the receiving state.
			mError.setCode(msg.arg1);
			mError.setSubCode(msg.arg1);
			// frameNum stays 0 unless the frame-format branch below reads it from currentFrame. It
			// supplies the number for any NAK sent afterwards.
			int frameNum = 0;
			// 7 = wrong frame format
			if (msg.arg1 == 7) 
			{
				AppLog.e(TAG, "ctrlThead--FRAMEFORMAT ERROR,code=" + msg.arg1);
				// stateLock is released while parseLock is held, so this thread never holds both
				// at once, and it is taken again before the state switch. The parser is reset to
				// STX with empty buffers, a new FrameNumber and frameIndex 0, which drops any
				// partial frame.
				manager.stateLock.unlock();
				synchronized (manager.parseLock) 
				{
					manager.parseState = BluetoothCommManager.ParseState.STX;
					manager.frameBuffer.clear();
					manager.dataBuffer.clear();
					frameNum = manager.currentFrame.getFrameNum();
					AppLog.e(TAG, "ctrlThead--FRAMEFORMAT ERROR,frameNum ="+ frameNum);
					manager.currentFrame = new FrameNumber();
					manager.frameIndex = 0;
				}
				manager.stateLock.lock();
			}
			AppLog.d(TAG, "DeviceState=" + manager.getDeviceState());
			switch (manager.getDeviceState()) 
			{
			case 0:
				manager.stateLock.unlock();
				break;
			case 1:
				manager.stateLock.unlock();
				break;
			case 2: // STATE_CONNECTED
				if (msg.arg1 == 7) 
				{
					AppLog.d(TAG, "STATE_CONNECTED--lrcError="+ manager.lrcError);
					// A NAK is sent only when lrcError is set. It is numbered one past the bad
					// frame (frame 12 gives NAK 13), using the same save and restore of
					// FrameCounter as an ACK, and then lrcError is cleared. Other frame-format
					// errors are only dropped.
					if (manager.lrcError) 
					{
						AppLog.d(TAG,"STATE_CONNECTED--LRC ERROR,send NAK");
						// may send nak mark
						CommData nakFram = new CommData((byte) 78,null);
						int savedFrameNum = FrameCounter.getFrameNum();
						frameNum = frameNum + 1;
						FrameCounter.setFrameNum((short) frameNum);
						manager.sendFrame(nakFram);
						FrameCounter.setFrameNum((short) savedFrameNum);
						manager.lrcError = false;
					}
					manager.stateLock.unlock();
				} 
				else 
				{
					// 取消定时器
					if (manager.sendTimer != null) 
					{
						// Any other error while connected cancels the send timer and, during a
						// download, posts DOWNLOAD_ERROR.
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.stateLock.unlock();
					if (manager.downloadFlag)
					{
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--9");
					}
				}
				break;
			case 3: // STATE_SENDING
				// 14 = waiting for data timed out
				if (msg.arg1 == 14)
				{
					AppLog.d(TAG,
						"wait data timeout--state=STATE_SENDING");
					// send broadcast to main thread-inform upper level that
					// SendData time_out
					if (!manager.downloadFlag) 
					{
						// In master-slave mode a data-wait timeout is reported once per exchange,
						// because isExchanging is cleared here. The resend logic below still runs
						// for every error code in this state, not only for timeouts.
						if (manager.commMode == 0) 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
								// send broadcast to main thread
								new Thread() 
								{
									@Override
									public void run() 
									{
										try 
										{
											Instrumentation inst = new Instrumentation();
											inst.sendTextSync(null);
										} 
										catch (Exception e) 
										{
										}
										Intent intent = new Intent();
										intent.setAction(ConnectService.CONNECTROCEIVER_SENDDATA_TIME_OUT_INTERNAL);
										intent.putExtra("timeouterror","Send data wait Time out");
										manager.sendBroadcast(intent);
									}
								}.start();
							}
						}
					}
				}
				// For repeated send failures starting from zero counts: failures 1 to 3 resend
				// (resendCount 0 to 3), failure 4 reconnects and sets reconnected, failure 5
				// resends once more (reconnectResendCount 0 to 1), and failure 6 gives up. A
				// matching ACK resets these counters and the flag.
				if (manager.resendCount < 3 && !manager.reconnected) 
				{
					// resend data
					AppLog.e(TAG, "timeout, resend data");
					int savedFrameNum = FrameCounter.getFrameNum();
					FrameCounter.setFrameNum((short) (savedFrameNum - 8));
					AppLog.e(TAG, "resend data framNumber="+ FrameCounter.getFrameNum());
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.sendTimer = new Timer();
					manager.sendTimer.schedule(manager. new TimeoutTask(),manager.sendTimeout);
					manager.sendFrame(manager.lastSendData);
					FrameCounter.setFrameNum((short) savedFrameNum);
					manager.resendCount++;
				} 
				else if (!manager.reconnected) 
				// 超时重传次数达到3，尝试重连
				{
					manager.resendCount = 0;
					manager.stopResolve();
					AppLog.d(TAG,"STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
					AppLog.d(TAG, "send open 7");
					manager.sendCondition.open();
					// The lock is dropped around prepareReconnect and ReQueue, which run under
					// reconnectLock. It is taken again on both outcomes, so the unlock at the end
					// of the case stays balanced.
					manager.stateLock.unlock();
					boolean reQueue_ok = true;
					synchronized (manager.reconnectLock) 
					{
						manager.prepareReconnect();
						reQueue_ok = manager.ReQueue(manager.remoteDevice) >= 0;
					}
					if (!reQueue_ok) 
					{
						manager.stateLock.lock();
						// 取消定时发送
						if (manager.sendTimer != null) 
						{
							manager.sendTimer.cancel();
							manager.sendTimer = null;
						}
						if (manager.recvTimer != null) 
						{
							manager.recvTimer.cancel();
							manager.recvTimer = null;
						}
						if (manager.downloadFlag) 
						{
							manager.downloadState = DownloadState.DOWNLOAD_ERROR;
							manager.downLoadCondition.open();
							AppLog.d(TAG,"mDownLoadCondition open--10");
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_HAS_NETWORK_ERROR_INTERNAL);
									manager.sendBroadcast(intent);
								}
							}.start();
						} 
						else 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
							}
							new Thread() {
								@Override
								public void run() {
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_HAS_NETWORK_ERROR_INTERNAL);
									manager.sendBroadcast(intent);
								}
							}.start();
						}
					} 
					else 
					{
						manager.stateLock.lock();
						// The pending frame is resent only if the device is open after the
						// reconnect. Otherwise reconnected stays false and resendCount is already
						// 0, so the next failure starts the resend tiers over.
						if (manager.deviceOpened) 
						{
							// resend data
							manager.setDeviceState(3);
							AppLog.e(TAG, "reconnect successful--timeout, resend data");
							int savedFrameNum = FrameCounter.getFrameNum();
							FrameCounter.setFrameNum((short) (savedFrameNum - 8));
							AppLog.e(TAG,"reconnect successful--resend data framNumber="+ FrameCounter.getFrameNum());
							if (manager.sendTimer != null) 
							{
								manager.sendTimer.cancel();
								manager.sendTimer = null;
							}
							manager.sendTimer = new Timer();
							manager.sendTimer.schedule(manager. new TimeoutTask(),manager.sendTimeout);
							manager.sendFrame(manager.lastSendData);
							FrameCounter.setFrameNum((short) savedFrameNum);
							AppLog.d(TAG,"set reconnected=true--1");
							manager.reconnected = true;
						}
					}
				}
				else if (manager.reconnectResendCount >= 1) 
				{
					// Giving up sets the state to 0, clears reconnected, cancels both timers,
					// quits broadcastThreadConnect and unregisters the connection-state receiver
					// before reporting a disconnect.
					manager.reconnectResendCount = 0;
					manager.stopResolve();
					AppLog.d(TAG,"STATE_SEND-reconnect--send reach max 2");
					manager.sendCondition.open();
					manager.setDeviceState(0);
					manager.reconnected = false;
					// 取消定时发送
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					if (manager.recvTimer != null) 
					{
						manager.recvTimer.cancel();
						manager.recvTimer = null;
					}
					if (manager.broadcastThreadConnect != null)
					{
						manager.broadcastThreadConnect.quit();
						manager.broadcastThreadConnect = null;
					} 
					else 
					{
						AppLog.d(TAG, "broadcastThreadConnect=null");
					}
					AppLog.d(TAG,"ctrlThread()--ConnectStateReceiverRegistered="										+ BluetoothCommManager.connectStateReceiverRegistered);
					// The registration flag is cleared only after a successful unregister. An
					// IllegalArgumentException, which unregisterReceiver throws for a receiver
					// that is not registered, is logged and leaves the flag set.
					if (BluetoothCommManager.connectStateReceiverRegistered)
					{
						try 
						{
							BluetoothCommManager.context.unregisterReceiver(BluetoothCommManager.connectStateReceiver);
							BluetoothCommManager.connectStateReceiverRegistered = false;
						} 
						catch (IllegalArgumentException e) 
						{
							AppLog.d(TAG,"Receiver not registered--14--");
						} 
						catch (Exception e) 
						{
							AppLog.d(TAG,"--unknown Exception catched--60--");
						}
					}
					AppLog.e(TAG,"reconnect--send reach max 2, set STATE_DISCONNECT");

					if (manager.downloadFlag) 
					{
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG,"mDownLoadCondition open--11");
						// send broadcast to main thread
						new Thread() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
								intent.putExtra("reconnecterror",
										"Send data time out and reconnect timeout");
								manager.sendBroadcast(intent);
							}
						}.start();
					} 
					else 
					{
						if (manager.isExchanging) 
						{
							manager.isExchanging = false;
						}
						// send broadcast to main thread
						new Thread() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} 
								catch (Exception e) 
								{
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_BLUETOOTH_DISCONNECT_INTERNAL);
								manager.sendBroadcast(intent);
							}
						}.start();
					}
					// closeResource is called without stateLock held. The lock is then taken again
					// so the unlock after this branch matches.
					manager.stateLock.unlock();
					manager.closeResource();
					manager.stateLock.lock();
				} 
				else 
				{
					// The single resend allowed after a reconnect. It is counted in
					// reconnectResendCount, so the next failure reaches the give-up branch above.
					AppLog.e(TAG,"reconnect successful--timeout, resend data");
					int savedFrameNum = FrameCounter.getFrameNum();
					FrameCounter.setFrameNum((short) (savedFrameNum - 8));
					AppLog.e(TAG,"reconnect successful--resend data framNumber="+ FrameCounter.getFrameNum());
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.sendTimer = new Timer();
					manager.sendTimer.schedule(manager. new TimeoutTask(),manager.sendTimeout);
					manager.sendFrame(manager.lastSendData);
					FrameCounter.setFrameNum((short) savedFrameNum);
					manager.reconnectResendCount++;
				}
				manager.stateLock.unlock();
				break;
			case 6: // shutting down
				AppLog.e(TAG, "shutdown failed!");
				// Any error while shutting down counts as a failed reply and shares
				// shutdownRetryCount with non-matching replies. The first two errors resend, and
				// the third gives up, which also cancels the receive timer here.
				manager.shutdownRetryCount++;
				if (manager.shutdownRetryCount > 2) 
				{
					// cancell time
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					if (manager.recvTimer != null) 
					{
						manager.recvTimer.cancel();
						manager.recvTimer = null;
					}
					manager.stateLock.unlock();
					manager.shutdownCondition.open();
					if (manager.downloadFlag) {
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--15");
					} else {
						if (manager.isExchanging) {
							manager.isExchanging = false;
						}
					}
				}
				else 
				{
					// resend shutdown mark
					manager.sendTimeout = 1000;
					CommData shutDown = new CommData((byte) 83, null);
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.sendTimer = new Timer();
					manager.sendTimer.schedule(manager. new TimeoutTask(),
							manager.sendTimeout);
					manager.sendFrame(shutDown);
					manager.stateLock.unlock();
				}
				break;
			case 5: // cancelling communication
				AppLog.e(TAG, "cancel failed!");
				// Errors while cancelling share cancelRetryCount with non-matching cancel replies.
				// The first two resend the cancel frame with a 1000 ms timeout, and the third
				// calls stopResolve and broadcasts that the cancel failed.
				manager.cancelRetryCount++;
				if (manager.cancelRetryCount > 2) {
					// cancell time
					manager.stopResolve();
					if (manager.sendTimer != null) {
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					if (manager.recvTimer != null) {
						manager.recvTimer.cancel();
						manager.recvTimer = null;
					}
					manager.stateLock.unlock();
					if (manager.downloadFlag) {
						manager.downloadState = DownloadState.DOWNLOAD_ERROR;
						manager.downLoadCondition.open();
						AppLog.d(TAG, "mDownLoadCondition open--14");
						// send broadcast to main thread
						new Thread() {

							public void run() {
								try {
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} catch (Exception e) {
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_HAS_SEND_CANCEL_INTERNAL);
								intent.putExtra("errors", "can't cancel");
								manager.sendBroadcast(intent);
							}
						}.start();
					} else {
						if (manager.isExchanging) {
							manager.isExchanging = false;
						}
						new Thread() {
							@Override
							public void run() {
								try {
									Instrumentation inst = new Instrumentation();
									inst.sendTextSync(null);
								} catch (Exception e) {
								}
								Intent intent = new Intent();
								intent.setAction(ConnectService.CONNECTROCEIVER_HAS_SEND_CANCEL_INTERNAL);
								intent.putExtra("errors", "can't cancel");
								manager.sendBroadcast(intent);
							}
						}.start();
					}
				} else {
					// resend cancel mark
					manager.sendTimeout = 1000;
					CommData cancelMarkFram = new CommData((byte) 67, null);
					if (manager.sendTimer != null) {
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					manager.sendTimer = new Timer();
					manager.sendTimer.schedule(
							manager. new TimeoutTask(),
							manager.sendTimeout);
					manager.sendFrame(cancelMarkFram);
					manager.stateLock.unlock();
				}
				break;
			case 4: // STATE_RECVING
				// Frame-format errors while receiving are handled as in state 2: a NAK one past
				// the bad frame if lrcError is set, otherwise nothing, and the receive goes on.
				if (msg.arg1 == 7) 
				{
					AppLog.d(TAG, "STATE_RECVING--lrcError=" + manager.lrcError);
					if (manager.lrcError) 
					{
						AppLog.d(TAG, "STATE_RECVING--LRC ERROR,send NAK");
						// may send nak mark
						CommData nakFram = new CommData((byte) 78, null);
						int savedFrameNum = FrameCounter.getFrameNum();
						frameNum = frameNum + 1;
						FrameCounter.setFrameNum((short) frameNum);
						manager.sendFrame(nakFram);
						FrameCounter.setFrameNum((short) savedFrameNum);
						manager.lrcError = false;
					}
					manager.stateLock.unlock();
				} 
				else 
				{
					// Any other error ends the receive. stopResolve is called and both timers are
					// cancelled before the lock is released.
					manager.stopResolve();
					// 取消定时器
					if (manager.sendTimer != null) 
					{
						manager.sendTimer.cancel();
						manager.sendTimer = null;
					}
					if (manager.recvTimer != null) 
					{
						manager.recvTimer.cancel();
						manager.recvTimer = null;
					}
					manager.stateLock.unlock();
					// During a download, a data-wait timeout posts DOWNLOAD_TIMEOUT. Otherwise a
					// receive-timeout broadcast is sent only while a master-slave exchange is in
					// progress, and duplex mode sends none. Other codes post DOWNLOAD_ERROR or
					// send an unknown-error broadcast.
					if (msg.arg1 == 14) 
					{
						AppLog.d(TAG,"wait data timeout--state=STATE_RECVING");
						if (manager.downloadFlag) 
						{
							manager.downloadState = DownloadState.DOWNLOAD_TIMEOUT;
							manager.downLoadCondition.open();
							AppLog.d(TAG, "mDownLoadCondition open--12");

						} 
						else 
						{
							AppLog.d(TAG, "ctrlThead:timeout,commMode="+ manager.commMode+ ",isExchanging="+ manager.isExchanging);
							if (manager.commMode == 0) 
							{
								if (manager.isExchanging) 
								{
									manager.isExchanging = false;
									new Thread() 
									{
										@Override
										public void run() 
										{
											try 
											{
												Instrumentation inst = new Instrumentation();
												inst.sendTextSync(null);
											} 
											catch (Exception e) 
											{
											}
											Intent intent = new Intent();
											intent.setAction(ConnectService.CONNECTROCEIVER_RECVDATA_TIME_OUT_INTERNAL);
											manager.sendBroadcast(intent);
										}
									}.start();
								}
							}
						}
					} 
					else 
					{
						if (manager.downloadFlag)
						{
							manager.downloadState = DownloadState.DOWNLOAD_ERROR;
							manager.downLoadCondition.open();
							AppLog.d(TAG, "mDownLoadCondition open--13");
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									} 
									catch (Exception e) 
									{
									}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_UNKNOWN_ERROR_INTERNAL);
									intent.putExtra("unknownerror","Unknown error");
									manager.sendBroadcast(intent);
								}
							}.start();
						} 
						else 
						{
							if (manager.isExchanging) 
							{
								manager.isExchanging = false;
							}
							// send broadcast to main thread
							new Thread() 
							{
								@Override
								public void run() 
								{
									try 
									{
										Instrumentation inst = new Instrumentation();
										inst.sendTextSync(null);
									}
									catch (Exception e)
									{}
									Intent intent = new Intent();
									intent.setAction(ConnectService.CONNECTROCEIVER_UNKNOWN_ERROR_INTERNAL);
									// mError is effectively final, so the thread can read its
									// message text after handleMessage has returned.
									intent.putExtra("unknownerror",mError.getMassage());
									manager.sendBroadcast(intent);
								}
							}.start();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	}
