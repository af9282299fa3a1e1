/*
 * Connects over Bluetooth to a card reader at the address passed in the launch extras, reads its
 * device info, makes sure its serial number is bound to the current merchant, runs a sign-in and
 * then opens the screen chosen by the "KEY" extra. onCreate calls linkPos, which initialises the
 * shared static controller and posts message 0 to handler, and that runs getDeviceInfo on a worker
 * thread. The worker connects, reads the info, then either calls bindSn or posts message 1 to
 * mHandler, which does the sign-in and calls startActivity. Message 2 shows a connection-failure
 * alert. flagDestroy is set when a target screen opens, so the next onResume destroys the
 * controller and closes this screen.
 */
package com.melberix.payclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.newland.controller.impl.DeviceControllerImpl;
import com.melberix.payclient.pos.SignInTask3;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.DialogUtils;
import com.melberix.payclient.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class NewLandBelPluginMainActivity extends BaseActivity {
    public final static String TAG = NewLandBelPluginMainActivity.class.getSimpleName();

	/**
	 * Shows progress text, such as the sign-in notice or the request to insert the device.
	 */
	@ViewInject(click = "start", id = R.id.title)
	TextView title;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static NewLandBelPluginMainActivity instance = null;

	/**
	 * Last response map from the bindSn HTTP call.
	 */
	Map<String, Object> resultMap = null;

	/**
	 * One controller shared by every instance; linkPos initialises it, and onResume and onDestroy
	 * destroy it.
	 */
	public static DeviceController bleController = DeviceControllerImpl
			.getInstance();

	private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
	/**
	 * Bluetooth address taken from the "DEVICEADDRESS" extra and passed to the connection
	 * parameters in linkPos.
	 */
	private String _deviceToConnect;
	private String _sn = "";
	/**
	 * Value of the "KEY" extra: null, "GATHER" or "GATHER_CANCEL" picks the target screen in
	 * startActivity, and any other value makes it close instead.
	 */
	String type;
	/**
	 * Set by startActivity, so coming back to this screen tears it down in onResume.
	 */
	boolean flagDestroy;
	boolean isOpenDeviceBack;
	boolean isTimeOut;
	Intent intent;

	Handler mHandler = new BaseHandler(this) {
		@Override
		public void baseHandleMessage(Message msg) {
			super.baseHandleMessage(msg);
			// Message 1 is posted by getDeviceInfo when the SN is already known or device info is
			// null, and by bindSn after a successful bind.
			if (msg.what == 1) {
				if (deviceInfo != null) {
					String sn = deviceInfo.getCSN();
					if (!checkDevice(sn)) {
						bindSn(sn);
					}
					// If sign-in is required, a failure shows an alert whose button closes the
					// screen. Only success moves on to the target screen.
					if (SignInTask3.needsSignIn(deviceInfo.getCSN())) {
						title.setText("正在签到");
						SignInTask3 st = new SignInTask3(
								NewLandBelPluginMainActivity.this, bleController,
								sn, new BaseSocketCtrl.CallBack() {
									@Override
									@SuppressWarnings("deprecation")
									public void back(boolean b, Object obj) {
										if (!b) {
											DialogUtils
													.showAlertDialog(
															NewLandBelPluginMainActivity.this,
															"签到失败",
															"认证失败，请检查您的设备:\n"
																	+ "• 设备是否已经被其他商户绑定。\n"
																	+ "• 设备是否是示例科技官方指定设备。\n ",
															android.R.drawable.ic_dialog_alert,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	finish();
																}
															});
										} else {
											startActivity();
										}
									}

									@Override
									public void weChatBack(
											Map<String, String> TempresultMap,
											Object obj) {

									}

								});
						st.start();

					} else {
						// The sign-in task still runs here, but both outcomes go on to the target
						// screen.
						SignInTask3 st = new SignInTask3(
								NewLandBelPluginMainActivity.this, bleController,
								sn, new BaseSocketCtrl.CallBack() {
									@Override
									public void back(boolean b, Object obj) {
										startActivity();
									}

									@Override
									public void weChatBack(
											Map<String, String> TempresultMap,
											Object obj) {

									}

								});
						st.start();
					}
				} else {
					title.setText("请插入设备");
					finish();
				}
			} else if (msg.what == 2) {
				// The worker that posts message 2 calls finish() right after, so the alert shows
				// only if this runs before the activity starts finishing.
				if (!isFinishing()) {
					alertToast(
							NewLandBelPluginMainActivity.this,
							"请检查您的设备:\n• 设备是否有充足的电量。\n• 设备是否插入正确。\n• 手机设备的音量的开关是否打开。",
							"设备连接失败，请重试!", "确定");
				}
			}
		}
	};
	/**
	 * Message 0 reads device info on a worker thread; message 1 reconnects from scratch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x00:
				getDeviceInfo();
				break;
			case 0x01:
				linkPos();
				break;
			}
		};
	};
	/**
	 * Written by the worker thread in getDeviceInfo and read by mHandler when it handles message
	 * 1.
	 */
	DeviceInfo deviceInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishConfig = true;
		setContentView(R.layout.act_main);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		NewLandBelPluginMainActivity.instance = this;
		initParas();

		// Keeps touches outside the window from closing the screen while the device work is in
		// progress.
		setFinishOnTouchOutside(false);
		linkPos();

	}

	private void initParas() {
		// Missing extras become an empty Bundle, so the getString calls below return null instead
		// of failing.
		paras = getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
		type = paras.getString("KEY");
		_deviceToConnect = paras.getString("DEVICEADDRESS");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only true after a target screen was launched; returning here destroys the controller and
		// closes with result code 55.
		if (flagDestroy) {
			bleController.destroy();
			setResult(55);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bleController.destroy();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with RESULT_OK reconnects; any other request or result closes the
		// screen.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			linkPos();
		} else {
			finish();
		}
	}

	final void linkPos() {
		BlueToothV100ConnParams btc = new BlueToothV100ConnParams(_deviceToConnect);
		// The listener only logs connection-close events: a success is a disconnect by the user, a
		// failure logs the exception message.
		bleController.init(NewLandBelPluginMainActivity.this, ME3X_DRIVER_NAME,btc,							
									new DeviceEventListener<ConnectionCloseEvent>() {
										@Override
										public void onEvent(
												ConnectionCloseEvent connectionCloseEvent,
												Handler handler) {
											if (connectionCloseEvent
													.isSuccess()) {
												LogUtils.info("设备被客户主动断开！");
											}
											if (connectionCloseEvent.isFailed()) {
												LogUtils.info("设备链接异常断开！"+connectionCloseEvent.getException().getMessage());
											}
										}

										@Override
										public Handler getUIHandler() {
											return null;
										}
                                   });
		// Posting message 0 makes the connect and read run on a worker thread only after init has
		// returned.
		handler.sendEmptyMessage(0);
		LogUtils.info("驱动版本号："+bleController.getCurrentDriverVersion());
	}
	
	final void connectDevice() {
		// Failures are logged, RESULT_OK is set and the exception is rethrown wrapped, so
		// getDeviceInfo's catch handles every connection error.
		try {
			bleController.connect();
			LogUtils.debug(TAG, "设备连接成功...");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(TAG, "设备连接异常断开..." + e.getMessage());
			setResult(RESULT_OK);
			throw new RuntimeException(e);
		}
	}

	final void getDeviceInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure in connectDevice() is rethrown, so the catch below sees it too.
					connectDevice();
					// A state other than CONNECTED is only logged; if the following read then
					// throws, the catch posts message 2.
					if (DeviceManager.DeviceConnState.CONNECTED != bleController
							.getDeviceConnState()) {
						LogUtils.info("apk--设备未连接-", "设备未连接！");
					}
					deviceInfo = bleController.getDeviceInfo();
					DeviceIsoMessenger
							.init(NewLandBelPluginMainActivity.this, bleController,
									deviceInfo);
					// A null deviceInfo posts message 1, whose handler asks for the device and closes.
					if (deviceInfo != null) {
						// Sets the reader's clock to the phone's current time.
						bleController.getDevice().setDeviceDate(new Date());

						String sn = deviceInfo.getCSN();
						if (!checkDevice(sn)) {
							// 向后台验证SN
							bindSn(sn);
						}else{
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (final Exception e1) {
					e1.printStackTrace();
					LogUtils.info("apk--获取设备信息失败-", "获取设备信息失败！");
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
					setResult(RESULT_OK);
					finish();
				}
			}
		}).start();
	}

	/**
	 * No-argument overload, separate from Activity.startActivity(Intent). flagDestroy is set first
	 * so returning to this screen closes it.
	 */
	final void startActivity() {
		flagDestroy = true;
		Class<?> targetActivity = null;
		
		mPOSData.merchantId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
		if (type == null) {
			targetActivity = XiaozhiHomeActivity.class;
		} else if ("GATHER".equals(type)) {
			targetActivity = NewLandBelProcessingActivity.class;
		} else if ("GATHER_CANCEL".equals(type)) {
			// A cancellation copies the original amount, reference, sequence and batch numbers
			// from the launch extras.
			mPOSData.txnAmount = paras.getString("TTXN_AMT");
			mPOSData.retrievalRef = paras.getString("RET_RE_NO");
			mPOSData.cseqNo = paras.getString("CSEQ_NO");
			mPOSData.batchNo = paras.getString("Batch_No");
			
			// 金额去掉小数点后左补零至12位
			String a = mPOSData.txnAmount;
			String zero = "000000000000";
			String b = a.replaceAll("\\.", "");
			String c = zero.substring(0, 12 - b.length()) + b;
			
			mPOSData.paddedAmount=c;
			// The displayed amount becomes negative, e.g. "-12.50".
			mPOSData.txnAmount="-"+mPOSData.txnAmount;
			
			targetActivity = ProcessingActivity.class;
		}
		if (targetActivity != null) {
			startActivity(new Intent(this, targetActivity));
			mPOSData.state = "";
		} else {
			finish();
		}
	}

	/*
	 * 验证SN是否在认证列表中
	 */
	final boolean checkDevice(String sn) {
		// True only when snMap holds a non-null value for this SN.
		AuthInfo cai = AuthInfo.getCurrentAuthInfo();
		if (cai.snMap.get(sn) != null) {
			return true;
		} else {
			return false;
		}
	}

	final void bindSn(final String sn) {
		Map<String, String> reqDatas = new HashMap<String, String>();
		reqDatas.put("TRDE_CODE", OAPPMCA1.M146);

		// REQTIME is filled first because TOKEN_ID is computed from that stored value on the next
		// line.
		reqDatas.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		reqDatas.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						reqDatas.get("REQTIME")));
		reqDatas.put("USER_NAM",
				AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		reqDatas.put("TRM_SN", sn);
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M146, reqDatas,
				new InvokeHTTP.InvokeCallback() {
					public void execute(Object result) {
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							// On success, message 1 is posted, and every TRM_SN in "DEVICES" is
							// added to snMap so later checkDevice calls find it.
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								mHandler.sendMessage(msg);

								if (resultMap.containsKey("DEVICES")) {
									AuthInfo cai = AuthInfo
											.getCurrentAuthInfo();
									ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
											.get("DEVICES");
									cai.setDeviceList(list);

									for (int i = 0; i < list.size(); i++) {
										Map<String, String> m = list.get(i);
										cai.snMap.put(m.get("TRM_SN"),
												m.get("TRM_SN"));
									}
									AuthInfo.updateCurrentAuthInfo(cai);
								}
							} else {
								ApplicationEx.getInstance().showToast(
										resultMap.get(HttpCode.RETURNCON)
												.toString());
								finish();
							}
						} else {
							// A null result only shows a network hint; no message is posted, so
							// the flow stops here.
							ApplicationEx.getInstance().showToast(
									"请检查当前网络");
						}
					}
				});
	}

}
