/*
 * Implements PosApi by forwarding almost every call to the one shared DeviceManager2, often to a
 * method whose name differs from the PosApi one, so behaviour follows the forwarded call rather
 * than the interface name. A PosCallback set through setCallback is told the outcome of
 * calculateMac, startTransaction, checkDevice, checkFlags and activateDevice, synchronously before
 * each returns. Activation connects first and then pushes device parameters built from the
 * sub-application parameters. A transaction reads the card and, unless the PN ends in "63250",
 * then asks for a PIN.
 */
package com.cylalix.tymposapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.device.util.HexUtil;
import com.cylalix.codec.tlv.simple.TlvItem;
import com.cylalix.codec.tlv.simple.TlvParser;
import com.cylalix.device.sdk.DeviceType;
import com.cylalix.device.sdk.SalesRecord;

import java.util.HashMap;

public class DeviceApi implements PosApi {

	private String logTag = DeviceApi.class.getSimpleName();
	private Context context;
	/**
	 * getInstance caches one DeviceManager2, so every DeviceApi shares it and only the first
	 * Context passed in is kept.
	 */
	private DeviceManager2 deviceManager;
	/**
	 * Null until setCallback is called; every notification checks for null first.
	 */
	private PosCallback callback;

	public DeviceApi(Context context) {
		this.context = context;
		deviceManager = DeviceManager2.getInstance(this.context);
	}

	private String buildDeviceParams(int appVer) {

		String paramBase = "E7E8A6EB";
		String capability = "07";
		String encrypted = "00";
		String pinInputVer = "00";
		String tradeVer = "01";

		// activateDevice passes 0, so capability stays "07" on that path.
		if (appVer > 0) {
			capability = "80";
		}

		String params0 = deviceManager.getSubAppParams();
		Log.d(logTag, "subApplicationInfo:" + params0);

		String fillCount = "00";
		String mtagversion = "07";

		if (params0 != null && params0.length() > 0) {
			// Offsets count hex characters, two per byte. A non-empty params0 must reach at least
			// 64 characters, or substring throws.
			int dataLen = params0.length() - 4;
			// 子应用参数的格式，拆分成下面几部分
			paramBase = params0.substring(8, 16);
			String fillByte = params0.substring(18, 20);
			String minPinLength = params0.substring(22, 54);
			// 统计16个字节中与fillByte相同的个数
			int count = 0;
			for (int i = 0; i < 16; i++) {
				if (fillByte.equals(minPinLength.substring(i * 2, (i * 2) + 2))) {
					count++;
				}
			}
			// Keeps fillCount at two hex digits: 3 gives "03", and 16, the only count with two
			// digits, gives "10".
			if (count < 16) {
				fillCount = "0" + Integer.toHexString(count);
			} else {
				fillCount = Integer.toHexString(count);
			}
			encrypted = params0.substring(54, 56);

			pinInputVer = params0.substring(58, 60);
			int len = 220 + 2;
			// mtagversion is read only when the text, minus its last four characters, still
			// reaches offset 222.
			if (len <= dataLen) {
				mtagversion = params0.substring(220, 222);
			}
			tradeVer = params0.substring(62, 64);
		}

		// Eight hex characters of paramBase plus eight two-character fields make 24 characters, or
		// 12 bytes; fillCount appears three times.
		String deviceParams = paramBase + capability + fillCount + encrypted + pinInputVer + fillCount + fillCount + mtagversion + tradeVer;
		Log.d(logTag, "deviceParams:" + deviceParams);
		return deviceParams;
	}

	private String getDevicePn() {
		String devicePN = deviceManager.getDevicePn();

		if (devicePN != null) {
			Log.e("devicePN：", devicePN);

			// The device reports the PN as hex of its ASCII bytes. Each byte becomes one char, so
			// "3132" turns into "12".
			byte[] devicePN_ascii = HexUtil.hexStringToBytes(devicePN);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < devicePN_ascii.length; i++) {
				buffer.append((char) devicePN_ascii[i]);
			}
			devicePN = buffer.toString();
		}

		return devicePN;
	}

	/**
	 * 计算MAC
	 * 
	 * @return MAC
	 */
	@Override
	public String calculateMac(int macMode, byte[] data) {
		String macValue = null;

		byte macType = 0;
		if (data.length >= 256) {
			macType = (byte) 0x80;
		}

		HashMap<String, String> mapMac = deviceManager.calculateMac(data, macType, new Object[0]);
		// A null map means failure: the callback then receives null and the method returns null.
		// Otherwise the hex in "resultMac" is returned and also passed to the callback as bytes.
		if (mapMac != null) {
			macValue = mapMac.get("resultMac");

			if (callback != null) {
				callback.onMacReceived(HexUtil.hexStringToBytes(macValue));
			}
		} else {
			if (callback != null) {
				callback.onMacReceived(null);
			}
		}

		return macValue;
	}

	/**
	 * 构造联机请求数据
	 * 
	 * @return 联机请求数据
	 */
	@Override
	public String buildOnlineRequest(String operatorID, String tradeData) {
		// Only the literal "00" is run through HexUtil.asciiToHex; any other operator ID is used
		// as given.
		if ("00".equals(operatorID)) {
			operatorID = HexUtil.asciiToHex(operatorID);
		}
		String key = "";
		String baseStr = "";

		byte[] tlv = HexUtil.hexStringToBytes(tradeData);
		// tradeData is hex BER TLV. Of the listed tags, only 91 is used below, and a later 91 item
		// overwrites an earlier one.
		TlvParser parser = new TlvParser(new String[] { "84", "9f26", "9f27", "9f10", "9f37", "9f36", "95", "9a", "9c", "9f02", "5f2a", "5f34", "82", "9f1a", "9f03", "9f33", "9f34", "9f35", "9f1e", "9f09", "9f41", "9b", "50", "91" });
		TlvItem[] entries = parser.parse(tlv);

		for (int i = 0; i < entries.length; i++) {
			if ("91".equalsIgnoreCase(entries[i].getTag())) {
				key = HexUtil.bytesToHexString(entries[i].getValue());
				// Pads with '0' or cuts to 20 hex characters (10 bytes) to fit the fixed length 0a
				// written below. An 8-byte value "1122334455667788" becomes
				// "11223344556677880000".
				while (key.length() < 20) {
					key += "0";
				}
				if (key.length() > 20) {
					key = key.substring(0, 20);
				}
			}
		}

		if (key != null && key.length() != 0) {
			// baseStr is the operator ID followed by one TLV item with tag 91 and length 0a. The
			// item holds ten zero bytes when no 91 was found.
			baseStr = operatorID + "910a" + key;
		} else {
			baseStr = operatorID + "910a" + "00000000000000000000";
		}

		String tradeResponse = deviceManager.getTradeResponse(baseStr);
		return tradeResponse;
	}

	@Override
	public String getPinBlock(String pinMin, Object... argvs) {
		String pinBlock = null;

		// A null or empty PIN returns null without contacting the device.
		if (pinMin == null || pinMin.length() == 0) {
		} else {
			// The field is the PIN length as two lower-case hex digits, then the PIN, then F up to
			// 16 characters. "1234" gives "041234FFFFFFFFFF", and twelve digits get a "0c" prefix.
			String pinBase = Integer.toHexString(pinMin.length());

			StringBuilder builder = new StringBuilder();
			if (pinBase.length() < 2) {
				builder.append("0").append(pinBase).append(pinMin);
			} else {
				builder.append(pinBase).append(pinMin);
			}
			pinBase = builder.toString();
			for (int i = pinBase.length(); i < 16; i++) {
				pinBase += "F";
			}

			HashMap maplist = deviceManager.getPinBlock(pinBase, (byte) 0, argvs);

			if (maplist != null) {
				pinBlock = (String) maplist.get("encPinblock");
			}
		}

		return pinBlock;
	}

	/**
	 * 开始交易
	 * 
	 * @return 刷卡交易信息
	 */
	@Override
	public HashMap startTransaction(String transactionData, String cashAmount, byte keyId, byte crutime, Object... arg5) {

		HashMap<String, String> maplist = null;

		String amount = transactionData;

		// An amount that is null or longer than 12 characters returns null without reading a card
		// or notifying the callback.
		if (amount == null || amount.length() > 12) {// 判断金额字段是否满足要求
			Log.d(logTag, "amount is not consistent with format");
		} else {

			String pnNum = getDevicePn();

			// With no PN, the method returns null and the callback is not told.
			if (pnNum == null) {
				// 判断设备条码是否为空
				maplist = null;
			} else {
				Log.d(logTag, "pnNum:" + pnNum);
				maplist = deviceManager.getSwipeCardInfo(amount, cashAmount, keyId, crutime, arg5);

				// Devices whose PN ends in "63250" skip the PIN step and return the card-read map
				// as it is.
				if (pnNum.endsWith("63250") == false) {

					// PIN entry runs only after a card read that reports errorCode "9000", and
					// onCardReady fires before it.
					if (maplist != null && "9000".equals(maplist.get("errorCode"))) {
						if (callback != null) {
							callback.onCardReady();
						}
						// 调用输密函数
						HashMap<String, String> pwdMap = deviceManager.getPinBlock(null, (byte) 0, new Object[] {});
						if (pwdMap != null) {
							// 将密码加入返回值Map中
							maplist.put("pin", pwdMap.get("encPinblock"));
						} else {
							Log.d(logTag, "get pin failed!");
							// On PIN failure the card data stays in the map, but errorCode is
							// overwritten with "0013".
							maplist.put("errorCode", "0013");
						}
					} else {
						Log.d(logTag, "get card infomation failed!");
					}
				}
				
				// Fires whenever a PN was read, even when the map is null.
				if (callback != null) {
					callback.onTransactionResult(maplist);
				}
			}
		}

		return maplist;
	}

	@Override
	public void setCallback(PosCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean checkDevice() {
		// The return value and the onReadyChecked argument both come from disconnectDevice.
		boolean bFlag = deviceManager.disconnectDevice();
		if (callback != null) {
			callback.onReadyChecked(bFlag);
		}

		return bFlag;
	}

	@Override
	public boolean setParam(byte parameterId, int param) {
		return deviceManager.setPrinterParam(parameterId, param);
	}

	@Override
	public boolean setParamObject(byte parameterId, Object param) {
		return deviceManager.printCustomSlip(parameterId, param);
	}

	@Override
	public boolean configureDevice(SalesRecord salesRecord, byte printType) {
		return deviceManager.printSalesSlipRecord(salesRecord, printType);
	}

	@Override
	public boolean connectDevice(String deviceName) {

		boolean bflag = false;

		// Null or empty names return false without touching the device. Names are matched exactly
		// and case-sensitively, and any other name passes a null type to initDevice.
		if (TextUtils.isEmpty(deviceName)) {
			bflag = false;
		} else {
			DeviceType type = null;

			if ("AudioDevice".equals(deviceName)) {
				type = DeviceType.AUDIO_DEVICE;
			} else if ("BlueToothDevice".equals(deviceName)) {
				type = DeviceType.BT_DEVICE;
			} else if ("USBDevice".equals(deviceName)) {
				type = DeviceType.USB_DEVICE;
			}

			bflag = deviceManager.initDevice(type);
		}

		return bflag;
	}

	@Override
	public boolean setConfig(String currencyCode, String tradeAmount, String requestMonth, String expdt, String wmk, String wmKeyIndex, String workKey2, String workKey3, String posNo,
			String orderNo, String workdir, String epsflag, String keySyn, String validDays, String ip1, String port1, String ip2, String port2, String tpdu, String nii, String dialUsername,
			String dialPwd, byte wkeyIndex) {

		// Forwards all 23 arguments by position. The seventh and eighth are named wkey3 and wkey2
		// in PosApi but workKey2 and workKey3 here.
		return deviceManager.printSalesSlipDetail(currencyCode, tradeAmount, requestMonth, expdt, wmk, wmKeyIndex, workKey2, workKey3, posNo, orderNo, workdir, epsflag, keySyn, validDays, ip1,
				port1, ip2, port2, tpdu, nii, dialUsername, dialPwd, wkeyIndex);
	}

	@Override
	public boolean checkResponse(byte[] responseData) {
		return deviceManager.updateMainKey(responseData);
	}

	@Override
	public boolean[] checkFlags(String workKeyIndex, String stateMasterKey, String newMasterKey) {
		// The array is passed to onFlagsReceived as it came back, even when it is null.
		boolean[] bArr = deviceManager.updateWorkKeys(workKeyIndex, stateMasterKey, newMasterKey);

		if (callback != null) {
			callback.onFlagsReceived(bArr);
		}

		return bArr;
	}

	@Override
	public boolean reset() {
		return deviceManager.isDeviceConnected();
	}

	@Override
	public boolean activateDevice(String paramsInfo) {
		boolean bActive = deviceManager.connectDevice(paramsInfo, true);
		// Device parameters are pushed only after a successful connect, and the value reported is
		// the connect result alone.
		if (bActive) {
			String appParams = buildDeviceParams(0);
			deviceManager.isValid(appParams);
		}

		if (callback != null) {
			callback.onActivated(bActive);
		}

		return bActive;
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return sdk版本号
	 */
	@Override
	public String getVersion() {
		return ApiVersion.VERSION;
	}

	@Override
	public String encryptData(String tag) {
		String tradeResponse = deviceManager.getTradeResponse(tag);
		return tradeResponse;
	}

	/**
	 * cancel请求
	 */
	public void cancel() {
		deviceManager.cancel();
	}

	/**
	 * 获取序列号
	 */
	@Override
	public String getSerialNumber() {
		return deviceManager.getDeviceSn();
	}

	/**
	 * 清除密钥
	 */
	@Override
	public boolean eraseKeys(String flag) {
		// eraseKeys and checkAllKeys share confirmTransaction and differ only in passing a
		// one-element array or an empty one.
		return deviceManager.confirmTransaction(new String[] { flag });
	}

	/**
	 * 获取内核版本
	 */
	@Override
	public String getKernelVersion() {
		return deviceManager.getDeviceCsn();
	}

	@Override
	public boolean loadKey(String keyInfo) {
		return deviceManager.updateBatchFlowNum(keyInfo);
	}

	@Override
	public boolean checkAllKeys() {
		return deviceManager.confirmTransaction(new String[] {});
	}

	@Override
	public boolean selectAid(String aid) {
		return deviceManager.printSalesSlip(aid);
	}

	@Override
	public boolean openPort(String port) {
		return deviceManager.updateAid((Object)port);
	}

	@Override
	public String getFirmwareVersion() {
		return deviceManager.getBatchFlowNum();
	}

	@Override
	public boolean closePort(String port) {
		return deviceManager.updateRid((Object)port);
	}

	public String getDeviceInfo() {
		String boardid = deviceManager.getDeviceVersion();
		Log.d(logTag, "deviceVersion：" + boardid);
		String mtag = deviceManager.getSubAppParams();
		Log.d(logTag, "subAppParam：" + mtag);

		String info = null;
		// Returns null only when both reads fail. Otherwise it returns the sub-application
		// parameters, a newline and the board id decoded from hex ASCII, using an empty string for
		// a missing part.
		if (mtag != null || boardid != null) {
			byte[] boardid_ascii = boardid != null ? HexUtil.hexStringToBytes(boardid) : new byte[0];
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < boardid_ascii.length; i++) {
				buffer.append((char) boardid_ascii[i]);
			}
			info = (mtag != null ? mtag : "") + "\n" + buffer.toString();
		}
		return info;
	}

	@Override
	public boolean isConnected() {
		return deviceManager.reprintSalesSlip();
	}

	@Override
	public String getDeviceName() {
		return deviceManager.getPrinterParams();
	}

	@Override
	public int getBatteryLevel() {
		return deviceManager.getUnprintedSlipCount();
	}

	@Override
	public boolean isCharging() {
		return deviceManager.resetPrinterParams();
	}

	// Named for what they do, where the PosApi name of the method they call does not tell it.

	/** Whether the reader is connected. */
	public boolean isReaderConnected() {
		return reset();
	}

	/** Reads a card: amount in cents (at most 12 digits), date and time yyMMddHHmmss. */
	public HashMap startSwipe(String amount, String dateTime, byte keyId, byte timeout, Object... args) {
		// dateTime fills the cashAmount position of startTransaction.
		return startTransaction(amount, dateTime, keyId, timeout, args);
	}

}
