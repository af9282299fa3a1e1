/*
 * Runs one card payment as a background task. buildRequest packs the card data held in mPOSData
 * into a "0200" message. requestOverHttp sends it Base64-encoded over HTTP and blocks until
 * ResponseCallback has written the reply fields back into mPOSData and set success, errorCode and
 * message. doInBackground returns that outcome. exchangeOverSocket reads and parses a reply the
 * same way, but over a socket.
 */
package com.melberix.payclient.pos;

import android.text.TextUtils;
import android.util.Base64;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.InfoSyncClient;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.OAPPMCA1;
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

public class OnlineTransaction extends BaseSocketCtrl {

	/**
	 * Raw reply map from the HTTP call, stored by ResponseCallback before it reads BASE64STRING
	 * from it.
	 */
	Map<String, Object> responseMap;
	/**
	 * Full request as built, still carrying its two leading length bytes; exchangeOverSocket sends
	 * it in this form.
	 */
	byte[] requestData = null;
	/**
	 * Outcome written by ResponseCallback and read by requestOverHttp once the latch is released.
	 */
	boolean success = false;

	public OnlineTransaction(BaseActivity activity, BaseSocketCtrl.CallBack callBack) {
		super(activity, callBack);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		Boolean result = false;
		// A null request or any exception, such as a non-numeric stored CSEQ_NO, ends the task
		// with false; only the exception path sets the error message.
		try {
			requestData = buildRequest();
			if (requestData == null) {
				return false;
			}
			result = requestOverHttp(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			mPOSData.message = "交易出错，请查看交易记录";
			return false;
		}
		return result;
	}

	/**
	 * 向服务器发送支付请求并且收到结果
	 */
	private boolean requestOverHttp(byte[] requestData) {
		// 去掉2字节报文长度
		byte[] data = Arrays.copyOfRange(requestData, 2, requestData.length);
		String base64String = Base64.encodeToString(data, Base64.DEFAULT);

		Map<String, String> tradeMap = new HashMap<String, String>();
		tradeMap.put("TRDE_CODE", OAPPMCA1.M999);
		tradeMap.put("BASE64STRING", base64String);
		// The latch lets this background thread wait for the asynchronous HTTP reply;
		// ResponseCallback counts it down at the end of execute, whatever the reply holds.
		CountDownLatch countDownLatch = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, tradeMap, new ResponseCallback(this, countDownLatch));
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			// If interrupted, the wait ends early and whatever success holds at that moment is
			// returned.
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 通过socket发送请求并解析服务器返回的数据信息
	 */
	private boolean exchangeOverSocket() {
		// 发送消息
		try {
			if (!SocketUtils.send(requestData)) {
				mPOSData.message = "通信超时";
				errorCode = 1;
			}
			// 接收消息
			byte[] responseBytes = new byte[1024 * 100];   // 100K
			// Two bytes are read first, then the second message into the 100 KB buffer; readCount
			// is its length, and a negative count falls to the error branch.
			byte[] responseLength = new byte[2];
			SocketUtils.receive(responseLength);
			int readCount = SocketUtils.receiveSecond(responseBytes);   // 接收第二条报文
			SocketUtils.close();            // 用一次就关闭
			// A cancelled task discards the reply, even an approved one.
			if (mMyAsyncTask.isCancelled()) {
				mPOSData.message = "交易取消";
				return false;
			}
			if (readCount >= 0) {
				Map<String, String> result = InfoSyncClient.parseResponse(responseBytes, readCount);
				mPOSData.responseCode = result.get("CPSCOD");
				// Only response code "00" counts as approved; otherwise F56 supplies the message,
				// with a default when it is empty or absent, and errorCode 3 marks a server
				// rejection.
				if (!"00".equals(result.get("CPSCOD"))) {
					mPOSData.message = result.get("F56");
					if ("".equals(mPOSData.message) || mPOSData.message == null) {
						mPOSData.message = "交易失败";
					}
					errorCode = 3;
					return false;
				} else {
					mPOSData.txnTime = result.get("CTXN_TM");
					mPOSData.txnDate = result.get("CTXN_DT");
					mPOSData.authCode = result.get("AUT_CD");
					mPOSData.expiryDate = result.get("EXP_DT");
					mPOSData.retrievalRef = result.get("RET_RE_NO");
					mPOSData.pan = result.get("PAN");
					mPOSData.settleDate = result.get("STL_DAT");
					mPOSData.traceNo = result.get("CSEQ_NO");
					String bankId;
					/**解析银行**/
					String addtionRet = result.get("ADD_DATA");
					int spilt_leng;
					// ADD_DATA is split at half its length: "1234ABCD" gives id "1234" and name
					// "ABCD", and an odd length puts the extra character in the name.
					spilt_leng = addtionRet.length() / 2;//截取得到银联编号的前后两部分
					bankId = addtionRet.substring(0, spilt_leng).trim();//截取前半部分作为银联编码，去除首尾空格
					String bankName = addtionRet.substring(spilt_leng).trim();//截取后半部分，去除首尾空格
					mPOSData.extraData = bankName;
					mPOSData.bankName = getBankName(bankId);
				}
			} else {
				mPOSData.message = "交易出错，请查看交易记录";
				return false;
			}
		} catch (IOException e) {
			// errorCode 2 marks a socket I/O failure; other exceptions only set the generic
			// message.
			e.printStackTrace();
			mPOSData.message = "通信超时";
			errorCode = 2;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			mPOSData.message = "交易出错，请查看交易记录";
			return false;
		} finally {
			try {
				SocketUtils.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}



	/**
	 * 构造要发送到数据体
	 *
	 * @throws InterruptedException
	 */

	public byte[] buildRequest() throws InterruptedException {

		// 取出‘CSEQ_NO’对应的值，终端请求流水加1
		String currentSEQ = String.valueOf(Integer.valueOf(PreferenceStore.getString("CSEQ_NO")) + 1);
		// 设置终端请求流水
		mPOSData.setCseqNo(currentSEQ);

		// Keys are the field names InfoSyncClient.send packs into the message; the stored CSEQ_NO
		// plus one (for example "41" becomes "42") is this request's trace number.
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("PRO_COD", "000000");
		request.put("TTXN_AMT", mPOSData.paddedAmount);
		request.put("CSEQ_NO", mPOSData.getCseqNo());
		request.put("CON_MOD", "00");
		request.put("F47", mPOSData.serviceCode);
		request.put("F27", mPOSData.field27);

		// A PIN block of all f's means no PIN was entered. The input mode follows card type and
		// PIN: magnetic with PIN 021, chip with PIN 051, magnetic without PIN 022, chip without
		// PIN 052.
		if (!"ffffffffffffffff".equals(mPOSData.pinBlockData)) { //带密码的交易
			if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {
				request.put("PIN_CAP_CODE", "06");
				mPOSData.inputMode = "021";

				// SECUR_INF depends only on whether the PAN is known.
				if (TextUtils.isEmpty(mPOSData.pan)) {
					request.put("SECUR_INF", "1600000000000000");
				} else {
					request.put("SECUR_INF", "2600000000000000");
				}
				request.put("EXP_DT", mPOSData.expiryDate);
			} else {// IC卡
				request.put("PIN_CAP_CODE", "12");
				mPOSData.inputMode = "051";
				if (TextUtils.isEmpty(mPOSData.pan)) {
					request.put("SECUR_INF", "1600000000000000");
				} else {
					request.put("SECUR_INF", "2600000000000000");
				}
			}

			// 输入密码，即PIN码
			request.put("PIN_DATA", mPOSData.pinBlockData);
		} else {    // 不带密码的交易
			// 表示磁条卡
			if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {
				mPOSData.inputMode = "022";
				request.put("EXP_DT", mPOSData.expiryDate);
			} else {
				mPOSData.inputMode = "052";
			}
		}

		// SEP_NUM is left out rather than sent empty.
		if (!TextUtils.isEmpty(mPOSData.sepNum)) {
			request.put("SEP_NUM", mPOSData.sepNum);
		}
		LogUtils.log("apk---23", mPOSData.sepNum + "消费");
		// 输入方式
		request.put("IN_MOD", mPOSData.inputMode);
		// 交易币种
		request.put("CCY", "156");
		// 60域
		request.put("RESE_PRI_60", "22" + mPOSData.getBatchNo() + "000500");
		// 2 磁道信息
		if (mPOSData.track2Data != null && !"".equals(mPOSData.track2Data)) {
			// Track separators '=' become 'D', so "123=456" is sent as "123D456".
			request.put("TRACK_2", mPOSData.track2Data.replaceAll("=", "D"));
		}
		// 3 磁道信息
		if (mPOSData.track3Data != null && !"".equals(mPOSData.track3Data)) {
			request.put("TRACK_3", mPOSData.track3Data.replaceAll("=", "D"));
		}
		// IC卡
		request.put("IC_DAT", mPOSData.icData);
		// Both field lists and the message type go to InfoSyncClient.send, whose returned bytes,
		// or null, doInBackground receives.
		String bitMap = "3|4|11|22|25|41|42|49|60|64";
		String twoBitMap = "14|23|26|27|30|35|36|52|53|55";

		return InfoSyncClient.send("0200", bitMap, twoBitMap, request);
	}


	/*
	 * 根据银行编码查找银行名称
	 */
	String getBankName(String bankId) {
		// Scans every bank entry and keeps the last whose id equals bankId; returns "" when no
		// bank data is loaded or nothing matches.
		String mBankName = "";
		ApplicationEx applicationEx = (ApplicationEx) activity.getApplication();
		BankCode bankCode = applicationEx.getBankCode();
		//判断银行编码数据是否为空
		if (bankCode != null) {
			List<BankCodeItem> list = bankCode.getBanks();
			for (int i = 0; i < list.size(); i++) {
				mBankName = bankId.equals(list.get(i).getId()) ? list.get(i).getName() : mBankName;
			}
			return mBankName;
		}
		return mBankName;
	}

}
