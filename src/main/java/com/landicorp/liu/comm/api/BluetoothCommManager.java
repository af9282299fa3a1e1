package com.landicorp.liu.comm.api;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;

import com.landicorp.download.GridDisplayType;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Bluetooth link to a reader, without ACKs: a command goes out as one 'D' frame and the
 * reader's 'D' frame is the reply. A read thread hands the bytes to the unpack thread, whose
 * parser posts each whole frame (arg1 0), a frame format error (arg1 7), a timeout (arg1 14) or
 * a lost link (arg1 20) to the control thread's handler. Device states: 0 closed, 1 connecting,
 * 2 connected, 3 sending, 4 receiving, 5 cancelling, 6 shutting down.
 */
public class BluetoothCommManager extends CommunicationManagerBase {
    private static final String TAG = "BluetoothCommManager_noAck";
    private static final long SHUTDOWN_WAIT = 4000L;
    private static BluetoothCommManager instance;

    static Handler ctrlHandler;

    final ReentrantLock stateLock = new ReentrantLock();
    final Object frameLock = new Object();
    private int deviceState = 0;

    volatile boolean isExchanging;
    volatile boolean downloadFlag;
    volatile boolean lastStateIsConnected;
    volatile boolean lrcError;
    Timer timeoutTimer;
    long responseTimeout;
    final ConditionVariable shutdownDone = new ConditionVariable();
    int commMode;
    int recvFrameNum;
    int lastFrameNum = -1;
    int shutdownRetryCount;
    int cancelRetryCount;
    volatile CommunicationCallBack callback;

    // frame parser
    FrameState frameState = FrameState.STX;
    List<Byte> recvBuffer = new ArrayList<Byte>();
    List<Byte> frameBuffer = new ArrayList<Byte>();
    FrameNumber frameNumber = new FrameNumber();
    int frameOffset;
    private byte frameType;
    private int frameLength;

    private String identifier;
    private BluetoothLink link;
    private Handler unpackHandler;
    private int sendFrameNum;
    private final Object writeLock = new Object();

    public static synchronized BluetoothCommManager getInstance() {
        if (instance == null) {
            instance = new BluetoothCommManager();
        }
        return instance;
    }

    int getDeviceState() {
        return deviceState;
    }

    void onConnect(int state) {
        deviceState = state;
    }

    /**
     * Ends an exchange, a cancel or a shutdown: back to connected.
     */
    void resetState() {
        deviceState = 2;
        cancelRetryCount = 0;
        shutdownRetryCount = 0;
    }

    @Override
    public int openDevice(String identifier) {
        return openDevice(identifier, callback, CommunicationMode.MODE_MASTERSLAVE);
    }

    @Override
    public int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
        stateLock.lock();
        try {
            if (deviceState != 0) {
                return identifier.equals(this.identifier) && deviceState >= 2 ? 0 : -1;
            }
            deviceState = 1;
        } finally {
            stateLock.unlock();
        }
        BluetoothLink newLink;
        try {
            newLink = BluetoothLink.connect(identifier);
        } catch (IOException e) {
            AppLog.e(TAG, "connect " + identifier + " failed: " + e);
            onConnect(0);
            return -1;
        }
        this.identifier = identifier;
        return openLink(newLink, callback, mode);
    }

    /**
     * Starts the control, unpack and read threads on a connected link.
     */
    int openLink(BluetoothLink newLink, CommunicationCallBack callback, CommunicationMode mode) {
        stateLock.lock();
        try {
            this.callback = callback;
            commMode = mode == CommunicationMode.MODE_DUPLEX ? 1 : 0;
            isExchanging = false;
            lrcError = false;
            synchronized (frameLock) {
                frameState = FrameState.STX;
                recvBuffer.clear();
                frameBuffer.clear();
                frameNumber = new FrameNumber();
                frameOffset = 0;
            }
            CtrlThread ctrlThread = new CtrlThread(this);
            ctrlThread.start();
            ctrlThread.waitReady();
            UnpackDataThread unpackThread = new UnpackDataThread(this);
            unpackThread.start();
            unpackHandler = unpackThread.waitReady();
            link = newLink;
            new ReadThread(newLink, unpackHandler).start();
            deviceState = 2;
            return 0;
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Reads the link until it ends. An end that close() did not cause is a lost link.
     */
    class ReadThread extends Thread {
        private final BluetoothLink readLink;
        private final Handler target;

        ReadThread(BluetoothLink readLink, Handler target) {
            super("BluetoothReadThread");
            this.readLink = readLink;
            this.target = target;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = readLink.getInputStream();
                int n;
                while ((n = in.read(buffer)) > 0) {
                    target.obtainMessage(2, n, 0, Arrays.copyOf(buffer, n)).sendToTarget();
                }
            } catch (IOException e) {
                AppLog.d(TAG, "read ended: " + e);
            }
            Handler handler = ctrlHandler;
            if (link == readLink && handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 20;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends one command frame and waits for the reply frame up to timeout ms. Returns -1 when no
     * device is connected or another exchange is in progress.
     */
    @Override
    public int exchangeData(List<Byte> data, int timeout, CommunicationCallBack callback) {
        stateLock.lock();
        try {
            if (deviceState != 2) {
                AppLog.e(TAG, "exchangeData in state " + deviceState);
                return -1;
            }
            this.callback = callback;
            isExchanging = true;
            responseTimeout = timeout;
            deviceState = 3;
            if (!sendCommData(new CommData((byte) 'D', data))) {
                cancelTimer();
                isExchanging = false;
                deviceState = 2;
                return -1;
            }
            deviceState = 4;
        } finally {
            stateLock.unlock();
        }
        if (callback != null) {
            callback.onSendOK();
        }
        return 0;
    }

    /**
     * Asks the device to drop the exchange in progress; its 'C' reply confirms it.
     */
    @Override
    public void cancelExchange() {
        stateLock.lock();
        try {
            if (deviceState == 3 || deviceState == 4) {
                isExchanging = false;
                cancelRetryCount = 0;
                deviceState = 5;
                responseTimeout = 1000L;
                sendCommData(new CommData((byte) 'C', null));
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Tells the device the link ends ('S', confirmed by an 'S' reply or given up after the
     * retries), then closes it.
     */
    @Override
    public void closeDevice() {
        stateLock.lock();
        try {
            if (deviceState < 2) {
                return;
            }
            shutdownDone.close();
            shutdownRetryCount = 0;
            deviceState = 6;
            responseTimeout = 1000L;
            sendCommData(new CommData((byte) 'S', null));
        } finally {
            stateLock.unlock();
        }
        shutdownDone.block(SHUTDOWN_WAIT);
        closeResource();
    }

    @Override
    public boolean isConnected() {
        return deviceState >= 2;
    }

    /**
     * A download runs in acknowledged mode on a link of its own: this link is closed, and
     * GridDisplayType connects to the same device.
     */
    @Override
    public void downLoad(String path, DownloadCallback callback) {
        String device = identifier;
        downloadFlag = true;
        closeResource();
        GridDisplayType.getInstance().downLoad(device, path, callback);
        downloadFlag = false;
    }

    /**
     * Stops the threads and the timer and closes the link.
     */
    void closeResource() {
        BluetoothLink oldLink;
        stateLock.lock();
        try {
            oldLink = link;
            link = null;
            cancelTimer();
            if (ctrlHandler != null) {
                ctrlHandler.getLooper().quit();
                ctrlHandler = null;
            }
            if (unpackHandler != null) {
                unpackHandler.getLooper().quit();
                unpackHandler = null;
            }
            isExchanging = false;
            deviceState = 0;
        } finally {
            stateLock.unlock();
        }
        if (oldLink != null) {
            oldLink.close();
        }
    }

    private void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Writes the frame with the next frame number and arms the reply timeout with
     * responseTimeout. Callers hold stateLock.
     */
    boolean sendCommData(CommData data) {
        BluetoothLink out = link;
        if (out == null) {
            return false;
        }
        cancelTimer();
        data.setFrameNum(sendFrameNum);
        byte[] frame = data.toFrame(sendFrameNum);
        sendFrameNum = (sendFrameNum + 1) & 0xFFFF;
        try {
            synchronized (writeLock) {
                out.getOutputStream().write(frame);
                out.getOutputStream().flush();
            }
        } catch (IOException e) {
            AppLog.e(TAG, "write failed: " + e);
            return false;
        }
        timeoutTimer = new Timer("BluetoothTimeout");
        timeoutTimer.schedule(new TimeoutTask(), responseTimeout);
        return true;
    }

    /**
     * Posts a timeout (arg1 14) to the control thread.
     */
    static class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            Handler handler = ctrlHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 14;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Parses received bytes; each whole frame goes to the control thread as a CommData. Bytes
     * before an STX are skipped. A wrong ETX, a length over MAX_DATA_LENGTH or a wrong LRC
     * (which also sets lrcError) throws, and the control thread then resets the parser.
     */
    void unpackData(byte[] data, int length) throws CommException {
        synchronized (frameLock) {
            for (int i = 0; i < length; i++) {
                byte b = data[i];
                switch (frameState) {
                    case STX:
                        if (b == CommData.STX) {
                            frameBuffer.clear();
                            recvBuffer.clear();
                            frameNumber = new FrameNumber();
                            frameOffset = 0;
                            frameState = FrameState.TYPE;
                        }
                        continue;
                    case TYPE:
                        frameType = b;
                        frameState = FrameState.NUMBER_HIGH;
                        break;
                    case NUMBER_HIGH:
                        frameNumber.setNumber((b & 0xFF) << 8);
                        frameState = FrameState.NUMBER_LOW;
                        break;
                    case NUMBER_LOW:
                        frameNumber.setNumber(frameNumber.getNumber() | (b & 0xFF));
                        frameState = FrameState.LENGTH_HIGH;
                        break;
                    case LENGTH_HIGH:
                        frameLength = (b & 0xFF) << 8;
                        frameState = FrameState.LENGTH_LOW;
                        break;
                    case LENGTH_LOW:
                        frameLength |= b & 0xFF;
                        if (frameLength > CommData.MAX_DATA_LENGTH) {
                            throw new CommException("frame length " + frameLength);
                        }
                        frameState = frameLength == 0 ? FrameState.ETX : FrameState.DATA;
                        break;
                    case DATA:
                        recvBuffer.add(b);
                        if (++frameOffset == frameLength) {
                            frameState = FrameState.ETX;
                        }
                        break;
                    case ETX:
                        if (b != CommData.ETX) {
                            throw new CommException("no ETX after " + frameLength + " data bytes");
                        }
                        frameState = FrameState.LRC;
                        break;
                    case LRC:
                        if (b != CommData.lrc(frameBuffer)) {
                            lrcError = true;
                            throw new CommException("LRC error in frame " + frameNumber.getNumber());
                        }
                        CommData frame = new CommData(frameType, new ArrayList<Byte>(recvBuffer));
                        frame.setFrameNum(frameNumber.getNumber());
                        frameState = FrameState.STX;
                        Handler handler = ctrlHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 0;
                            msg.obj = frame;
                            handler.sendMessage(msg);
                        }
                        continue;
                }
                frameBuffer.add(b);
            }
        }
    }
}
