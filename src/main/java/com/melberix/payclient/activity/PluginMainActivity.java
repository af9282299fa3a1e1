/*
 * Connects to a card reader over the phone's audio port, reads its device info, binds its serial
 * number when the current AuthInfo snMap lacks it, runs a sign-in task, then opens the screen
 * chosen by the "KEY" extra. onCreate calls linkPos, which initializes the shared static
 * controller and posts 0 to handler. handler then calls getDeviceInfo, which connects and reads
 * the device on a worker thread and reports to mHandler with 1 on success or 2 on failure. Once
 * startActivity has launched the next screen it sets flagDestroy, so the next onResume destroys
 * the controller and finishes with result 55.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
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
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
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

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("HandlerLeak")
public class PluginMainActivity extends BaseActivity {
	public static final String TAG = PluginMainActivity.class.getSimpleName();
	/**
	 * Points to the most recently created instance, set in onCreate.
	 */
	public static PluginMainActivity instance = null;
	/**
	 * Static, so every instance shares one controller; onDestroy destroys it, and so does onResume
	 * once flagDestroy is set.
	 */
	public static DeviceController controller = DeviceControllerImpl
			.getInstance();

	/**
	 * Set by startActivity, so that returning to this activity from the launched screen destroys
	 * the controller and finishes with result 55.
	 */
	boolean flagDestroy;

	boolean isTimeOut;
	boolean isOpenDeviceBack;
	@ViewInject(id = R.id.title, click = "start")
	TextView title;

	Map<String, Object> resultMap = null;
	Intent intent;

	/**
	 * Receives worker-thread results: what 1 means deviceInfo was read (or is null), what 2 means
	 * connecting or reading threw.
	 */
	Handler mHandler = new BaseHandler(this) {
		@Override
		public void baseHandleMessage(Message msg) {
			super.baseHandleMessage(msg);
			if (msg.what == 1) {
				if (deviceInfo != null) {
					String sn = deviceInfo.getCSN();
					// An unknown serial is bound first; bindSn is asynchronous and its reply is
					// not awaited before the sign-in below starts.
					if (!checkDevice(sn)) {
						 bindSn(sn);
					}
					// When a sign-in is needed, a failed sign-in shows a dialog whose button
					// finishes the activity; otherwise the task still runs, but its callback
					// ignores isSuccess and always opens the next screen.
					if (SignInTask3.needsSignIn(deviceInfo.getCSN())) {
						title.setText("正在签到");
						new SignInTask3(PluginMainActivity.this, controller, sn,
								new BaseSocketCtrl.CallBack() {
									@Override
									public void weChatBack(
											Map<String, String> notify, Object data) {

									}

									@Override
									public void back(boolean isSuccess,
													 Object data) {
										if (!isSuccess) {
											DialogUtils.showAlertDialog(
													PluginMainActivity.this,
													"签到失败",
													"认证失败，请检查您的设备:\n"
															+ "• 设备是否已经被其他商户绑定。\n"
															+ "• 设备是否是示例公司官方指定设备。\n ",
													android.R.drawable.ic_dialog_alert,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();
														}
													});
										} else {
											startActivity();
										}

									}
								}).start();
					}else{
						new SignInTask3(PluginMainActivity.this, controller, sn,
								new BaseSocketCtrl.CallBack() {
									@Override
									public void weChatBack(
											Map<String, String> notify, Object data) {

									}

									@Override
									public void back(boolean isSuccess,
													 Object data) {
											startActivity();
									}
								}).start();
					}
				} else {
					// A null deviceInfo means nothing was read, so the activity closes.
					title.setText("请插入设备");
					finish();
				}
			} else if (msg.what == 2) {
				// getDeviceInfo calls finish() right after posting message 2, so this check skips
				// the alert once the activity is finishing.
				if (!isFinishing()) {
					alertToast(
							PluginMainActivity.this,
							"请检查您的设备:\n"
									+ "• 设备是否有充足的电量。\n"
									+ "• 设备是否插入正确。\n"
									+ "• 手机设备的音量的开关是否打开。",
							"设备连接失败，请重试!", "确定");
				}
			}
		}
	};
	/**
	 * Drives the connection steps: 0 reads the device, 1 reruns linkPos, and any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDeviceInfo();
				break;
			case 1:
				linkPos();
				break;
			default:
				break;
			}
		}
	};
	DeviceInfo deviceInfo = null;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishConfig = true;
		setContentView(R.layout.act_main);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		instance = this;
		initParas();
		linkPos();
		setFinishOnTouchOutside(false);
	}

	private void initParas() {
		// Missing extras become an empty Bundle, so type reads as null, which startActivity maps
		// to the home screen.
		paras = getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
		type = paras.getString("KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (flagDestroy) {
			controller.destroy();
			setResult(55);
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.destroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with RESULT_OK reconnects; any other result or request code closes the
		// activity.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				linkPos();
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}

	}


	final void linkPos() {
		AudioPortV100ConnParams devParams = new AudioPortV100ConnParams();
		// The listener treats a close by the user and a close by an error alike, posting 1 to the
		// handler it is given when that handler is not null.
		controller.init(this, "com.newland.me.ME11Driver", devParams,
				new DeviceEventListener<ConnectionCloseEvent>() {
					@Override
					public Handler getUIHandler() {
						return null;
					}

					@Override
					public void onEvent(ConnectionCloseEvent event, Handler handler) {
						if (event.isSuccess()) {
							LogUtils.log("apk----isSuccess--", "设备被客户主动断开！");
							if (handler != null)
								handler.sendEmptyMessage(1);
						}
						if (event.isFailed()) {
							LogUtils.log("apk----isFailed--", "设备链接异常断开！"
									+ event.getException().getMessage());
							if (handler != null)
								handler.sendEmptyMessage(1);
						}
					}
				});
		// Posting 0 makes handler call getDeviceInfo, which does the blocking connect on its own
		// thread.
		handler.sendEmptyMessage(0);
	}

	final void connectDevice() {
		try {
			controller.connect();
			LogUtils.debug(TAG, "设备连接成功...");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(TAG, "设备连接异常断开..." + e.getMessage());
			// The connect error is rethrown unchecked so that the catch in getDeviceInfo sends
			// message 2.
			setResult(RESULT_OK);
			throw new RuntimeException(e);
		}
	}

	final void getDeviceInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectDevice();
					// A state other than CONNECTED is only logged; reading the device info goes
					// ahead anyway.
					if (DeviceManager.DeviceConnState.CONNECTED != controller
							.getDeviceConnState()) {
						LogUtils.log("apk--设备未连接-", "设备未连接！");
					}
					deviceInfo = controller.getDeviceInfo();
					DeviceIsoMessenger.init(PluginMainActivity.this,
							controller, deviceInfo);

					 Message msg = mHandler.obtainMessage();
					 msg.what = 1;
					 mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.log("apk--获取设备信息失败-", "获取设备信息失败！");
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
					setResult(RESULT_OK);
					finish();
				}
			}
		}).start();

	}

	final void startActivity() {
		flagDestroy = true;
		Class cls=null;
		mPOSData.merchantId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
        // A null type opens the home screen, GATHER and GATHER_CANCEL open ProcessingActivity, and
        // any other value finishes without launching anything.
        if(type==null){
        	cls=XiaozhiHomeActivity.class;
		}else if("GATHER".equals(type)){
            cls=ProcessingActivity.class;
        }else if("GATHER_CANCEL".equals(type)){
        	mPOSData.txnAmount=paras.getString("TTXN_AMT");
			mPOSData.retrievalRef=paras.getString("RET_RE_NO");
			mPOSData.cseqNo=paras.getString("CSEQ_NO");
			mPOSData.batchNo=paras.getString("Batch_No");
			// amount without the decimal point, left-padded with zeros to 12 digits
			String amt = mPOSData.txnAmount.replaceAll("\\.", "");
			// For "12.34", amt is "1234", so 12 - 4 = 8 zeros are prepended, giving
			// "000000001234".
			amt = "000000000000".substring(0, 12 - amt.length())+ amt;
			mPOSData.paddedAmount=amt;
			// On this GATHER_CANCEL path the stored amount gets a minus sign, e.g. "12.34" becomes
			// "-12.34", after the padded form has been made.
			mPOSData.txnAmount="-"+mPOSData.txnAmount;
            cls=ProcessingActivity.class;
        }
		if(cls!=null) {
			Intent intent = new Intent(this, cls);
			startActivity(intent);
			mPOSData.state="";
		}else{
			finish();
		}
	}

	final boolean checkDevice(String sn) {
		// True only when snMap holds a non-null value for this serial.
		return AuthInfo.getCurrentAuthInfo().snMap.get(sn) != null;
	}

	final void bindSn(final String sn) {

		// REQTIME must be put before TOKEN_ID, because the token is computed from the stored
		// REQTIME value.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("TRDE_CODE", OAPPMCA1.M146);
		mMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		mMap.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						mMap.get("REQTIME")));
		mMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		mMap.put("TRM_SN", sn);

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M146, mMap,
				new InvokeHTTP.InvokeCallback() {

					@Override
					public void execute(Object result) {
						// A null result is reported as a network problem; any return code other
						// than MCA00000 shows the server's RETURNCON text.
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (!HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								ApplicationEx.getInstance().showToast(
										resultMap.get(HttpCode.RETURNCON)
												.toString());
							}
						} else {
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}
				});
	}

}
