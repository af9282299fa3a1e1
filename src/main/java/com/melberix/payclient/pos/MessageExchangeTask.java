/*
 * Sends a prebuilt field map as a sale-type message over the socket and waits for the reply in the
 * same background call. The map given to the constructor goes both to BaseSocketCtrl and to this
 * task's own field, which buildRequest packs with SimpleSyncClient. doInBackground returns the
 * parsed reply map only when CPSCOD is "00". On cancellation, a negative length, another code or
 * an exception, it sets a message in mPOSData and returns null.
 */
package com.melberix.payclient.pos;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.SimpleSyncClient;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MessageExchangeTask extends BaseSocketCtrl {

	byte[] requestMessage = null;
	HashMap<String, String> requestFields = new HashMap<String, String>();

	public MessageExchangeTask(BaseActivity activity, HashMap<String, String> requestFields, CallBack calBack) {
		super(activity, requestFields, calBack);
		this.requestFields = requestFields;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			requestMessage = buildRequest();
			if (requestMessage != null) {
				if (!SocketUtils.send(requestMessage)) {
					mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
					errorCode = 1;
				}
				// The reply's first two bytes are read into their own buffer before the body goes
				// into the 100 KB buffer; len is the body length handed to the parser.
				byte[] buf = new byte[2];
				byte[] reqBuf = new byte[102400];	// 100k
				SocketUtils.receive(buf);	// 读取前2个字节
				int len = SocketUtils.receiveSecond(reqBuf);
				SocketUtils.close();
				// 被取消
				if (mMyAsyncTask.isCancelled()) {
					mPOSData.message = "\u4ea4\u6613\u53d6\u6d88";
				} else if (len < 0) { // 通信错误
					mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
				} else {
					Map<String, String> retFields = SimpleSyncClient.parseResponse(reqBuf, len);
					if(retFields.get("CPSCOD").equals("00")){
						return retFields;
					}
					mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
				}
			}
		} catch (IOException e) {
			// 通信超时
			e.printStackTrace();
			mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
			errorCode = 2;
		}catch (Exception e) {
			e.printStackTrace();
			mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
		} finally {
			// The finally block closes the socket again on every exit, including the early return
			// of a successful map.
			try {
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	

	public byte[] buildRequest() throws InterruptedException {
		
		return SimpleSyncClient.send(TransactionConstants.SALE_MSG_TYPE, TransactionConstants.SALE_BITS, TransactionConstants.SALE_RESP_FIELD, requestFields);
	}
}
