/*
 * Runs one card transaction in the background. buildRequest fills a field map from the inherited
 * mPOSData and packs it with DeviceIsoMessenger. sendPackedRequest then Base64-encodes the packed
 * bytes, minus their first two, and posts them through InvokeHTTP. The background thread blocks on
 * a CountDownLatch until HttpResponseCallback parses the reply, writes results into mPOSData and
 * the success flag, and counts down. The task result is that flag, or false when building or
 * sending throws; each buildRequest call also advances and persists the sequence number.
 */
package com.melberix.payclient.pos;

import android.text.TextUtils;
import android.util.Base64;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.LogUtils;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CardTransactionTask extends BaseSocketCtrl {
	byte[] requestMessage = null;
	/**
	 * Both fields are written by HttpResponseCallback on the HTTP callback's thread and read here
	 * after the latch wait; the countDown/await pair makes those writes visible. success stays
	 * false unless a reply parses with code "00".
	 */
	Map<String, Object> responseFields;
	boolean success = false;
	public CardTransactionTask(BaseActivity activity, DeviceController deviceController, CallBack calBack) {
		super(activity, deviceController, calBack);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Object doInBackground(Void... params) {
		// Stays false when buildRequest returns null, in which case nothing is sent.
		Boolean resultOk = false;
		try {
			requestMessage = buildRequest();
			if (requestMessage != null) {
				resultOk = sendPackedRequest(requestMessage);
			}
		} catch (Exception e) {
			// Any failure while building or posting, such as a stored sequence number that
			// Integer.valueOf cannot parse, sets a generic message in mPOSData and reports false.
			e.printStackTrace();
			mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
			resultOk = false;
		}
		return resultOk;
	}
	/**
	 * 打包后的数据发送到服务器
	 * 
	 * @param requestData
	 */
	private boolean sendPackedRequest(byte[] requestData) {
		// 数据编码成base64
		String BASE64STRING = Base64.encodeToString(Arrays.copyOfRange(requestData, 2, requestData.length), Base64.DEFAULT);
		// The trade code is sent both as a form field and as the first argument to invoke.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TRDE_CODE", OAPPMCA1.M999);
		map.put("BASE64STRING", BASE64STRING);

		// One-shot latch: the callback's countDown releases the await below, turning the
		// asynchronous HTTP call into a blocking one on this background thread.
		final CountDownLatch latch = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, map, new HttpResponseCallback(this, latch));
		try {
			// Waits with no timeout; if interrupted, the trace is printed and whatever success
			// holds at that moment is returned.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 处理返回信息
	 */
	private boolean processResponse() {

		boolean opStatus = false;
		try {
			
				// 发送请求，并接收返回信息
				if (!SocketUtils.send(requestMessage)) {
					mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
					errorCode = 1;
				}
				byte[] buf = new byte[2];		// 长度
				byte[] reqBuf = new byte[102400];	// 100k	 数据
				SocketUtils.receive(buf);	// 读取前2个字节
				int len = SocketUtils.receiveSecond(reqBuf);
				SocketUtils.close();
				
				// 被取消
				if (mMyAsyncTask.isCancelled()) {
					mPOSData.message = "\u4ea4\u6613\u53d6\u6d88";
				} else if (len < 0) { // 通信错误
					mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
				} else {

					Map<String, String> retFields = DeviceIsoMessenger.parseResponse(reqBuf, len);

					mPOSData.responseCode = retFields.get("CPSCOD");

					if (!"00".equals(retFields.get("CPSCOD"))) {
						mPOSData.message = retFields.get("F56");
						if("".equals(mPOSData.message) || mPOSData.message == null){
							mPOSData.message = "\u4ea4\u6613\u5931\u8d25";
						}
						errorCode = 3;
					} else {
						mPOSData.txnTime = retFields.get("CTXN_TM");
						mPOSData.txnDate = retFields.get("CTXN_DT");
						mPOSData.authCode = retFields.get("AUT_CD");
						mPOSData.expiryDate = retFields.get("EXP_DT");
						mPOSData.retrievalRef = retFields.get("RET_RE_NO");
						mPOSData.pan = retFields.get("PAN");
						mPOSData.settleDate = retFields.get("STL_DAT");
						mPOSData.traceNo = retFields.get("CSEQ_NO");
						
						// 前半段为银行编号，后半段为卡信息
						String extData = retFields.get("ADD_DATA");
						int idx = extData.length() / 2;
						String bankId = extData.substring(0, idx).trim();
						String bankCardInfo=extData.substring(idx).trim();
						
							mPOSData.extraData = bankCardInfo;
							mPOSData.bankName = getBankName(bankId);
						opStatus = true;
					}
				}
		} catch (IOException e) {// 通信超时
			e.printStackTrace();
            mPOSData.message = "\u901a\u4fe1\u8d85\u65f6";
            errorCode = 2;
		} catch (Exception e) {
			e.printStackTrace();
			mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
		} finally {
			try {
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return opStatus;
	}

	/**
	 * 构造数据请求
	 */
	public byte[] buildRequest() throws InterruptedException {

		// Reads the stored sequence number, adds one and hands it to setCseqNo, which left-pads to
		// six digits and persists it. For example, "000041" parses to 41 and is stored as
		// "000042". The number advances on every call, even if the request later fails.
		mPOSData.setCseqNo(String.valueOf(Integer.valueOf(PreferenceStore.getString("CSEQ_NO")).intValue() + 1));
		HashMap<String, String> requestFields = new HashMap<String, String>();

		requestFields.put("PRO_COD", "000000");
		requestFields.put("TTXN_AMT", mPOSData.paddedAmount);
		requestFields.put("CSEQ_NO", mPOSData.getCseqNo());
		requestFields.put("CON_MOD", "00");
		requestFields.put("F27", mPOSData.field27);
		// 密码卡片信息码，全f表示未输入密码
		if (!"ffffffffffffffff".equals(mPOSData.pinBlockData)) {
			// With a PIN entered, the card type decides the PIN capture code and input mode. The
			// magnetic label gives "06" and "021" and also sends the expiry date; any other type
			// gives "12" and "051".
			if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {

				requestFields.put("PIN_CAP_CODE", "06");
				mPOSData.inputMode = "021";
				// SECUR_INF takes one of two fixed values, chosen only by whether pan is empty.
				if (TextUtils.isEmpty(mPOSData.pan)) {
					requestFields.put("SECUR_INF", "1600000000000000");
				} else {
					requestFields.put("SECUR_INF", "2600000000000000");
				}
				requestFields.put("EXP_DT", mPOSData.expiryDate);
			} else {
				requestFields.put("PIN_CAP_CODE", "12");

				mPOSData.inputMode = "051";
				if (TextUtils.isEmpty(mPOSData.pan)) {
					requestFields.put("SECUR_INF", "1600000000000000");
				} else {
					requestFields.put("SECUR_INF", "2600000000000000");
				}
			}
			// PIN_DATA is added only on this branch, so an all-f PIN block is never put in the
			// map.
			requestFields.put("PIN_DATA", mPOSData.pinBlockData);
		} else {
			// Without a PIN, only the input mode changes: "022" for the magnetic label, which also
			// sends the expiry date, and "052" otherwise. Neither PIN_CAP_CODE nor SECUR_INF is
			// sent.
			if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {

				mPOSData.inputMode = "022";
				requestFields.put("EXP_DT", mPOSData.expiryDate);
			} else {
				mPOSData.inputMode = "052";
			}
		}
		// SEP_NUM is added only when non-empty, whereas IC_DAT below is put even when icData is
		// null.
		if(!TextUtils.isEmpty(mPOSData.sepNum)){
			requestFields.put("SEP_NUM", mPOSData.sepNum);
		}
		// Field 60 below joins "22", getBatchNo() and "000500"; with the default batch "000001" it
		// is "22000001000500".
		LogUtils.log("apk---23", mPOSData.sepNum+"\u6d88\u8d39");
		// 服务点输入方式码
		requestFields.put("IN_MOD", mPOSData.inputMode);
		// 交易货币码
		requestFields.put("CCY", "156");
		// 预留域 60
		requestFields.put("RESE_PRI_60", "22" + mPOSData.getBatchNo() + "000500");

		// Track 2
		if (mPOSData.track2Data != null && !"".equals(mPOSData.track2Data)) {
			// Every '=' becomes 'D', e.g. "1234=5678" gives "1234D5678"; null or empty tracks are
			// left out of the map.
			requestFields.put("TRACK_2", mPOSData.track2Data.replaceAll("=", "D"));
		}
		// Track 3
		if (mPOSData.track3Data != null && !"".equals(mPOSData.track3Data)) {
			requestFields.put("TRACK_3", mPOSData.track3Data.replaceAll("=", "D"));
		}
		// IC卡数据
		requestFields.put("IC_DAT", mPOSData.icData);

		// Packs the map with the query type, the primary list and the extra list; the returned
		// bytes are what sendPackedRequest trims and encodes.
		return DeviceIsoMessenger.send(TransactionConstants.QUERY_MSG_TYPE, TransactionConstants.QUERY_BITS, TransactionConstants.QUERY_EXT_BITS, requestFields);
	}
	
	/**
	 * Looks up a bank name by id in the application's bank code list; returns "" when the list is
	 * unavailable or no id matches.
	 */
	String getBankName(String bankId) {
		String name = "";
		BankCode bankCode = ((ApplicationEx)activity.getApplication()).getBankCode();
		if (bankCode == null) {
			return name;
		}
		
		List<BankCodeItem> items = bankCode.getBanks();
		
		// There is no break, so when several items share an id the last one wins.
		for (int i = 0; i < items.size(); i++) {				
			if (bankId.equals(items.get(i).getId())) {
				name = items.get(i).getName();
			}
		}
		
		return name;
	}
}
