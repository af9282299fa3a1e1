/*
 * Composes ISO8583 requests and parses replies, with MACs computed by a DeviceController and F46
 * built from the DeviceInfo CSN. init must run first to set the static session behind send and
 * verifyMac. parseResponse decrypts a reply whose header flag asks for it, keeps its body for one
 * later verifyMac, parses the fields and saves the sync flag.
 */
package com.melberix.payclient.common;

import android.content.Context;
import android.util.Log;

import com.newland.mtype.DeviceInfo;
import com.melberix.payclient.http.iso8583.CodecException;
import com.melberix.payclient.http.iso8583.Iso8583;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.http.iso8583.Iso8583Configuration;
import com.melberix.payclient.http.iso8583.Iso8583Exception;
import com.melberix.payclient.http.iso8583.Iso8583Parser;
import com.melberix.payclient.http.iso8583.utils.J8583Util;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.LogUtils;
import com.melberix.payclient.utils.MessageCipher;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ISO8583组包解包及MAC管理
 */
public class DeviceIsoMessenger {

	private static final String TAG = "INF_SYNC";
	private static DeviceMessageSession messageSession;
	/**
	 * Set by parseResponse, read and cleared by verifyMac; null when no reply is waiting.
	 */
	private static byte[] lastResponseBody;

	public static void init(Context context, DeviceController controller, DeviceInfo deviceInfo) {
		messageSession = new DeviceMessageSession(context, controller, deviceInfo);
	}

	public interface ResponseCallback {
		void onSuccess(byte[] respData);

		void onError(int errorCode, String message);
	}

	/**
	 * 发送交易
	 */
	public static byte[] send(String tpdu, String msgType, String procCode, HashMap<String, String> params) throws InterruptedException {
		return messageSession.sendRequest(tpdu, msgType, procCode, params);
	}

	public static boolean verifyMac(String mac) {
		return messageSession.verifyMac(mac);
	}

	/**
	 * 解析返回报文
	 */
	public static Map<String, String> parseResponse(byte[] data, int length) throws Exception {
		byte[] mDatas = new byte[length];
		System.arraycopy(data, 0, mDatas, 0, mDatas.length);
		// An encrypted reply is rebuilt as the 11 bytes from offset 2 followed by the decrypted
		// bytes from offset 13; a 100-byte reply gives 87 bytes to the cipher.
		if (isSecureHeader(mDatas)) {
			byte[] ss = new byte[length - 13];
			System.arraycopy(data, 13, ss, 0, ss.length);

			byte[] encry = new MessageCipher().decrypt(ss, ss.length);
			byte[] newHead = new byte[11];
			System.arraycopy(data, 2, newHead, 0, newHead.length);
			mDatas = ByteUtils2.concat(newHead, encry);
		}
		// The bytes after the first 11 without the last 8 are kept for verifyMac, 41 of a 60-byte
		// message; under 19 bytes throws NegativeArraySizeException.
		lastResponseBody = new byte[mDatas.length - 11 - 8];
		System.arraycopy(mDatas, 11, lastResponseBody, 0, lastResponseBody.length);
		Map<String, String> map = Iso8583Parser.parse("pos", mDatas, true);
		saveInfoSync(map);
		return map;
	}

	/**
	 * 判断是否加密报文头
	 */
	private static boolean isSecureHeader(byte[] data) {
		// Parses just the header in the pos format and reports whether HEAD's fifth character is
		// 1; parse errors are printed and read as false.
		Iso8583Configuration config = new Iso8583Configuration();
		Iso8583 format = config.getIso8583("pos");

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		Map<String, String> resMsg = new HashMap<String, String>();
		try {
			Iso8583Parser.parseHeader(format, bis, resMsg);
			if (resMsg.get("HEAD") != null && "1".equals(resMsg.get("HEAD").substring(4, 5))) {
				return true;
			}
		} catch (Iso8583Exception e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CodecException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存参数同步标识
	 */
	private static void saveInfoSync(Map<String, String> resMsg) {
		// Flag 1 stores characters 4 to 9 under INF_SYNC, so 1000ABCDEF saves ABCDEF; a flagged
		// value under 10 characters throws StringIndexOutOfBoundsException.
		String value = resMsg.get(TAG);
		if (value != null && value.length() > 0) {
			String syncFlag = value.substring(0, 1);
			if ("1".equals(syncFlag)) {
				PreferenceStore.putString(TAG, value.substring(4, 10));
			} else if ("2".equals(syncFlag)) {

			}
		}
	}


	/**
	 * @类名称:DeviceMessageSession
	 * @类描述:设备报文加密
	 */
	private static class DeviceMessageSession {
		private DeviceController controller;
		private DeviceInfo deviceInfo;

		private DeviceMessageSession(Context context, DeviceController controller, DeviceInfo deviceInfo) {
			this.controller = controller;
			this.deviceInfo = deviceInfo;
		}
		
		
		/**
		 * Adds fixed TPDU and HEAD, the stored terminal number, the current merchant id and F46
		 * from the device CSN to the caller's map; null for a null map.
		 */
		public byte[] sendRequest(String tpdu, String msgType, String procCode, HashMap<String, String> params) throws InterruptedException {
			if (params == null) return null;

			params.put("TPDU", "6004100000");
			params.put("HEAD", "000000000000");
			params.put("TRM_NO", PreferenceStore.getString("TRM_NO"));
			params.put("MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID());
			params.put("F46", deviceInfo.getCSN() + "|||00000000000000|");
			LogUtils.log("apk---MERC_CD",AuthInfo.getCurrentAuthInfo().getMERC_ID()+"");
			LogUtils.log("apk---F42",AuthInfo.getCurrentAuthInfo().getMERC_ID());
			if(PreferenceStore.getString("TRM_NO")!=null){
				LogUtils.log("apk---TRM_NO_41",PreferenceStore.getString("TRM_NO")+"");

			}

			Iso8583Composer composer = new Iso8583Composer();
			byte[] msg;
			// For msgType containing 64, the controller is connected and computes a MAC over the
			// bytes of a first compose with false; the hex goes under MAC, and an empty result,
			// including one left by a caught exception, makes the method return null.
			if (msgType.contains("64")) {
				msg = composer.compose(msgType, procCode, tpdu, params, "pos", false);
				Log.i("apk---MAC计算原文",ByteUtils2.bytesToSpacedHex(msg, false));

				StringBuffer sb = new StringBuffer();
				try {
					controller.connect();
					sb.append(ByteUtils2.bytesToSpacedHex(controller.caculateMac(msg), false));

				}catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("apk---MAC值",sb.toString()+"");

				if (sb.length() > 0) {
					params.put("MAC", sb.toString());
				} else {
					return null;
				}
			}

			msg = composer.compose(msgType, procCode, tpdu, params, "pos", true);
			// The part after the first 11 bytes is encrypted only when HEAD's fifth character is
			// 1; the HEAD set above has 0 there.
			final byte[] validData = (params.get("HEAD") != null && "1".equals(params.get("HEAD").substring(4, 5)))
					? encryptBody(msg) : msg;
			byte[] reqData = J8583Util.getLength(validData);
			
		

			return reqData;
		}

		/**
		 * First 11 bytes stay plain, the rest is replaced by its cipher output; input under 11
		 * bytes throws NegativeArraySizeException.
		 */
		public static byte[] encryptBody(byte[] bytes) {
			byte[] head = new byte[11];
			byte[] data = new byte[bytes.length - head.length];
			System.arraycopy(bytes, 0, head, 0, head.length);
			System.arraycopy(bytes, head.length, data, 0, data.length);
			byte[] ss = new MessageCipher().encrypt(data, data.length);
			return ByteUtils2.concat(head, ss);
		}

		/**
		 * Connects, computes a MAC over the kept reply body and compares its hex with respMac. The
		 * body is cleared before comparing, so each reply can be checked once; a failure is only
		 * printed and leaves the computed value empty.
		 */
		public boolean verifyMac(String respMac) {
			if (lastResponseBody == null) return false;
			if (respMac == null) return false;

			boolean validResult = true;
			StringBuffer sb = new StringBuffer();
			try {
				controller.connect();
				sb.append( ByteUtils2.bytesToSpacedHex(controller.caculateMac(lastResponseBody), false));
				LogUtils.log("apk---MAC验证数据",sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			lastResponseBody = null;

			LogUtils.log("apk---MAC",respMac);

			if (!respMac.equals(sb.toString())) {
				validResult = false;
			}else{
				LogUtils.log("apk---MAC1",respMac);
			}

			return validResult;
		}

	}

}
