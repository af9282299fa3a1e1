/*
 * Runs a card transaction of message type 0920 as a background task. doInBackground builds the
 * message from mPOSData, drops its first two bytes, Base64-encodes the rest and posts it through
 * InvokeHTTP. It then blocks on a one-shot latch until DeviceTransactionCallback writes success,
 * response and mPOSData on this object, and the latch orders those cross-thread writes before
 * exchangeWithServer reads success. sendAndReceive holds a socket-based form of the same exchange
 * that sets errorCode and message on failures.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.ByteUtils2;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 外接设备交易异步交易
 * <p/>
 */
public class DeviceTransactionTask extends BaseSocketCtrl{

    /**
     * Static, so it holds the construction time of the most recently created task of this class,
     * shared by all instances.
     */
    public static long startTime = 0;

    public DeviceTransactionTask(BaseActivity dataCollector, DeviceController controller, CallBack callBack) {
        super(dataCollector, controller, callBack);
        startTime = System.currentTimeMillis();
    }

    /**
     * Written by the callback; stays false if the HTTP reply is null.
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
                // A null message ends the task with false before any network call.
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

		// The first two bytes are left out of what is sent, so a 102-byte message uploads 98
		// bytes.
		byte[] realRequestData = Arrays.copyOfRange(requestData2, 2, requestData2.length);
		String jsonString = Base64.encodeToString(realRequestData, Base64.DEFAULT);
        Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("TRDE_CODE", OAPPMCA1.M999);
		parameters.put("BASE64STRING", jsonString);
		final CountDownLatch latch = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, parameters,
				new DeviceTransactionCallback(DeviceTransactionTask.this, latch));

		try {
			// No timeout is set, so the background thread waits until the callback counts down; on
			// interrupt it returns whatever success holds.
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
            // A failed send only records message and errorCode 1; the code still goes on to
            // receive.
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
            
            if (mMyAsyncTask.isCancelled()) {
                return false;
            }
            // 分析接收数据是否正确
            if (len < 0) {
                // A negative length from receiveSecond is treated as no response.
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
                // Closing again in finally covers paths that throw before the close above.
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
        // Field 60 is "22" followed by the batch number, so batch 000123 gives 22000123.
        map.put("RESE_PRI_60", "22" + mPOSData.getBatchNo());
        // The cardholder name is encoded with the platform default charset before hex conversion.
        map.put("RESE_PRI_62", ByteUtils2.bytesToSpacedHex(mPOSData.cardHolderName.getBytes(), false));

        return DeviceIsoMessenger.send("0920", "2|4|11|15|37|41|42|60|62|64", "63",
                map);
    }



}
