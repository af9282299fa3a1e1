/*
 * Runs on the control thread's looper and drives the link protocol for the display reached through
 * owner.display: received frames, disconnect notices and error codes arrive as Message.arg1 and
 * are dispatched by the current device state. handleMessage takes display.stateLock on entry and
 * the branches for states 0 to 4 each release it, so any new path must unlock before it returns.
 * Acks and NAKs are stamped by briefly setting the shared FrameCounter, and unacknowledged data is
 * resent from lastSendData up to three times before giving up. Results reach a download waiter
 * through downloadState followed by downloadCondition.open(). UnpackHandler posts arg1 7 here when
 * a frame fails to parse.
 */
package com.landicorp.download;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class CtrlHandler extends Handler
{
	/**
	 * Control thread whose display field holds all the protocol state this handler reads and
	 * changes; it is fixed at construction.
	 */
	final GridDisplayType.CtrlThread owner;

	/**
	 * The no-argument Handler constructor binds to the looper of the constructing thread, so that
	 * thread needs a prepared looper or construction throws, and every message runs on it.
	 */
	CtrlHandler(GridDisplayType.CtrlThread ctrlThread)
	{
		super();
		this.owner = ctrlThread;
	}

	/**
	 * arg1 selects the event: 0 carries a received CommData in obj, 20 is a disconnect, and any
	 * other value is an error code handled by device state.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		LogUtil.error("landiDownload", "CtrlThread handleMessage result:" + msg.arg1);
		this.owner.display.stateLock.lock();
		LogUtil.error("landiDownload", "CtrlThread  lock 1");
		if (msg.arg1 == 0)
		{
			CommData recvCommData = (CommData)msg.obj;
			if (recvCommData == null)
			{
				LogUtil.error("landiDownload", "recvCommData==null");
			}

			LogUtil.error("landiDownload", "Device state:" + this.owner.display.getDeviceState());
			switch (this.owner.display.getDeviceState())
			{
				// States 0, 1 and 2 drop a received frame and only release the lock.
				case 0:
					this.owner.display.stateLock.unlock();
			
					break;
				case 1:
					this.owner.display.stateLock.unlock();
			
					break;
				case 2:
					this.owner.display.stateLock.unlock();
			
					break;
				case 3:
					// In duplex mode a data frame that arrives while sending is taken, acknowledged
					// and delivered without leaving state 3.
					if ((this.owner.display.commMode == 1) && (recvCommData.getCommand() == 'D'))
					{
						LogUtil.info("landiDownload", "in state_sending--MODE_DUPLEX--receive data");

						this.owner.display.recvFrameNum = recvCommData.getFrameNum();
						LogUtil.info("landiDownload", "recvData framNum=" + this.owner.display.recvFrameNum);
						byte[] rawData = new byte[recvCommData.getData().size()];
						for (int i = 0; i < recvCommData.getData().size(); i++)
						{
							rawData[i] = recvCommData.getData().get(i);
						}

						// acknowledge with the frame number following the received one
						CommData recvCommDataAck = new CommData((byte)65, null);
						// Setting the counter only around sendCommData and restoring it afterwards
						// keeps the ack's number out of the data sequence; for received frame 41
						// the ack goes out as 42, then the counter returns to its saved value.
						int lastFrameNum = FrameCounter.get();
						FrameCounter.set((short)(this.owner.display.recvFrameNum + 1));

						this.owner.display.sendCommData(recvCommDataAck);
						FrameCounter.set((short)lastFrameNum);
						// A repeated frame number is still acked, so the peer gets its ack again,
						// but its data is not delivered a second time.
						if (this.owner.display.recvFrameNum != this.owner.display.lastRecvFrameNum)
						{
							this.owner.display.lastRecvFrameNum = this.owner.display.recvFrameNum;
							// A new frame is delivered as in state 4.
							if (this.owner.display.downloadFlag)
							{
								// recvBuffer must be at least as long as the frame data or
								// arraycopy throws.
								System.arraycopy(rawData, 0, this.owner.display.recvBuffer, 0, rawData.length);
								this.owner.display.recvLength = rawData.length;
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_RECEIVE;
								this.owner.display.downloadCondition.open();
							}
						}
						else
						{
							LogUtil.info("landiDownload", "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
						}
						this.owner.display.stateLock.unlock();
						break;
					}
					else if (recvCommData.getCommand() == 'A')
					{
						LogUtil.debug("landiDownload", "received ACK:FrameNum=" + recvCommData.getFrameNum() + ",last send data framNUM=" + (FrameCounter.get() - 8));
						// The counter minus 8 is taken as the number of the last data sent, and a
						// matching ack carries that number plus one; for example, counter 100
						// expects ack 93.
						boolean breturn = false;
						// the frame number of the last sent data wraps around at 65536
						if ((FrameCounter.get() >= 0) && (FrameCounter.get() <= 7))
						{
							// Example: counter 3 gives last 65531, so only ack 65532 matches;
							// counter 7 gives last 65535, so the ack must be 0 because frame
							// numbers wrap.
							int last = 65536 + FrameCounter.get() - 8;

							if ((recvCommData.getFrameNum() == 0) && (last == 65535))
							{
								breturn = true;
							}
							else if (recvCommData.getFrameNum() == last + 1)
							{
								breturn = true;
							}
						}
						else if (recvCommData.getFrameNum() == FrameCounter.get() - 8 + 1)
						{
							breturn = true;
						}

						if (breturn)
						{
							// A good ack clears both retry counters, stops the resend timer and
							// moves to state 4, then opens sendCondition to release the waiting
							// sender.
							this.owner.display.resendCount = 0;
							this.owner.display.wrongAckCount = 0;
							this.owner.display.waitingAck = false;
							this.owner.display.setDeviceState(4);
							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							LogUtil.debug("landiDownload", "send open 2");
							this.owner.display.sendCondition.open();
							this.owner.display.resendCount = 0;
							if (this.owner.display.downloadFlag)
							{
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_SEND_OK;
								// With notifyOnSendOk false, DOWNLOAD_SEND_OK is only recorded and
								// the download waiter is not woken.
								if (this.owner.display.notifyOnSendOk)
								{
									this.owner.display.downloadCondition.open();
									LogUtil.info("landiDownload", "mDownLoadCondition open--0");
								}
							}
						}
						else if (this.owner.display.wrongAckCount < 3)
						{
							// A resend happens while wrongAckCount is 0, 1 or 2; the fourth wrong
							// ack in a row ends the exchange below.
							LogUtil.error("landiDownload", "received wrong ACK, resend data");

							// resend the last data with its original frame number
							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(lastFrameNum - 8));
							LogUtil.error("landiDownload", "resend data framNumber=" + FrameCounter.get());
							// Any pending timer is cancelled first so only one TimeoutTask is
							// scheduled at a time, and the new one is armed before the resend goes
							// out.
							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							this.owner.display.resendTimer = new Timer();
							this.owner.display.resendTimer.schedule(this.owner.display.new TimeoutTask(), this.owner.display.resendTimeout);

							// Sent while the counter holds the saved value minus 8; restoring it
							// afterwards leaves the next new frame's number unchanged.
							this.owner.display.sendCommData(this.owner.display.lastSendData);

							FrameCounter.set((short)lastFrameNum);
							this.owner.display.wrongAckCount += 1;
						}
						else
						{
							// Giving up resets the counter, calls stopResolve, releases the sender
							// and reports DOWNLOAD_ERROR when a download is active.
							this.owner.display.wrongAckCount = 0;
							this.owner.display.stopResolve();

							LogUtil.debug("landiDownload", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
							LogUtil.debug("landiDownload", "send open 9");
							this.owner.display.sendCondition.open();
							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							if (this.owner.display.downloadFlag)
							{
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;
								this.owner.display.downloadCondition.open();
								LogUtil.info("landiDownload", "mDownLoadCondition open--1");

								new WrongAckErrorThread(this).start();
							}
						}
					}
					else if (recvCommData.getCommand() == 'N')
					{
						// NAKs share resendCount with the timeout path in the error branch, so
						// NAKs and timeouts together allow three resends until a good ack resets
						// the count.
						if (this.owner.display.resendCount < 3)
						{
							LogUtil.error("landiDownload", "received NAK, resend data");

							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(lastFrameNum - 8));
							LogUtil.error("landiDownload", "resend data framNumber=" + FrameCounter.get());
							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							this.owner.display.resendTimer = new Timer();
							this.owner.display.resendTimer.schedule(this.owner.display.new TimeoutTask(), this.owner.display.resendTimeout);

							this.owner.display.sendCommData(this.owner.display.lastSendData);
							FrameCounter.set((short)lastFrameNum);
							this.owner.display.resendCount += 1;
						}
						else
						{
							// Unlike the wrong-ack path, this one also cancels recvTimer.
							this.owner.display.resendCount = 0;
							this.owner.display.stopResolve();

							LogUtil.debug("landiDownload", "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
							LogUtil.debug("landiDownload", "send open 3");
							this.owner.display.sendCondition.open();
							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							if (this.owner.display.recvTimer != null)
							{
								this.owner.display.recvTimer.cancel();
								this.owner.display.recvTimer = null;
							}
							if (this.owner.display.downloadFlag)
							{
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;
								this.owner.display.downloadCondition.open();
								LogUtil.info("landiDownload", "mDownLoadCondition open--2");

								new NakErrorThread(this).start();
							}
						}
					}
					else if ((recvCommData.getCommand() == 'D') || (recvCommData.getCommand() == 'M'))
					{
						LogUtil.info("landiDownload", "received data or message in sending state");
						// Without duplex, only a data frame repeating the last received number is
						// acked again, so the peer receives its ack once more; every other data or
						// message frame here is dropped.
						if ((recvCommData.getCommand() == 'D') && (this.owner.display.lastRecvFrameNum == recvCommData.getFrameNum()))
						{
							CommData recvCommDataAck = new CommData((byte)65, null);
							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(this.owner.display.recvFrameNum + 1));

							this.owner.display.sendCommData(recvCommDataAck);
							FrameCounter.set((short)lastFrameNum);
						}
					}
					else if (recvCommData.getCommand() == 'P')
					{
						LogUtil.info("landiDownload", "receive paramater fram in sending state,abandon");
					}
					else
					{
						LogUtil.info("landiDownload", "unknoe commond,abandon...");
					}
					this.owner.display.stateLock.unlock();
					break;
				case 4:
					if (recvCommData == null)
					{
						LogUtil.info("landiDownload", "recvCommData==null in ctrl thread");
						this.owner.display.stateLock.unlock();
						break;
					}

					if (recvCommData.getData() == null)
					{
						LogUtil.info("landiDownload", "recvCommData.getData()==null in ctrl thread");
					}
					LogUtil.info("landiDownload", "SUCCESS STATE_RECVING");

					this.owner.display.recvFrameNum = recvCommData.getFrameNum();
					LogUtil.info("landiDownload", "SUCCESS STATE_RECVING,FrameNum= " + this.owner.display.recvFrameNum);
					// Data, message and any other command are handled here; 'A', 'N' and 'P' fall
					// to the final else branch.
					if ((recvCommData.getCommand() != 'A') && (recvCommData.getCommand() != 'N') && (recvCommData.getCommand() != 'P'))
					{
						if (recvCommData.getCommand() == 'D')
						{
							if (this.owner.display.lastStateIsConnected)
							{
								LogUtil.info("landiDownload", "lastStateIsConnected=true,set it false--2");
								this.owner.display.lastStateIsConnected = false;
							}
							byte[] rawData = new byte[recvCommData.getData().size()];
							for (int i = 0; i < recvCommData.getData().size(); i++)
							{
								rawData[i] = recvCommData.getData().get(i);

								// recvBuffer is filled before the duplicate check below, so a
								// repeated frame rewrites it with the same bytes, while recvLength
								// is set only for a new frame.
								if (this.owner.display.downloadFlag)
								{
									this.owner.display.recvBuffer[i] = recvCommData.getData().get(i);
								}
							}

							CommData recvCommDataAck = new CommData((byte)65, null);
							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(this.owner.display.recvFrameNum + 1));

							this.owner.display.sendCommData(recvCommDataAck);
							FrameCounter.set((short)lastFrameNum);
							// The ack above goes out even for a duplicate, and stopResolve is
							// still called, but the frame is not handed to the download waiter.
							if (this.owner.display.recvFrameNum == this.owner.display.lastRecvFrameNum)
							{
								LogUtil.info("landiDownload", "received same fram,but we have received it last time,abandon it now");
								this.owner.display.stopResolve();
								this.owner.display.stateLock.unlock();
								return;
							}
							this.owner.display.lastRecvFrameNum = this.owner.display.recvFrameNum;
							this.owner.display.stopResolve();
							if (this.owner.display.recvTimer != null)
							{
								this.owner.display.recvTimer.cancel();
								this.owner.display.recvTimer = null;
							}
							this.owner.display.stateLock.unlock();

							LogUtil.info("landiDownload", "downloadFlag=" + this.owner.display.downloadFlag + ",commMode=" + this.owner.display.commMode);
							// stateLock is already released here, so the download fields are
							// written and downloadCondition is opened outside the lock.
							if (this.owner.display.downloadFlag)
							{
								this.owner.display.recvLength = rawData.length;
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_RECEIVE;

								this.owner.display.downloadCondition.open();
								LogUtil.info("landiDownload", "mDownLoadCondition open--3");
							}
						}
						else if (recvCommData.getCommand() == 'M')
						{
							if (this.owner.display.lastStateIsConnected)
							{
								LogUtil.info("landiDownload", "lastStateIsConnected=true,set it false--3");
								this.owner.display.lastStateIsConnected = false;
							}

							byte[] rawData = new byte[recvCommData.getData().size()];
							for (int i = 0; i < recvCommData.getData().size(); i++)
							{
								rawData[i] = recvCommData.getData().get(i);
							}

							// A message frame during a download ends it with DOWNLOAD_ERROR after
							// both timers are cancelled; outside a download it is only dropped.
							if (this.owner.display.downloadFlag)
							{
								if (this.owner.display.resendTimer != null)
								{
									this.owner.display.resendTimer.cancel();
									this.owner.display.resendTimer = null;
								}
								if (this.owner.display.recvTimer != null)
								{
									this.owner.display.recvTimer.cancel();
									this.owner.display.recvTimer = null;
								}
								this.owner.display.stopResolve();
								this.owner.display.stateLock.unlock();

								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;

								this.owner.display.downloadCondition.open();
								LogUtil.info("landiDownload", "mDownLoadCondition open--333");

								new MessageFrameErrorThread(this).start();
							}
							else
							{
								this.owner.display.stateLock.unlock();
							}
						}
						else
						{
							// Any other command counts as an unknown frame: timers stop,
							// stopResolve runs, and an active download ends with DOWNLOAD_ERROR.
							if (this.owner.display.lastStateIsConnected)
							{
								LogUtil.info("landiDownload", "lastStateIsConnected=true,set it false--4");
								this.owner.display.lastStateIsConnected = false;
							}

							if (this.owner.display.resendTimer != null)
							{
								this.owner.display.resendTimer.cancel();
								this.owner.display.resendTimer = null;
							}
							if (this.owner.display.recvTimer != null)
							{
								this.owner.display.recvTimer.cancel();
								this.owner.display.recvTimer = null;
							}
							this.owner.display.stopResolve();
							this.owner.display.stateLock.unlock();

							if (this.owner.display.downloadFlag)
							{
								this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;

								this.owner.display.downloadCondition.open();
								LogUtil.info("landiDownload", "mDownLoadCondition open--4");

								new UnknownFrameErrorThread(this).start();
							}
						}
					}
					else
					{
						LogUtil.info("landiDownload", "COMMAND/NAK/PARAMATER ABANDON");
						// Only while lastStateIsConnected is set does an 'A', 'N' or 'P' frame
						// move the device back to state 2.
						if (this.owner.display.lastStateIsConnected)
						{
							LogUtil.info("landiDownload", "lastStateIsConnected=true,set it false--1");
							this.owner.display.lastStateIsConnected = false;
							this.owner.display.setDeviceState(2);
						}
						this.owner.display.stateLock.unlock();
					}
					break;
			}
		}
		else if (msg.arg1 == 20)
		{
			// closedState records which state, 0 to 4, the device was in when the disconnect was
			// handled, unless deviceOpened is already false.
			LogUtil.error("landiDownload", "ctrl thread--disconnect,deviceState=" + this.owner.display.getDeviceState());
			switch (this.owner.display.getDeviceState())
			{
				case 0:
					this.owner.display.closedState = 0;
					this.owner.display.stateLock.unlock();
			
					break;
				case 1:
					// Clearing connecting and opening connectCondition wakes whatever waits on the
					// connect attempt.
					this.owner.display.connecting = false;
					this.owner.display.stateLock.unlock();
			
					this.owner.display.connectCondition.open();
			
					this.owner.display.closedState = 1;
					break;
				case 2:
					// With deviceOpened false nothing is torn down and closedState is left
					// unchanged.
					if (!this.owner.display.deviceOpened)
					{
						LogUtil.error("landiDownload", "already closed device");
						this.owner.display.stateLock.unlock();
						return;
					}

					if (this.owner.display.recvWorker != null)
					{
						this.owner.display.recvWorker.close();
						this.owner.display.recvWorker = null;
					}
					if (this.owner.display.sendWorker != null)
					{
						this.owner.display.sendWorker.close();
						this.owner.display.sendWorker = null;
					}

					// Nulling the static ctrlHandler makes UnpackHandler skip reporting errors
					// here; pending what 0 messages on dataHandler are removed before its looper
					// quits.
					GridDisplayType.ctrlHandler = null;
					this.owner.display.listener = null;
					if (this.owner.display.dataHandler != null)
					{
						this.owner.display.dataHandler.removeMessages(0);
						this.owner.display.dataHandler.getLooper().quit();
						this.owner.display.dataHandler = null;
						this.owner.display.dataThread = null;
					}
					if (this.owner.display.resendTimer != null)
					{
						this.owner.display.resendTimer.cancel();
						this.owner.display.resendTimer = null;
					}

					// Quitting this handler's own looper ends the control thread's message loop,
					// and messages still queued are discarded.
					getLooper().quit();

					this.owner.display.closedState = 2;
					this.owner.display.stateLock.unlock();
					break;
				case 3:
					if (!this.owner.display.deviceOpened)
					{
						LogUtil.error("landiDownload", "already closed device");
						this.owner.display.stateLock.unlock();
						return;
					}

					if (this.owner.display.recvWorker != null)
					{
						this.owner.display.recvWorker.close();
						this.owner.display.recvWorker = null;
					}
					if (this.owner.display.sendWorker != null)
					{
						this.owner.display.sendWorker.close();
						this.owner.display.sendWorker = null;
					}

					GridDisplayType.ctrlHandler = null;
					this.owner.display.listener = null;
					if (this.owner.display.dataHandler != null)
					{
						this.owner.display.dataHandler.removeMessages(0);
						this.owner.display.dataHandler.getLooper().quit();
						this.owner.display.dataHandler = null;
						this.owner.display.dataThread = null;
					}
					if (this.owner.display.resendTimer != null)
					{
						this.owner.display.resendTimer.cancel();
						this.owner.display.resendTimer = null;
					}

					LogUtil.info("landiDownload", "send open 7");
					// State 3 also opens sendCondition so a sender waiting on an ack is not left
					// blocked.
					this.owner.display.sendCondition.open();

					getLooper().quit();

					this.owner.display.stateLock.unlock();
					this.owner.display.closedState = 3;
					break;
				case 4:
					if (!this.owner.display.deviceOpened)
					{
						LogUtil.error("landiDownload", "already closed device");
						this.owner.display.stateLock.unlock();
						return;
					}

					if (this.owner.display.recvWorker != null)
					{
						this.owner.display.recvWorker.close();
						this.owner.display.recvWorker = null;
					}
					if (this.owner.display.sendWorker != null)
					{
						this.owner.display.sendWorker.close();
						this.owner.display.sendWorker = null;
					}

					GridDisplayType.ctrlHandler = null;
					this.owner.display.listener = null;
					if (this.owner.display.dataHandler != null)
					{
						this.owner.display.dataHandler.removeMessages(0);
						this.owner.display.dataHandler.getLooper().quit();
						this.owner.display.dataHandler = null;
						this.owner.display.dataThread = null;
					}
					if (this.owner.display.resendTimer != null)
					{
						this.owner.display.resendTimer.cancel();
						this.owner.display.resendTimer = null;
					}

					getLooper().quit();

					this.owner.display.stateLock.unlock();
					this.owner.display.closedState = 4;
			}
		}
		else
		{
			// numBeforeErr stays 0 unless arg1 is 7, where it takes the number of the frame being
			// parsed when the error came.
			int numBeforeErr = 0;
			ErrorInfo unSupportError = new ErrorInfo(8, "Unknown Error, call closeResource and open device again.");
			unSupportError.setErrorCode(msg.arg1);
			unSupportError.setDetailCode(msg.arg1);

			if (msg.arg1 == 7)
			{
				LogUtil.error("landiDownload", "ctrlThead--FRAMEFORMAT ERROR,code=" + msg.arg1);
				// stateLock is released before parseLock is taken, so this thread never holds both
				// at once; it is retaken before the state switch, which expects it held.
				this.owner.display.stateLock.unlock();

				// reset the frame parser and remember the frame number of the broken frame
				synchronized (this.owner.display.parseLock)
				{
					this.owner.display.parseState = GridDisplayType.ParseState.STX;

					this.owner.display.frameBytes.clear();
					this.owner.display.dataBytes.clear();
					numBeforeErr = this.owner.display.currentFrame.getFrameNum();

					LogUtil.error("landiDownload", "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + numBeforeErr);
					this.owner.display.currentFrame = new FrameBuffer();
					this.owner.display.dataLength = 0;
				}
				this.owner.display.stateLock.lock();
			}

			LogUtil.debug("landiDownload", "DeviceState=" + this.owner.display.getDeviceState());
			switch (this.owner.display.getDeviceState())
			{
				case 0:
					this.owner.display.stateLock.unlock();
			
					break;
				case 1:
					this.owner.display.stateLock.unlock();

					break;
				case 2:
					// A format error in state 2 is answered with an 'N' frame only when lrcError
					// is set, numbered numBeforeErr + 1, so broken frame 12 is NAKed as 13;
					// lrcError is cleared after the NAK is sent.
					if (msg.arg1 == 7)
					{
						LogUtil.info("landiDownload", "STATE_CONNECTED--lrcError=" + this.owner.display.lrcError);
						if (this.owner.display.lrcError)
						{
							LogUtil.info("landiDownload", "STATE_CONNECTED--LRC ERROR,send NAK");

							CommData recvCommData = new CommData((byte)78, null);
							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(numBeforeErr + 1));

							this.owner.display.sendCommData(recvCommData);
							FrameCounter.set((short)lastFrameNum);
							this.owner.display.lrcError = false;
						}
						this.owner.display.stateLock.unlock();
						return;
					}
					// Any other error code in state 2 cancels the resend timer and ends an active
					// download with DOWNLOAD_ERROR.
					if (this.owner.display.resendTimer != null)
					{
						this.owner.display.resendTimer.cancel();
						this.owner.display.resendTimer = null;
					}
					this.owner.display.stateLock.unlock();
					if (this.owner.display.downloadFlag)
					{
						this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;

						this.owner.display.downloadCondition.open();
						LogUtil.info("landiDownload", "mDownLoadCondition open--9");
					}

					break;
				case 3:
					if (msg.arg1 == 14)
					{
						LogUtil.info("landiDownload", "wait data timeout--state=STATE_SENDING");
					}
					// An error or timeout in state 3 resends lastSendData as a NAK does; once
					// resendCount reaches 3 the send is abandoned.
					if (this.owner.display.resendCount >= 3)
					{
						this.owner.display.stopResolve();

						LogUtil.info("landiDownload", "STATE_SEND-reconnect--send reach max 2");
						this.owner.display.sendCondition.open();
						if (this.owner.display.resendTimer != null)
						{
							this.owner.display.resendTimer.cancel();
							this.owner.display.resendTimer = null;
						}
						if (this.owner.display.recvTimer != null)
						{
							this.owner.display.recvTimer.cancel();
							this.owner.display.recvTimer = null;
						}
						LogUtil.error("landiDownload", "reconnect--send reach max 2, set STATE_DISCONNECT");
						if (this.owner.display.downloadFlag)
						{
							this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;

							this.owner.display.downloadCondition.open();
							LogUtil.info("landiDownload", "mDownLoadCondition open--11");

							new NoAckErrorThread(this).start();
						}
					}
					else
					{
						LogUtil.error("landiDownload", "timeout, resend data");

						int lastFrameNum = FrameCounter.get();
						FrameCounter.set((short)(lastFrameNum - 8));
						LogUtil.error("landiDownload", "resend data framNumber=" + FrameCounter.get());
						if (this.owner.display.resendTimer != null)
						{
							this.owner.display.resendTimer.cancel();
							this.owner.display.resendTimer = null;
						}
						this.owner.display.resendTimer = new Timer();
						this.owner.display.resendTimer.schedule(this.owner.display.new TimeoutTask(), this.owner.display.resendTimeout);

						this.owner.display.sendCommData(this.owner.display.lastSendData);

						FrameCounter.set((short)lastFrameNum);
						this.owner.display.resendCount += 1;
					}
					this.owner.display.stateLock.unlock();
					break;
				case 4:
					// In state 4 a format error only runs the NAK logic and leaves timers and
					// parsing running; every other code stops both.
					if (msg.arg1 == 7)
					{
						LogUtil.info("landiDownload", "STATE_RECVING--lrcError=" + this.owner.display.lrcError);
						if (this.owner.display.lrcError)
						{
							LogUtil.info("landiDownload", "STATE_RECVING--LRC ERROR,send NAK");

							CommData recvCommData = new CommData((byte)78, null);
							int lastFrameNum = FrameCounter.get();
							FrameCounter.set((short)(numBeforeErr + 1));

							this.owner.display.sendCommData(recvCommData);
							FrameCounter.set((short)lastFrameNum);
							this.owner.display.lrcError = false;
						}
						this.owner.display.stateLock.unlock();
						return;
					}
					this.owner.display.stopResolve();
					if (this.owner.display.resendTimer != null)
					{
						this.owner.display.resendTimer.cancel();
						this.owner.display.resendTimer = null;
					}
					if (this.owner.display.recvTimer != null)
					{
						this.owner.display.recvTimer.cancel();
						this.owner.display.recvTimer = null;
					}
					this.owner.display.stateLock.unlock();
					// arg1 14 is reported as DOWNLOAD_TIMEOUT and any other code as
					// DOWNLOAD_ERROR, each followed by its own error thread.
					if (msg.arg1 == 14)
					{
						LogUtil.info("landiDownload", "wait data timeout--state=STATE_RECVING");

						if (this.owner.display.downloadFlag)
						{
							this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_TIMEOUT;

							this.owner.display.downloadCondition.open();
							LogUtil.info("landiDownload", "mDownLoadCondition open--12");

							new TimeoutErrorThread(this).start();
						}
					}
					else if (this.owner.display.downloadFlag)
					{
						this.owner.display.downloadState = GridDisplayType.DownloadState.DOWNLOAD_ERROR;

						this.owner.display.downloadCondition.open();
						LogUtil.info("landiDownload", "mDownLoadCondition open--13");

						new LinkErrorThread(this).start();
					}
			}
		}
	}
}
