/*
 * Sends a 0200 request over the socket from the background task and returns the parsed reply
 * fields. The request is built from the field map given at construction, with field list
 * 3|4|11|25|41|42|49|60|64 and 56 as the MAC argument. The reply is parsed by SimpleSyncClient.
 * The task returns null when building fails, when it was cancelled, when the reply length is
 * negative, or when an exception occurs.
 */
package com.melberix.payclient.pos;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.SimpleSyncClient;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TransactionTask extends BaseSocketCtrl {

	/*构造方法*/
	public TransactionTask(BaseActivity context, HashMap<String, String> requestFields, CallBack callBack) {
		super(context, requestFields, callBack);
		// The field initialiser has already run by this point, so this assignment replaces its
		// empty map with the caller's map, which buildRequest uses.
		this.requestFields = requestFields;
	}
	
	/*onPreExecute*/
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	/*后台运行*/
	@Override
	protected Object doInBackground(Void... params) {
		Map<String, String> resFieldMap = null;
		try {
			requestBytes = buildRequest();
			if (requestBytes == null) {
				return null;
			}
			// A failed send records the timeout message and errorCode 1 but still goes on to read.
			if(!SocketUtils.send(requestBytes)){
				mPOSData.message = "通信超时";
				errorCode = 1;
			};
			// A two-byte header is read first. receiveSecond then fills the body and returns its
			// length.
			byte[] lenBuf = new byte[2];
			byte[] receiveBuf = new byte[1024 * 100];
			SocketUtils.receive(lenBuf);
			int bodyLen = SocketUtils.receiveSecond(receiveBuf);
			SocketUtils.close();

			/*判断是否已经取消此次任务*/
			if (mMyAsyncTask.isCancelled()) {
				return null;
			}
			
			if (bodyLen < 0) {
				return null;
			}
			resFieldMap = SimpleSyncClient.parseResponse(receiveBuf, bodyLen);
			if(resFieldMap != null){
				return  resFieldMap;
			}
		}catch (IOException e) {
			e.printStackTrace();
			
		}catch (Exception e) {
			e.printStackTrace();
				
		} finally {
			try {
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This line is reached only when parsing returned null or an exception occurred, so the
		// value here is null.
		return resFieldMap;
	}

	private byte[] requestBytes = null;
	private HashMap<String, String> requestFields = new HashMap<String, String>();
	/**
	 * 构建应用请求报文.
	 * @throws InterruptedException
	 */
	public byte[] buildRequest() throws InterruptedException {
		return SimpleSyncClient.send("0200",
				"3|4|11|25|41|42|49|60|64", "56", requestFields);
	}

}
