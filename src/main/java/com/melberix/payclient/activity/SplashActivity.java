/*
 * Starts Baidu push and Umeng online config, then asks the server through M107 whether a newer
 * version exists. Depending on the answer it either shows an update dialog or, after one second,
 * opens the welcome guide on first run or login otherwise. Returning from WelcomeActivity also
 * opens login, and onStop records that the first run is over when ApplicationEx.loadOnStart is
 * set.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.mishuapay.merchantandroidclient.R;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Base2Activity {

	Handler handler = new Handler();
	Map<String, Object> resultMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		//使用百度推送SDK
		PushManager.startWork(getApplicationContext(), 0, AppUtils.getMetaValue(getApplicationContext(), "api_key"));
		/**
		 * 动态开关设置
		 */
		MobclickAgent.updateOnlineConfig(this);
		ActivityList.activityList.add(this);
		checkisUpdate();

	}

	/**
	 * After 1000 ms, first runs open WelcomeActivity for a result and keep the splash alive for
	 * onActivityResult. Later runs clear the stored PASS, device list and SN map, save them, open
	 * login and finish.
	 */
	final void setGuidePage(){
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (ApplicationEx.isFirstRun()) {
					Intent i = new Intent(SplashActivity.this,WelcomeActivity.class);
					startActivityForResult(i, 0);
				} else {
					AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
					authInfo.setPASS("");//清除本地保存的请求号
					authInfo.setDeviceList(new ArrayList<String>());
					authInfo.setSnMap(new HashMap<String, String>());
					AuthInfo.updateCurrentAuthInfo(authInfo);
					Intent i = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(i);
					finish();
				}
			}
		}, 1000);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its code, ends the splash and goes to login.
		finish();
		startActivity(new Intent(SplashActivity.this, LoginActivity.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
		setSaveNoFirstLoad();
	}

	public void setSaveNoFirstLoad() {
		SharedPreferences settings = getSharedPreferences("share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// isFirstRun is set to false only when loadOnStart is true; otherwise the commit writes
		// nothing new.
		if (ApplicationEx.loadOnStart) {
			editor.putBoolean("isFirstRun", false);
		}
		editor.commit();
	}

	/**
	 * Created on the main thread, so the update dialog is built there even though the HTTP
	 * callback posts to it.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle= msg.getData();
			final String downloadUrl = bundle.getString("downloadurl");
			String RMK = bundle.getString("RMK");
			final AlertDialog ad = new AlertDialog.Builder(SplashActivity.this).create();
			ad.show();
			Window window = ad.getWindow();
			window.setContentView(R.layout.mydialog);
			final TextView mTitle = (TextView)window.findViewById(R.id.mydialog_title);
			final TextView mMessage = (TextView)window.findViewById(R.id.mydialog_message);
			final TextView cancle = (TextView)window.findViewById(R.id.mydialog_cancle);
			final TextView confirm = (TextView)window.findViewById(R.id.mydialog_ok);
			mTitle.setText("升级提示");
			cancle.setText("取消");
			confirm.setText("确认");
			// With cancel hidden and back disabled, confirm is the only action. It opens
			// downloadUrl with ACTION_VIEW and leaves the dialog up; setGuidePage is reached from
			// this dialog only through the hidden cancel button.
			cancle.setVisibility(View.GONE);
			ad.setCancelable(false);//禁止返回键退出dialog
			mMessage.setText(RMK + " 是否立即更新");
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					setGuidePage();
				}
			});
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setAction("android.intent.action.VIEW");
					i.setData(Uri.parse(downloadUrl));
					SplashActivity.this.startActivity(i);
				}
			});
		}
	};

	private void checkisUpdate(){
		Map<String, String> sendMap = new HashMap<String, String>();
		sendMap.put("TRDE_CODE", OAPPMCA1.M107);
		sendMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS()); // 请求时间
		sendMap.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
				sendMap.get("REQTIME")));
		sendMap.put("VER_NO", "0");
		sendMap.put("APP_ID", AppUtils.getAppId(SplashActivity.this));
		sendMap.put("APP_VERSION", AppUtils.getVersionName(SplashActivity.this));
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M107,sendMap,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object obj) {
						if(obj != null) {
							resultMap = (Map<String, Object>) obj;
							if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))){
								// VER_NO is compared as an integer with "0285", which parses to
								// 285. For example, "286" shows the update dialog, while "285" or
								// lower goes on to setGuidePage. A missing or non-numeric VER_NO
								// makes parseInt throw.
								int ver = Integer.parseInt((String)resultMap.get("VER_NO"));
								int loVer = Integer.parseInt("0285");
								if(loVer < ver ){
									String downloadUrl = (String) resultMap.get("APP_URL");
									String RMK = (String) resultMap.get("RMK");
									Message msg = updateHandler.obtainMessage();
									msg.what = 1;
									Bundle b =new Bundle();
									b.putString("downloadurl", downloadUrl);
									b.putString("RMK",RMK);
									msg.setData(b);
									updateHandler.sendMessage(msg);
								}else{
									setGuidePage();
								}
							}else{
								// A failed code and a null response both continue to setGuidePage,
								// so startup does not depend on the version check.
								setGuidePage();
							}
						}else {
							setGuidePage();
						}

					}
				});
	}




}
