/*
 * Builds a 0920 confirmation message from the shared POS data and sends it over HTTP from the
 * background task. doInBackground builds the bytes and drops their first two bytes. It
 * Base64-encodes the rest, posts them under the M999 trade code, and then blocks on a latch until
 * the callback has parsed the reply. The callback sets the task's success flag and writes the
 * response code, trace number or error text into mPOSData. A socket-based exchange that handles
 * the reply the same way also exists. Each construction records its start time in a static field.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.common.InfoSyncClient;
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

public class ConfirmTask extends BaseSocketCtrl {

	public static long lastStartTime = 0;
	
	/*构造方法*/
	public ConfirmTask(BaseActivity context, CallBack callBack) {
		super(context, callBack);
		// This field is static, so it holds the start time of the most recently constructed task
		// across all instances.
		lastStartTime = System.currentTimeMillis();
	}
	
	/*onPreExecute*/
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	/*后台运行*/
	@Override
	protected Object doInBackground(Void... params) {
		boolean flag = false;
		try {
			requestBytes = buildConfirmMessage();
			if (requestBytes == null) {
				// A null message means it could not be built, so nothing is sent.
				return false;
			}
			flag = sendOverHttp(requestBytes);
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported as true rather than as a failure, together with a message
			// that points the user to the transaction record.
			mPOSData.message = "消费出错请查看交易记录";
			flag = true;
		}
		return flag;
	}

	/*http Request and Result Process*/
	Map<String, Object> response;
	boolean success = false;//result
	private boolean sendOverHttp(byte[] requestBytes2){
		// The first two bytes of the built message are skipped, and only the remainder is
		// Base64-encoded into the HTTP body.
		String src = Base64.encodeToString(Arrays.copyOfRange(requestBytes2, 2, requestBytes2.length), Base64.DEFAULT);

		Map<String, String> params = new HashMap<String,String>();
		params.put("TRDE_CODE", OAPPMCA1.M999);
		params.put("BASE64STRING", src);

		// The latch turns the asynchronous HTTP call into a blocking one. This background thread
		// waits until the callback counts down and then reads success.
		CountDownLatch cdl = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, params, new ConfirmCallback(this, cdl));
		try {
			// An interrupt ends the wait early, and the method then returns whatever success holds
			// at that moment.
			cdl.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return success;
	}
	class ConfirmCallback implements InvokeHTTP.InvokeCallback {
		final ConfirmTask confirmTask;
		private final CountDownLatch cdl;
		ConfirmCallback( ConfirmTask confirmTask, CountDownLatch cdl){
			this.confirmTask=confirmTask;
			this.cdl=cdl;
		}
		@Override
		public void execute(Object obj) {
			// A null reply leaves success unchanged.
			if(obj != null){
				//返回结果上层对象
				confirmTask.response = (Map<String,Object>)obj;
				if(confirmTask.response == null){
					success = false;
				}else{
					//解析返回的数据包
					try {
						// The reply's BASE64STRING entry holds the encoded response message. It is
						// decoded and parsed into a field map.
						byte[] requestIBytes = Base64.decode((String) response.get("BASE64STRING"),
								Base64.DEFAULT);
						Map<String, String> resFieldMap = DeviceIsoMessenger.parseResponse(requestIBytes, requestIBytes.length);
						mPOSData.responseCode = resFieldMap.get("CPSCOD");
						// Response code 00 means approval. Any other code takes the text in F56 as
						// the error message.
						if (!"00".equals(resFieldMap.get("CPSCOD"))) {
							mPOSData.message = resFieldMap.get("F56");
							success = false;

						}else{
							mPOSData.traceNo = resFieldMap.get("CSEQ_NO");
							success = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mPOSData.message = "消费出错请查看交易记录";
						success = false;
					}

				}
			}
			// The latch is counted down on every path, including a null reply or a parse error, so
			// the wait in sendOverHttp ends once execute runs.
			cdl.countDown();
		}
	}

	/**消费确认报文.*/
	private byte[] requestBytes = null;

	/*socket Request and Result Process*/
	private boolean exchangeOverSocket(){

		/*返回参数*/
		Map<String, String> resFieldMap = null;
		try {
			// A failed send sets the timeout message and errorCode 1 but does not return, so the
			// receive step still runs.
			if(!SocketUtils.send(requestBytes)){
				mPOSData.message = "通信超时";
				errorCode = 1;
			};
			byte[] lenBuf = new byte[1024*2];
			byte[] receiveBuf = new byte[1024 * 100];
			// The first receive fills lenBuf. receiveSecond then fills receiveBuf and returns the
			// body length, and a negative length ends with false.
			SocketUtils.receive(lenBuf);
			int bodyLen = SocketUtils.receiveSecond(receiveBuf);
			SocketUtils.close();
			/*判断是否已经取消此次任务*/
			if (mMyAsyncTask.isCancelled()) {
				return false;
			}
			
			if (bodyLen < 0) {
				return false;
			}
			resFieldMap = DeviceIsoMessenger.parseResponse(receiveBuf, bodyLen);

			String EXECUTE_RESULT = resFieldMap.get("CPSCOD");
			//成功应答，返回有效的数据
			if (!"00".equals(EXECUTE_RESULT)) {
				mPOSData.message = resFieldMap.get("F56");
				return false;
			}else{
				mPOSData.traceNo = resFieldMap.get("CSEQ_NO");
				return true;
			}
		} catch (IOException e) {
			// I/O failures set errorCode 2 and the timeout message, and return true, as the
			// general exception path also does.
			e.printStackTrace();
			mPOSData.message = "通信超时";
			errorCode = 2;
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			mPOSData.message = "消费出错请查看交易记录";
			return true;
		} finally {
			try {
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构建消费确认报文.
	 * @throws InterruptedException
	 */
	public byte[] buildConfirmMessage() throws InterruptedException {
		HashMap<String, String> requestFields = new HashMap<String, String>();
		requestFields.put("PAN", mPOSData.pan);
		requestFields.put("TTXN_AMT", mPOSData.paddedAmount);
		requestFields.put("CSEQ_NO", mPOSData.getCseqNo());
		requestFields.put("STL_DAT", mPOSData.settleDate);
		requestFields.put("RET_RE_NO", mPOSData.retrievalRef);
		// The RESE_PRI_60 value is the prefix 22 followed by the current batch number.
		requestFields.put("RESE_PRI_60", "22" + mPOSData.getBatchNo());

		//此处Field62为个人所有者姓名
		String name = ByteUtils2.bytesToSpacedHex(mPOSData.cardHolderName.getBytes(), false);
		requestFields.put("RESE_PRI_62", name);

		// This is the list of fields sent in the 0920 message. The separate "63" value is passed
		// in the MAC argument position of send.
		String setFields = "2|4|11|15|37|41|42|60|62|64";
		String mac = "63";
		return InfoSyncClient.send("0920", setFields, mac, requestFields);
	}

}
