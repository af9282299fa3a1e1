/*
 * Runs on the control thread and turns each result message into state changes and user
 * notifications. msg.arg1 picks the path: 0 carries a received CommData frame, 20 reports a
 * disconnect, and any other value is an error code, such as 7 for a frame format error (posted by
 * UnpackHandler) or 14 for a data wait timeout. Every path takes comm.stateLock on entry and must
 * release it exactly once before leaving. The device state read from comm then decides whether the
 * frame or error resets that state, cancels the timeout timer, resends a command, or starts a
 * short-lived thread that reports to the user.
 */
package com.landicorp.liu.comm.api;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the CtrlThread that creates it; all shared connection state is reached through
 * owner.comm, under comm.stateLock.
 */
class CtrlHandler extends Handler {
    final CtrlThread owner;

    CtrlHandler(CtrlThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.e("BluetoothCommManager_noAck", "CtrlThread handleMessage result:" + msg.arg1);
        // Taken before any state is read; each branch below has its own unlock, so a new branch
        // that returns or breaks early must unlock too.
        this.owner.comm.stateLock.lock();
        AppLog.e("BluetoothCommManager_noAck", "CtrlThread  lock 1");
        // Result code 0 means msg.obj holds the parsed frame; it can still be null, which is only
        // guarded in state 4.
        if (msg.arg1 == 0) {
            CommData recvCommData = (CommData) msg.obj;
            if (recvCommData == null) {
                AppLog.e("BluetoothCommManager_noAck", "recvCommData==null");
            }

            AppLog.e("BluetoothCommManager_noAck", "Device state:" + this.owner.comm.getDeviceState());
            // States 0 to 3 ignore incoming frames and only release the lock.
            switch (this.owner.comm.getDeviceState()) {
                case 0:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 1:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 2:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 3:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 4:
                    // A null frame in state 4 leaves the receive state untouched, so the exchange
                    // keeps waiting for a real frame.
                    if (recvCommData == null) {
                        AppLog.d("BluetoothCommManager_noAck", "recvCommData==null in ctrl thread");
                        this.owner.comm.stateLock.unlock();
                        break;
                    }

                    if (recvCommData.getData() == null) {
                        AppLog.d("BluetoothCommManager_noAck", "recvCommData.getData()==null in ctrl thread");
                    }

                    AppLog.d("BluetoothCommManager_noAck", "SUCCESS STATE_RECVING");
                    // recvFrameNum is recorded for every non-null frame in state 4, including
                    // dropped ones, while lastFrameNum only advances on a 'D' frame.
                    this.owner.comm.recvFrameNum = recvCommData.getFrameNum();
                    AppLog.d("BluetoothCommManager_noAck", "SUCCESS STATE_RECVING,FrameNum= " + this.owner.comm.recvFrameNum);
                    // 'A', 'N' and 'P' frames are dropped while receiving
                    if (recvCommData.getType() == 65 || recvCommData.getType() == 78 || recvCommData.getType() == 80) {
                        AppLog.d("BluetoothCommManager_noAck", "COMMAND/NAK/PARAMATER ABANDON");
                        // Only this drop path reports onConnect(2) when the connected flag was
                        // set; the other frame types just clear the flag.
                        if (this.owner.comm.lastStateIsConnected) {
                            AppLog.d("BluetoothCommManager_noAck", "lastStateIsConnected=true,set it false--1");
                            this.owner.comm.lastStateIsConnected = false;
                            this.owner.comm.onConnect(2);
                        }

                        this.owner.comm.stateLock.unlock();
                        break;
                    }

                    // 'D': response data
                    if (recvCommData.getType() == 68) {
                        if (this.owner.comm.lastStateIsConnected) {
                            AppLog.d("BluetoothCommManager_noAck", "lastStateIsConnected=true,set it false--2");
                            this.owner.comm.lastStateIsConnected = false;
                        }

                        // The List of Byte payload is unboxed into a new array while the lock is
                        // still held, and that array is what the notify thread receives.
                        byte[] data = new byte[recvCommData.getData().size()];

                        for (int i = 0; i < recvCommData.getData().size(); ++i) {
                            data[i] = recvCommData.getData().get(i);
                        }

                        // A 'D' frame completes the exchange: the frame number is kept, the state
                        // is reset and the timer stopped, all before unlocking, so no other thread
                        // sees a half-finished exchange.
                        this.owner.comm.lastFrameNum = this.owner.comm.recvFrameNum;
                        this.owner.comm.resetState();
                        if (this.owner.comm.timeoutTimer != null) {
                            this.owner.comm.timeoutTimer.cancel();
                            this.owner.comm.timeoutTimer = null;
                        }

                        this.owner.comm.stateLock.unlock();
                        AppLog.d("BluetoothCommManager_noAck", "downloadFlag=" + this.owner.comm.downloadFlag + ",commMode=" + this.owner.comm.commMode);
                        // In download mode the exchange is still closed above, but no data
                        // callback is raised.
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        // In mode 0 only the first 'D' of an exchange is delivered, because
                        // isExchanging is cleared here; for example, two 'D' frames in one
                        // exchange give one callback. In mode 1 every 'D' is delivered.
                        if (this.owner.comm.commMode == 0) {
                            AppLog.d("BluetoothCommManager_noAck", "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging=" + this.owner.comm.isExchanging);
                            if (this.owner.comm.isExchanging) {
                                this.owner.comm.isExchanging = false;
                                (new DataNotifyThread(this, data)).start();
                            }
                        } else if (this.owner.comm.commMode == 1) {
                            AppLog.d("BluetoothCommManager_noAck", "CtrlThead:commMode=MODE_DUPLEX");
                            (new DuplexDataNotifyThread(this, data)).start();
                        }
                        break;
                    } else if (recvCommData.getType() == 77) {
                        // 'M': progress data
                        if (this.owner.comm.lastStateIsConnected) {
                            AppLog.d("BluetoothCommManager_noAck", "lastStateIsConnected=true,set it false--3");
                            this.owner.comm.lastStateIsConnected = false;
                        }

                        // A progress frame does not reset the state or cancel the timer, so the
                        // device stays in state 4 waiting for the final frame. In mode 0,
                        // isExchanging is checked but not cleared.
                        byte[] progressData = new byte[recvCommData.getData().size()];

                        for (int i = 0; i < recvCommData.getData().size(); ++i) {
                            progressData[i] = recvCommData.getData().get(i);
                        }

                        this.owner.comm.stateLock.unlock();
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        if (this.owner.comm.commMode == 0) {
                            if (this.owner.comm.isExchanging) {
                                (new ProgressNotifyThread(this, progressData)).start();
                            }
                        } else if (this.owner.comm.commMode == 1) {
                            (new DuplexProgressNotifyThread(this, progressData)).start();
                        }
                        break;
                    } else {
                        // Any other frame type in state 4 ends the exchange as an error: the timer
                        // is stopped, the state is reset, and StateErrorThread reports code 11.
                        if (this.owner.comm.lastStateIsConnected) {
                            AppLog.d("BluetoothCommManager_noAck", "lastStateIsConnected=true,set it false--4");
                            this.owner.comm.lastStateIsConnected = false;
                        }

                        if (this.owner.comm.timeoutTimer != null) {
                            this.owner.comm.timeoutTimer.cancel();
                            this.owner.comm.timeoutTimer = null;
                        }

                        this.owner.comm.resetState();
                        this.owner.comm.stateLock.unlock();
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        if (this.owner.comm.isExchanging) {
                            this.owner.comm.isExchanging = false;
                        }

                        (new StateErrorThread(this)).start();
                        break;
                    }
                case 5:
                    // In state 5 a type 67 reply is logged as cancel success; the state is reset
                    // and, outside download mode, CancelSuccessThread reports it.
                    if (recvCommData.getType() == 67) {
                        AppLog.e("BluetoothCommManager_noAck", "cancel success!");
                        this.owner.comm.resetState();
                        this.owner.comm.stateLock.unlock();
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        (new CancelSuccessThread(this)).start();
                    } else {
                        AppLog.e("BluetoothCommManager_noAck", "cancell failed!");
                        // The count is raised before the check, so the give-up branch runs once it
                        // passes 2. Counted from zero, failures one and two resend, and the third
                        // gives up.
                        ++this.owner.comm.cancelRetryCount;
                        if (this.owner.comm.cancelRetryCount > 2) {
                            this.owner.comm.resetState();
                            this.owner.comm.stateLock.unlock();
                            if (this.owner.comm.downloadFlag) {
                                break;
                            }

                            (new CancelFailedThread(this)).start();
                            break;
                        }

                        // resend the cancel command
                        this.owner.comm.responseTimeout = 1000L;
                        // The resend keeps the device in state 5, so the next reply or error comes
                        // back through this same case.
                        CommData cancelData = new CommData((byte) 67, null);
                        this.owner.comm.sendCommData(cancelData);
                        this.owner.comm.stateLock.unlock();
                    }
                    break;
                case 6:
                    // In state 6 a type 83 reply opens shutdownDone so the waiter can continue;
                    // the device state is not reset here.
                    if (recvCommData.getType() == 83) {
                        AppLog.e("BluetoothCommManager_noAck", "shutdown success!");
                        this.owner.comm.stateLock.unlock();
                        this.owner.comm.shutdownDone.open();
                    } else {
                        AppLog.e("BluetoothCommManager_noAck", "shutdown failed!");
                        ++this.owner.comm.shutdownRetryCount;
                        // After too many failed replies, shutdownDone is still opened, so the
                        // waiter is released even though the shutdown failed.
                        if (this.owner.comm.shutdownRetryCount > 2) {
                            this.owner.comm.stateLock.unlock();
                            this.owner.comm.shutdownDone.open();
                            break;
                        }

                        // resend the shutdown command
                        this.owner.comm.responseTimeout = 1000L;
                        CommData shutdownData = new CommData((byte) 83, null);
                        this.owner.comm.sendCommData(shutdownData);
                        this.owner.comm.stateLock.unlock();
                    }
                default:
                    break;
            }
        } else if (msg.arg1 == 20) {
            // For a disconnect, the lock is released first, then the notify thread is started, and
            // resources are closed last, in either mode.
            AppLog.e("BluetoothCommManager_noAck", "ctrl thread--disconnect,deviceState=" + this.owner.comm.getDeviceState());
            this.owner.comm.stateLock.unlock();
            // Download mode gets its own disconnect notifier; otherwise DisconnectNotifyThread is
            // used.
            if (this.owner.comm.downloadFlag) {
                AppLog.e("BluetoothCommManager_noAck", "ctrl thread--disconnect,is download");
                (new DownloadDisconnectThread(this)).start();
            } else {
                AppLog.e("BluetoothCommManager_noAck", "ctrl thread--disconnect,is not download");
                (new DisconnectNotifyThread(this)).start();
            }

            this.owner.comm.closeResource();
        } else {
            // Built for every error code with type 8, and both its result and error code set to
            // arg1; only the state 4 non-timeout path below passes it on.
            CommError error = new CommError(8, "Unknown Error, call closeResource and open device again.");
            error.setResultCode(msg.arg1);
            error.setErrorCode(msg.arg1);
            if (msg.arg1 == 7) {
                AppLog.e("BluetoothCommManager_noAck", "ctrlThead--FRAMEFORMAT ERROR,code=" + msg.arg1);
                // stateLock is dropped before frameLock is taken, so this path never holds both at
                // once. The relock at 236 lets the switch below run under stateLock like every
                // other path.
                this.owner.comm.stateLock.unlock();
                // reset the frame parser
                synchronized (this.owner.comm.frameLock) {
                    // The parser returns to waiting for a frame start with empty buffers, a fresh
                    // FrameNumber and offset 0, so bytes after a malformed frame are parsed as a
                    // new frame.
                    this.owner.comm.frameState = FrameState.STX;
                    this.owner.comm.recvBuffer.clear();
                    this.owner.comm.frameBuffer.clear();
                    AppLog.e("BluetoothCommManager_noAck", "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + this.owner.comm.frameNumber.getNumber());
                    this.owner.comm.frameNumber = new FrameNumber();
                    this.owner.comm.frameOffset = 0;
                }

                this.owner.comm.stateLock.lock();
            }

            AppLog.d("BluetoothCommManager_noAck", "DeviceState=" + this.owner.comm.getDeviceState());
            switch (this.owner.comm.getDeviceState()) {
                case 0:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 1:
                    this.owner.comm.stateLock.unlock();
                    break;
                case 2:
                    // In state 2 a frame format error only clears lrcError; no NAK or other frame
                    // is sent here.
                    if (msg.arg1 == 7) {
                        AppLog.d("BluetoothCommManager_noAck", "STATE_CONNECTED--lrcError=" + this.owner.comm.lrcError);
                        if (this.owner.comm.lrcError) {
                            AppLog.d("BluetoothCommManager_noAck", "STATE_CONNECTED--LRC ERROR,send NAK");
                            this.owner.comm.lrcError = false;
                        }

                        this.owner.comm.stateLock.unlock();
                        break;
                    }

                    this.owner.comm.stateLock.unlock();
                    break;
                case 3:
                    // A code 14 timeout in state 3 notifies only in mode 0 during an exchange. The
                    // state and timer are left as they are, and the thread starts before the
                    // unlock.
                    if (msg.arg1 == 14) {
                        AppLog.d("BluetoothCommManager_noAck", "wait data timeout--state=STATE_SENDING");
                        if (!this.owner.comm.downloadFlag) {
                            if (this.owner.comm.commMode == 0) {
                                if (this.owner.comm.isExchanging) {
                                    this.owner.comm.isExchanging = false;
                                    (new SendTimeoutThread(this)).start();
                                }
                            }
                        }
                    }

                    this.owner.comm.stateLock.unlock();
                    break;
                case 4:
                    // A frame format error in state 4 keeps the receive state and its timer, so a
                    // later valid frame can still complete the exchange.
                    if (msg.arg1 == 7) {
                        AppLog.d("BluetoothCommManager_noAck", "STATE_RECVING--lrcError=" + this.owner.comm.lrcError);
                        if (this.owner.comm.lrcError) {
                            AppLog.d("BluetoothCommManager_noAck", "STATE_RECVING--LRC ERROR,send NAK");
                            this.owner.comm.lrcError = false;
                        }

                        this.owner.comm.stateLock.unlock();
                        break;
                    }

                    // Every other error code in state 4 ends the exchange: the state is reset and
                    // the timer stopped before unlocking.
                    this.owner.comm.resetState();
                    if (this.owner.comm.timeoutTimer != null) {
                        this.owner.comm.timeoutTimer.cancel();
                        this.owner.comm.timeoutTimer = null;
                    }

                    this.owner.comm.stateLock.unlock();
                    // Code 14 gives RecvTimeoutThread, only in mode 0 during an exchange. Any
                    // other code outside download mode gives RecvErrorThread with the CommError
                    // built above, whatever the mode.
                    if (msg.arg1 == 14) {
                        AppLog.d("BluetoothCommManager_noAck", "wait data timeout--state=STATE_RECVING");
                        if (!this.owner.comm.downloadFlag) {
                            AppLog.d("BluetoothCommManager_noAck", "ctrlThead:timeout,commMode=" + this.owner.comm.commMode + ",isExchanging=" + this.owner.comm.isExchanging);
                            if (this.owner.comm.commMode == 0) {
                                if (this.owner.comm.isExchanging) {
                                    this.owner.comm.isExchanging = false;
                                    (new RecvTimeoutThread(this)).start();
                                }
                            }
                        }
                    } else if (!this.owner.comm.downloadFlag) {
                        if (this.owner.comm.isExchanging) {
                            this.owner.comm.isExchanging = false;
                        }

                        (new RecvErrorThread(this, error)).start();
                    }
                    break;
                case 5:
                    // In state 5 any error counts as one failed cancel reply and uses the same
                    // retry count as the frame path; giving up also stops the timer and reports
                    // through CancelErrorThread.
                    AppLog.e("BluetoothCommManager_noAck", "cancel failed!");
                    ++this.owner.comm.cancelRetryCount;
                    if (this.owner.comm.cancelRetryCount > 2) {
                        this.owner.comm.resetState();
                        if (this.owner.comm.timeoutTimer != null) {
                            this.owner.comm.timeoutTimer.cancel();
                            this.owner.comm.timeoutTimer = null;
                        }

                        this.owner.comm.stateLock.unlock();
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        if (this.owner.comm.isExchanging) {
                            this.owner.comm.isExchanging = false;
                        }

                        (new CancelErrorThread(this)).start();
                        break;
                    }

                    this.owner.comm.responseTimeout = 1000L;
                    CommData cancelData = new CommData((byte) 67, null);
                    this.owner.comm.sendCommData(cancelData);
                    this.owner.comm.stateLock.unlock();
                    break;
                case 6:
                    // In state 6 any error counts as a failed shutdown reply. Giving up stops the
                    // timer and opens shutdownDone but starts no notify thread.
                    AppLog.e("BluetoothCommManager_noAck", "shutdown failed!");
                    ++this.owner.comm.shutdownRetryCount;
                    if (this.owner.comm.shutdownRetryCount > 2) {
                        if (this.owner.comm.timeoutTimer != null) {
                            this.owner.comm.timeoutTimer.cancel();
                            this.owner.comm.timeoutTimer = null;
                        }

                        this.owner.comm.stateLock.unlock();
                        this.owner.comm.shutdownDone.open();
                        if (this.owner.comm.downloadFlag) {
                            break;
                        }

                        if (this.owner.comm.isExchanging) {
                            this.owner.comm.isExchanging = false;
                        }
                    } else {
                        // Until the limit is reached, the shutdown command is resent with
                        // responseTimeout set to 1000, and the device stays in state 6.
                        this.owner.comm.responseTimeout = 1000L;
                        CommData shutdownData = new CommData((byte) 83, null);
                        this.owner.comm.sendCommData(shutdownData);
                        this.owner.comm.stateLock.unlock();
                    }
                default:
                    break;
            }
        }
    }
}
