/*
 * Runs a swiper card transaction of message type 0920 in the background for a CDCSwiperController.
 * CdcIsoMessenger builds the message; its first two bytes are dropped, and the rest is
 * Base64-encoded and posted via InvokeHTTP. The thread then waits on a latch until
 * SwiperTransactionCallback writes success, response and mPOSData here. Responses on both the HTTP
 * and socket paths are parsed with DeviceIsoMessenger.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.CdcIsoMessenger;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.ByteUtils2;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 刷卡器交易异步交易
 * <p/>
 */
public class SwiperTransactionTask extends BaseSocketCtrl {

	/**
	 * Static and reset by each constructor, so it reflects only the latest instance.
	 */
	public static long startTime = 0;

	public SwiperTransactionTask(BaseActivity dataCollector,
			CDCSwiperController controller, CallBack callBack) {
		super(dataCollector, controller, callBack);
		startTime = System.currentTimeMillis();
	}

	/**
	 * Set by the callback on its thread and read after the latch is released.
	 */
	boolean success = false;
	Map<String, Object> response;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	byte[] requestData = null;

	@Override
	protected Object doInBackground(Void... params) {
		try {
			requestData = buildTransactionMessage();
			if (requestData == null) {
				// No message means the task ends with false without contacting the server.
				return false;
			}
			return exchangeWithServer(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			// 报文发送后出现异常，需人工查询冲正处理
			mPOSData.message = "\u6d88\u8d39\u51fa\u9519\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
			return true;
		}
	}

	private boolean exchangeWithServer(byte[] requestData2) {

		// Leaves out the first two bytes, so a 52-byte message sends 50.
		byte[] realRequestData = Arrays.copyOfRange(requestData2, 2, requestData2.length);
		String jsonString = Base64.encodeToString(realRequestData, Base64.DEFAULT);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("TRDE_CODE", OAPPMCA1.M999);
		parameters.put("BASE64STRING", jsonString);
		final CountDownLatch latch = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, parameters,
				new SwiperTransactionCallback(this, latch));

		try {
			// Waits without a timeout; an interrupt falls through to return the current success.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 与银联交互
	 * 
	 * @return
	 */
	private boolean sendAndReceive() {
		try {   
			// A failed send records errorCode 1 yet still proceeds to read a reply.
			if (!SocketUtils.send(requestData)) {
				mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
				errorCode = 1;
			}// 上送消息

			byte[] lenBuffer = new byte[2048];
			byte[] responseData = new byte[1024 * 100];

			SocketUtils.receive(lenBuffer);

			// 接收银联响应消息
			int len = SocketUtils.receiveSecond(responseData);
			SocketUtils.close();

			// Cancellation is checked after the socket closes and before parsing.
			if (mMyAsyncTask.isCancelled()) {
				return false;
			}
			// 分析接收数据是否正确
			if (len < 0) {
				return false;
			}

			// 接收并分析银联消息
			Map<String, String> msg = DeviceIsoMessenger.parseResponse(responseData, len);
			if (!"00".equals(msg.get("CPSCOD"))) {// 00为成功
				mPOSData.message = msg.get("F56");
				return false;
			}

			// 交易成功保存部分信息
			mPOSData.traceNo = msg.get("CSEQ_NO"); // 系统参考号
		} catch (IOException e) {
			e.printStackTrace();
			mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
			errorCode = 2;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// 报文发送后出现异常，需人工查询冲正处理
			mPOSData.message = "\u6d88\u8d39\u51fa\u9519\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
			return true;
		} finally {
			try {
				// Repeats the close for paths that threw before the close in the try.
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * <p/>
	 * 构造交易拆包打包字段
	 * <p/>
	 * 
	 * @return
	 */
	public byte[] buildTransactionMessage() throws InterruptedException {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("PAN", mPOSData.pan);
		map.put("TTXN_AMT", mPOSData.paddedAmount);
		map.put("CSEQ_NO", mPOSData.getCseqNo());
		map.put("STL_DAT", mPOSData.settleDate);
		map.put("RET_RE_NO", mPOSData.retrievalRef);
		// Batch 000123 gives field 60 as 22000123.
		map.put("RESE_PRI_60", "22" + mPOSData.getBatchNo());
		map.put("RESE_PRI_62", ByteUtils2.bytesToSpacedHex(mPOSData.cardHolderName.getBytes(), false));

		// Same fields as the device task, but packed by CdcIsoMessenger.
		return CdcIsoMessenger.send("0920", "2|4|11|15|37|41|42|60|62|64", "63",
				map);
	}



}
