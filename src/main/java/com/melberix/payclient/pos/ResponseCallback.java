/*
 * Receives the asynchronous HTTP reply for an OnlineTransaction, decodes its Base64 payload,
 * parses it and writes the outcome into the owner's mPOSData, success and errorCode. It counts the
 * latch down at the end of every call, which is what lets requestOverHttp stop waiting.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

class ResponseCallback implements InvokeHTTP.InvokeCallback {
	private final CountDownLatch latch;
	final OnlineTransaction owner;

	ResponseCallback(OnlineTransaction owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void execute(Object obj) {
		// A null reply changes nothing, and one without BASE64STRING sets success false; neither
		// sets a message.
		if (obj != null) {
			owner.responseMap = (Map<String, Object>) obj;
			if (owner.responseMap.get("BASE64STRING") == null) {
				owner.success = false;
			} else {
				// 分割返回信息得到响应码
				byte[] responseBytes = Base64.decode((String) owner.responseMap.get("BASE64STRING"), Base64.DEFAULT);
				// A missing ADD_DATA leaves the bank name unset; any parse error is caught here, so
				// success keeps its earlier value, the message is set and the latch is still released.
				try {
					Map<String, String> result = DeviceIsoMessenger.parseResponse(responseBytes, responseBytes.length);
					owner.mPOSData.responseCode = result.get("CPSCOD");
					// Only code "00" approves; a rejection takes its message from F56, or the
					// default when that is empty or absent, and sets errorCode 3.
					if (!"00".equals(result.get("CPSCOD"))) {
						owner.mPOSData.message = result.get("F56");
						if ("".equals(owner.mPOSData.message) || owner.mPOSData.message == null) {
							owner.mPOSData.message = "交易失败";
						}
						owner.errorCode = 3;
						owner.success = false;
					} else {
						owner.mPOSData.txnTime = result.get("CTXN_TM");
						owner.mPOSData.txnDate = result.get("CTXN_DT");
						owner.mPOSData.authCode = result.get("AUT_CD");
						owner.mPOSData.expiryDate = result.get("EXP_DT");
						owner.mPOSData.retrievalRef = result.get("RET_RE_NO");
						owner.mPOSData.pan = result.get("PAN");
						owner.mPOSData.settleDate = result.get("STL_DAT");
						owner.mPOSData.traceNo = result.get("CSEQ_NO");
						/**解析银行**/
						String bankId;
						String addtionRet = result.get("ADD_DATA");
						int spilt_leng;
						if (addtionRet != null) {
							// The first half of ADD_DATA is the bank id that getBankName looks up;
							// for "1234ABCD" that is "1234".
							spilt_leng = addtionRet.length() / 2;//截取得到银联编号的前后两部分
							bankId = addtionRet.substring(0, spilt_leng).trim();//截取前半部分作为银联编码，去除首尾空格
							String bankName = addtionRet.substring(spilt_leng).trim();//截取后半部分，去除首尾空格
							owner.mPOSData.bankName = bankName;
							owner.mPOSData.bankName = owner.getBankName(bankId);
						}
						owner.success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					owner.mPOSData.message = "交易出错，请查看交易记录";
				}
			}
		}
		// Placed after every branch so the waiting thread is always released.
		latch.countDown();
	}
}
