package com.landicorp.download;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.liu.comm.api.BluetoothLink;
import com.landicorp.liu.comm.api.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The acknowledged link that downloads a file to the device. Each frame sent waits for the
 * device's ACK (resent on NAK or timeout, at most three times), then for the device's reply,
 * which is acknowledged in turn. The frame format is the link layer's (see liu CommData). A
 * download is a 'P' frame with the file length, then the file in 'D' frames of up to PART_SIZE
 * bytes; the device answers each with the number of bytes it has stored so far (4 bytes, high
 * first). Device states: 0 closed, 1 connecting, 2 connected, 3 sending, 4 receiving.
 */
public class GridDisplayType
{
	private static final String TAG = "landiDownload";
	static final int PART_SIZE = 1024;
	private static GridDisplayType instance;

	static Handler ctrlHandler;

	final ReentrantLock stateLock = new ReentrantLock();
	final Object parseLock = new Object();
	final ConditionVariable sendCondition = new ConditionVariable();
	final ConditionVariable downloadCondition = new ConditionVariable();
	final ConditionVariable connectCondition = new ConditionVariable();

	Timer resendTimer;
	Timer recvTimer;
	long resendTimeout = 1000L;
	long recvTimeout = 5000L;

	int resendCount;
	int wrongAckCount;
	int recvFrameNum;
	int lastRecvFrameNum = -1;
	int commMode;
	int closedState;
	int recvLength;
	int dataLength;

	volatile boolean waitingAck;
	volatile boolean downloadFlag;
	volatile boolean notifyOnSendOk;
	volatile boolean lastStateIsConnected;
	volatile boolean deviceOpened;
	volatile boolean connecting;
	volatile boolean lrcError;

	volatile DownloadState downloadState;
	byte[] recvBuffer = new byte[CommData.MAX_DATA_LENGTH];
	CommData lastSendData;

	RecvWorker recvWorker;
	SendWorker sendWorker;
	volatile DownloadCallback listener;
	Handler dataHandler;
	Thread dataThread;

	// frame parser
	ParseState parseState = ParseState.STX;
	List<Byte> frameBytes = new ArrayList<Byte>();
	List<Byte> dataBytes = new ArrayList<Byte>();
	FrameBuffer currentFrame = new FrameBuffer();
	private byte frameType;
	private int frameLength;

	private int deviceState;

	enum DownloadState
	{
		DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_ERROR, DOWNLOAD_TIMEOUT
	}

	enum ParseState
	{
		STX, TYPE, NUMBER_HIGH, NUMBER_LOW, LENGTH_HIGH, LENGTH_LOW, DATA, ETX, LRC
	}

	public static synchronized GridDisplayType getInstance()
	{
		if (instance == null)
		{
			instance = new GridDisplayType();
		}
		return instance;
	}

	/**
	 * Looper thread of the control handler.
	 */
	static class CtrlThread extends Thread
	{
		final GridDisplayType display;
		final ConditionVariable ready = new ConditionVariable();

		CtrlThread(GridDisplayType display)
		{
			super("DownloadCtrlThread");
			this.display = display;
		}

		@Override
		public void run()
		{
			Looper.prepare();
			ctrlHandler = new CtrlHandler(this);
			ready.open();
			Looper.loop();
		}
	}

	/**
	 * Looper thread of the unpack handler.
	 */
	static class UnpackDataThread extends Thread
	{
		final GridDisplayType display;
		final ConditionVariable ready = new ConditionVariable();

		UnpackDataThread(GridDisplayType display)
		{
			super("DownloadUnpackThread");
			this.display = display;
		}

		@Override
		public void run()
		{
			Looper.prepare();
			display.dataHandler = new UnpackHandler(this);
			ready.open();
			Looper.loop();
		}
	}

	/**
	 * Reads the link and hands each chunk to the unpack thread. An end that close() did not
	 * cause is a lost link (arg1 20).
	 */
	class RecvWorker extends Thread
	{
		private final BluetoothLink link;
		private final Handler target;
		private volatile boolean closed;

		RecvWorker(BluetoothLink link, Handler target)
		{
			super("DownloadRecvWorker");
			this.link = link;
			this.target = target;
		}

		@Override
		public void run()
		{
			byte[] buffer = new byte[1024];
			try
			{
				InputStream in = link.getInputStream();
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					target.obtainMessage(2, n, 0, Arrays.copyOf(buffer, n)).sendToTarget();
				}
			}
			catch (IOException e)
			{
				LogUtil.debug(TAG, "read ended: " + e);
			}
			Handler handler = ctrlHandler;
			if (!closed && handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.arg1 = 20;
				handler.sendMessage(msg);
			}
		}

		void close()
		{
			closed = true;
			link.close();
		}
	}

	/**
	 * Writes frames to the link.
	 */
	static class SendWorker
	{
		private final OutputStream out;

		SendWorker(OutputStream out)
		{
			this.out = out;
		}

		synchronized void write(byte[] frame) throws IOException
		{
			out.write(frame);
			out.flush();
		}

		void close()
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				LogUtil.debug(TAG, "close: " + e);
			}
		}
	}

	/**
	 * Posts a timeout (arg1 14) to the control thread.
	 */
	class TimeoutTask extends TimerTask
	{
		@Override
		public void run()
		{
			Handler handler = ctrlHandler;
			if (handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.arg1 = 14;
				handler.sendMessage(msg);
			}
		}
	}

	int getDeviceState()
	{
		return deviceState;
	}

	void setDeviceState(int state)
	{
		deviceState = state;
	}

	/**
	 * Ends the exchange in progress: back to connected.
	 */
	void stopResolve()
	{
		waitingAck = false;
		deviceState = 2;
	}

	/**
	 * Writes the frame stamped with FrameCounter, which then moves 8 past that number.
	 */
	void sendCommData(CommData data)
	{
		int num = FrameCounter.get();
		data.setFrameNum(num);
		FrameCounter.set((short) (num + 8));
		SendWorker worker = sendWorker;
		if (worker == null)
		{
			return;
		}
		try
		{
			worker.write(data.toFrame(num));
		}
		catch (IOException e)
		{
			LogUtil.error(TAG, "write failed: " + e);
		}
	}

	/**
	 * Sends the file at path to the device and reports to callback. Runs on the caller's thread
	 * until the download ends.
	 */
	public void downLoad(String identifier, String path, DownloadCallback callback)
	{
		byte[] file;
		try
		{
			file = Files.readAllBytes(new File(path).toPath());
		}
		catch (IOException e)
		{
			callback.onDownloadError(8, "Cannot read " + path + ": " + e.getMessage());
			return;
		}
		try
		{
			open(BluetoothLink.connect(identifier));
		}
		catch (IOException e)
		{
			callback.onDownloadError(17, "Cannot open " + identifier + ": " + e.getMessage());
			return;
		}
		listener = callback;
		downloadFlag = true;
		int done = 0;
		int stored = exchange(new CommData((byte) 'P', toList(toBytes(file.length), 0, 4)));
		while (stored == done && done < file.length)
		{
			int length = Math.min(PART_SIZE, file.length - done);
			stored = exchange(new CommData((byte) 'D', toList(file, done, length)));
			if (stored == done + length)
			{
				done = stored;
				callback.onDownloadProgress(done, file.length);
			}
		}
		downloadFlag = false;
		close();
		if (stored == file.length)
		{
			callback.onDownloadComplete();
		}
		else if (stored == -2)
		{
			callback.onDownloadError(14, "Download failed: no reply from the device in time.");
		}
		else if (stored != -1)
		{
			// -1: the control thread has reported the error.
			callback.onDownloadError(8, "Download failed: the device's reply does not match the " + done + " bytes it has.");
		}
	}

	/**
	 * Sends one frame and waits for the device's reply. Returns the byte count the reply holds,
	 * -1 when the control thread ended the exchange with an error, -2 when nothing ended it in
	 * time, -3 for a reply that is no count.
	 */
	private int exchange(CommData data)
	{
		stateLock.lock();
		downloadCondition.close();
		sendCondition.close();
		downloadState = null;
		resendCount = 0;
		wrongAckCount = 0;
		waitingAck = true;
		lastSendData = data;
		setDeviceState(3);
		resendTimer = new Timer("DownloadResend");
		resendTimer.schedule(new TimeoutTask(), resendTimeout);
		recvTimer = new Timer("DownloadRecv");
		recvTimer.schedule(new TimeoutTask(), recvTimeout);
		sendCommData(data);
		stateLock.unlock();

		if (!downloadCondition.block(recvTimeout + resendTimeout))
		{
			return -2;
		}
		if (downloadState != DownloadState.DOWNLOAD_RECEIVE)
		{
			return -1;
		}
		if (recvLength != 4)
		{
			return -3;
		}
		return ((recvBuffer[0] & 0xFF) << 24) | ((recvBuffer[1] & 0xFF) << 16)
				| ((recvBuffer[2] & 0xFF) << 8) | (recvBuffer[3] & 0xFF);
	}

	private void open(BluetoothLink link)
	{
		stateLock.lock();
		try
		{
			connecting = true;
			setDeviceState(1);
			synchronized (parseLock)
			{
				parseState = ParseState.STX;
				frameBytes.clear();
				dataBytes.clear();
				currentFrame = new FrameBuffer();
				dataLength = 0;
			}
			lastRecvFrameNum = -1;
			lrcError = false;
			CtrlThread ctrlThread = new CtrlThread(this);
			ctrlThread.start();
			ctrlThread.ready.block();
			UnpackDataThread unpackThread = new UnpackDataThread(this);
			unpackThread.start();
			unpackThread.ready.block();
			dataThread = unpackThread;
			sendWorker = new SendWorker(link.getOutputStream());
			recvWorker = new RecvWorker(link, dataHandler);
			recvWorker.start();
			deviceOpened = true;
			connecting = false;
			setDeviceState(2);
		}
		finally
		{
			stateLock.unlock();
		}
	}

	private void close()
	{
		stateLock.lock();
		try
		{
			deviceOpened = false;
			if (resendTimer != null)
			{
				resendTimer.cancel();
				resendTimer = null;
			}
			if (recvTimer != null)
			{
				recvTimer.cancel();
				recvTimer = null;
			}
			if (recvWorker != null)
			{
				recvWorker.close();
				recvWorker = null;
			}
			if (sendWorker != null)
			{
				sendWorker.close();
				sendWorker = null;
			}
			if (ctrlHandler != null)
			{
				ctrlHandler.getLooper().quit();
				ctrlHandler = null;
			}
			if (dataHandler != null)
			{
				dataHandler.getLooper().quit();
				dataHandler = null;
				dataThread = null;
			}
			setDeviceState(0);
		}
		finally
		{
			stateLock.unlock();
		}
	}

	/**
	 * Parses received bytes; each whole frame goes to the control thread as a CommData. Bytes
	 * before an STX are skipped. A wrong ETX, a length over the buffer or a wrong LRC (which also
	 * sets lrcError) throws, and the control thread then resets the parser.
	 */
	void unpackData(byte[] data, int length) throws FrameFormatException
	{
		synchronized (parseLock)
		{
			for (int i = 0; i < length; i++)
			{
				byte b = data[i];
				if (parseState == ParseState.STX)
				{
					if (b == CommData.STX)
					{
						frameBytes.clear();
						dataBytes.clear();
						currentFrame = new FrameBuffer();
						dataLength = 0;
						parseState = ParseState.TYPE;
					}
					continue;
				}
				if (parseState == ParseState.LRC)
				{
					if (b != CommData.lrc(frameBytes))
					{
						lrcError = true;
						throw new FrameFormatException("LRC error in frame " + currentFrame.getFrameNum());
					}
					CommData frame = new CommData(frameType, new ArrayList<Byte>(dataBytes));
					frame.setFrameNum(currentFrame.getFrameNum());
					parseState = ParseState.STX;
					Handler handler = ctrlHandler;
					if (handler != null)
					{
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						msg.obj = frame;
						handler.sendMessage(msg);
					}
					continue;
				}
				frameBytes.add(b);
				if (parseState == ParseState.TYPE)
				{
					frameType = b;
					parseState = ParseState.NUMBER_HIGH;
				}
				else if (parseState == ParseState.NUMBER_HIGH)
				{
					currentFrame.setNumber((b & 0xFF) << 8);
					parseState = ParseState.NUMBER_LOW;
				}
				else if (parseState == ParseState.NUMBER_LOW)
				{
					currentFrame.setNumber(currentFrame.getNumber() | (b & 0xFF));
					parseState = ParseState.LENGTH_HIGH;
				}
				else if (parseState == ParseState.LENGTH_HIGH)
				{
					frameLength = (b & 0xFF) << 8;
					parseState = ParseState.LENGTH_LOW;
				}
				else if (parseState == ParseState.LENGTH_LOW)
				{
					frameLength |= b & 0xFF;
					if (frameLength > recvBuffer.length)
					{
						throw new FrameFormatException("frame length " + frameLength);
					}
					parseState = frameLength == 0 ? ParseState.ETX : ParseState.DATA;
				}
				else if (parseState == ParseState.DATA)
				{
					dataBytes.add(b);
					if (++dataLength == frameLength)
					{
						parseState = ParseState.ETX;
					}
				}
				else if (b != CommData.ETX)
				{
					throw new FrameFormatException("no ETX after " + frameLength + " data bytes");
				}
				else
				{
					parseState = ParseState.LRC;
				}
			}
		}
	}

	private static byte[] toBytes(int value)
	{
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	private static List<Byte> toList(byte[] bytes, int offset, int length)
	{
		List<Byte> list = new ArrayList<Byte>(length);
		for (int i = offset; i < offset + length; i++)
		{
			list.add(bytes[i]);
		}
		return list;
	}
}
