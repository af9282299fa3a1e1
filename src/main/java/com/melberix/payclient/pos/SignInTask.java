/*
 * Performs terminal sign-in by building a 0800 message that carries the sequence number, a
 * batch-bearing RESE_PRI_60 and the channel CUP, then sending it over HTTP and waiting for the
 * reply. On approval it updates the terminal number, merchant code, sequence and batch from the
 * reply. It then splits RESE_PRI_62 into three working keys and passes them to the device manager.
 * needSignIn compares the device serial and today's date with the values saved in preferences.
 * onPostExecute saves those values after a successful run, so needSignIn returns false for the
 * rest of that day on the same device. A socket exchange with the same reply handling is kept but
 * marked unused.
 */
package com.melberix.payclient.pos;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.common.InfoSyncClient;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SignInTask extends BaseSocketCtrl {
	private final static String SIGN_IN_SN_KEY = "SIGNIIN_SN";
	private final  static String SIGN_IN_TIME_KEY = "SIGNIIN_TIME";
	private String serialNo;
	private String signDate;
	private byte[] requestBytes = null;

	/*构造方法*/
	@SuppressLint("SimpleDateFormat")
	public SignInTask(BaseActivity context, String serialNo, CallBack callBack) {
		super(context, callBack);
        this.serialNo = serialNo;
        //签到时间
		this.signDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 根据签到设备的串口号和日期判断是不是需要签到
	 * @param serialNo  设备串口号
     */
	@SuppressLint("SimpleDateFormat")
	public static boolean needSignIn(String serialNo){
		// Sign-in is needed when a non-null serial differs from the saved one, or when the saved
		// date is not today. A null serial is judged by the date alone. For example, the same
		// serial with yesterday's saved date gives true.
		return (serialNo != null && !serialNo.equals(PreferenceStore.getString(SIGN_IN_SN_KEY)))
				|| !new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(PreferenceStore.getString(SIGN_IN_TIME_KEY));
	}

	/*签到登入*/
	@Override
	protected Object doInBackground(Void... params) {
		Boolean res = false;
		try {
			requestBytes = buildSignInMessage();
			if(requestBytes == null){
				return false;
			}
			res = sendOverHttp(requestBytes);

		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/*http Request and Result Process*/
	Map<String, Object> response;
	boolean m_Result = false;//result
	private boolean sendOverHttp(byte[] requestBytes2){
		// As in the confirmation task, the first two bytes are dropped before Base64 encoding.
		String src = Base64.encodeToString(Arrays.copyOfRange(requestBytes2, 2, requestBytes2.length), Base64.DEFAULT);
		Map<String,String> params = new HashMap<String,String>();
		params.put("TRDE_CODE", OAPPMCA1.M999);
		params.put("BASE64STRING", src);

		// The latch blocks this background thread until SignInCallback counts down, and m_Result
		// is read only after that.
		CountDownLatch cdl = new CountDownLatch(1);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M999,params, new SignInCallback(this,cdl));

		try {
			cdl.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return m_Result;
	}
	class SignInCallback implements InvokeHTTP.InvokeCallback {
		final SignInTask signInTask;
		private final CountDownLatch cdl;
		SignInCallback(SignInTask signInTask, CountDownLatch cdl){
			this.signInTask=signInTask;
			this.cdl=cdl;
		}

		@Override
		public void execute(Object obj) {
			// A null reply leaves m_Result unchanged, but the latch is still released below.
			if (obj != null) {
				signInTask.response = (Map<String, Object>) obj;
				// A reply without a BASE64STRING entry fails the sign-in.
				if (signInTask.response.get("BASE64STRING") == null) {
					m_Result = false;
				} else {
					byte[] requestIBytes = Base64.decode((String) signInTask.response.get("BASE64STRING"),
							Base64.DEFAULT);
					try {
						Map<String, String> resFieldMap = DeviceIsoMessenger.parseResponse(requestIBytes, requestIBytes.length);

						if (!"00".equals(resFieldMap.get("CPSCOD"))) {
							mPOSData.message = resFieldMap.get("F56");
							m_Result = false;

						} else {
							// Response fields are applied before the keys are stored. The result
							// is true only when RESE_PRI_62 is present and long enough to split.
							applyResponse(resFieldMap);
							m_Result = storeKeys(resFieldMap);
						}
					} catch (Exception e) {
						// A parse error or a short key field leaves m_Result as it was.
						e.printStackTrace();
					}
				}
			}
			cdl.countDown();
		}
	}

	/**
	 * 通过socket发送签到报文并处理应答.
	 */
	@SuppressWarnings("unused")
	private boolean exchangeOverSocket(){

		/*返回参数*/
		Map<String, String> resFieldMap = null;
		try {
			SocketUtils.send(requestBytes);
			// This path reads a two-byte header into lenBuf before the body.
			byte[] lenBuf = new byte[2];
			byte[] receiveBuf = new byte[1024 * 100];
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

			if (!"00".equals(resFieldMap.get("CPSCOD"))) {
				mPOSData.message = resFieldMap.get("F56");
				return false;
			}else{

				/*成功应答，返回有效的数据进行解析*/
				applyResponse(resFieldMap);
				return storeKeys(resFieldMap);
			}
		} catch (IOException e) {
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
		// Every exception path falls through to false.
		return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		//签到成功后写入设备序列号和日期供下次使用.
		if((Boolean) result){
			PreferenceStore.putString(SIGN_IN_SN_KEY, serialNo);
			PreferenceStore.putString(SIGN_IN_TIME_KEY, signDate);
		}
	}

	/**
	 * 签到报文,send:0800.
	 * @return 签到报文
	 * @throws InterruptedException
     */
	public byte[] buildSignInMessage() throws InterruptedException {

	    HashMap<String, String> requestFields = new HashMap<String, String>();
		String cseq = mPOSData.getCseqNo();
		requestFields.put("CSEQ_NO", cseq);
		/*批次号*/
		requestFields.put("RESE_PRI_60", "00" + mPOSData.getBatchNo() + "004");
		int batch = Integer.valueOf(mPOSData.getBatchNo());
		String nexBatchNo = String.valueOf(batch + 1);//批次号自增1
		/*批次号补零*/
		int bLength = nexBatchNo.length();
		if (bLength < 6) {
			for (int i = 0; i < (6 - bLength); i++) {
				nexBatchNo = "0" + nexBatchNo;
			}
		}

		/*签到渠道*/
		requestFields.put("RESE_PRI_63", "CUP");
		return InfoSyncClient.send("0800",
				"11|42|46|60|62|63", "",
				requestFields);
	}

	/**
	 * 应用响应结果
	 * @param resFields 需要处理的业务参数集合
	 */
	@SuppressLint("SimpleDateFormat")
	private void applyResponse(Map<String, String> resFields) {
		/*设置核心返回参数*/
		mPOSData.setTermNo(resFields.get("TRM_NO"));//终端号
		mPOSData.setMercCode(resFields.get("MERC_CD"));//商户号
		mPOSData.setCseqNo(resFields.get("CSEQ_NO"));//交易流水号
		/*主要包括批次号\前置自定义参数版本号\国密核心公钥版本号*/
		String f60 = resFields.get("RESE_PRI_60");
		if (f60 != null) {
			/*批次号一致时流水号自增，否则清空*/
			if ((f60.substring(2, 8)).equals(mPOSData.getBatchNo())) {
				int csqNo = Integer.valueOf(mPOSData.getCseqNo());
				mPOSData.setCseqNo(String.valueOf(csqNo + 1));
			} else {
				mPOSData.setCseqNo(null);
			}
			mPOSData.setBatchNo(f60.substring(2, 8));

			// A length above 13 guarantees that index 13 exists, so both version characters are
			// read. Shorter values default both versions to "0".
			if (f60.length() > 13) {
				mPOSData.setPendingParamVersion(f60.substring(12, 13));
				mPOSData.setPendingPukVersion(f60.substring(13, 14));
			} else {
				mPOSData.setPendingParamVersion("0");
				mPOSData.setPendingPukVersion("0");
			}
		}
		String sysDate = resFields.get("CTXN_DT");
		if (sysDate != null) {
			SimpleDateFormat year = new SimpleDateFormat("yyyy");
			sysDate = year.format(new Date()) + sysDate;
			String sysTime = resFields.get("CTXN_TM");

			if (sysTime != null) {
				sysDate += sysTime;
			}
		}
	}

	/*存储密钥*/
	final boolean storeKeys(Map<String, String> resFields) {
		/*密钥参数存储*/
		String RESE_PRI_62 = resFields.get("RESE_PRI_62");
		// A missing RESE_PRI_62 fails the sign-in.
		if(RESE_PRI_62==null){
			return false;
		}
		// RESE_PRI_62 is read as three consecutive 38-character blocks at 0–37, 38–75 and 76–113.
		// A shorter value throws, and the callback's catch absorbs the exception.
		String PIN_WK = RESE_PRI_62.substring(0, 38);
		String MAC_WK = RESE_PRI_62.substring(38, 38 + 38);
		String KEY_WK = RESE_PRI_62.substring(38 + 38, 38 + 38 + 38);
        // "00" is appended to each block, and the blocks are passed in the order third block, PIN
        // block, MAC block.
        PosDeviceManager.getInstance().sendCommand(KEY_WK + "00", PIN_WK + "00", MAC_WK + "00");
        return true;
	}

	
}
