/*
 * Account settings screen for a logged-in merchant. It shows the merchant id, or the user name
 * when the id is blank, and the app version, and routes taps to help, password change, a direct
 * phone call, a group card in a messaging app, an update check and logout. Logout and a quick
 * double back press both clear session fields in the shared AuthInfo through updateUserData before
 * leaving. The update check posts a request through InvokeHTTP; its callback hands the download
 * URL and remark to updateHandler, which builds the upgrade dialog on the main thread.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang3.StringUtils;

/**
 * 账户设置
 */
public class AccountSetActivity extends Base2Activity implements View.OnClickListener{
	@ViewInject(id = R.id.version)
	private TextView versioncode;

	@ViewInject(id = R.id.account)
	private TextView account;

	@ViewInject(id = R.id.logout)
	private LinearLayout logout;
	@ViewInject(id = R.id.update_psw)
	private RelativeLayout update_psw;

	@ViewInject(id = R.id.ser_phone)
	private RelativeLayout ser_phone;

	@ViewInject(id = R.id.help)
	private RelativeLayout help;
	
	@ViewInject(id = R.id.relativelayout_version)
	private RelativeLayout relativelayout_version;
	
	@ViewInject(id = R.id.qq_layout)
	private RelativeLayout qqLayout;

	/**
	 * Set from the current merchant id in initParas; findView shows the user name instead when
	 * this is blank.
	 */
	private String acco_no;

	/**
	 * Time of the last accepted back press in milliseconds; starting at 0 makes the first press
	 * always more than 1000 ms later, so it only shows the prompt.
	 */
	private long firstClick;

	private String mMercId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set);
		FinalActivity.initInjectedView(this);
		// Registered so that the logout loop, here or in another screen, can finish this activity
		// along with the rest.
		ActivityList.activityList.add(this);
		// Must run before findView, which reads acco_no.
		initParas();
		findView();
	}

	public void findView(){
		if (StringUtils.isBlank(acco_no)) {
			account.setText(AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		} else {
			account.setText(acco_no);
		}
		versioncode.setText(getVersioncode());
		logout.setOnClickListener(this);
		ser_phone.setOnClickListener(this);
		update_psw.setOnClickListener(this);
		help.setOnClickListener(this);
		relativelayout_version.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
	}
	private void initParas() {
		paras = getIntent().getExtras();
		if (paras == null)
			paras = new Bundle();
		acco_no = AuthInfo.getCurrentAuthInfo().getMERC_ID();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
	
		case R.id.help:
			//帮助中心
			
			intent = new Intent(AccountSetActivity.this, HelpCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.relativelayout_version:
			checkisUpdate();
			break;
	
		case R.id.update_psw://修改登录密码
			intent = new Intent(AccountSetActivity.this,ModifyPswActivity.class);
			startActivity(intent);
			break;
	
		case R.id.ser_phone:
			// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
			// CALL_PHONE permission at runtime.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
			startActivity(intent);
			break;
			
		case R.id.qq_layout://qq群
			if(AppUtils.isAppInstalled(AccountSetActivity.this, "com.tencent.mobileqq")){
			mMercId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
			// The current merchant id is appended as the key parameter of the deep link.
			String urlString = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&title=123&key="+mMercId+"&card_type=group&source=external";
			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			startActivity(intent2);
			}else{
				Toast.makeText(getApplicationContext(), "请安装qq客户端", 0).show();
			}
			break;
			
		case R.id.logout://推出登录
			// Session fields are cleared before the login screen starts, so it never sees the old
			// token.
			updateUserData();
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishes each non-null registered activity, including this one, leaving only the
			// newly started login screen.
			for (int i = 0; i < ActivityList.activityList.size(); i++) {
				if (null != ActivityList.activityList.get(i)) {
					ActivityList.activityList.get(i).finish();
				}
			}
			break;
		}
	
	}
	
	/** 
	 * 重写返回上一页的方法，两次点击退出系统
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4)// 表示按返回键 时的操作
		{
			long secondClick = System.currentTimeMillis(); // 记录第二次点击的时间
			// Example: presses 800 ms apart clear the session and exit; presses 1500 ms apart show
			// the prompt again and restart the timer.
			if (secondClick - firstClick > 1000) { // 两次间隔超过1秒
				Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
				firstClick = secondClick; // 更新firstClick
				return true;
			} else // 两次点击小于1秒
			{
				updateUserData();
				ApplicationEx.getInstance().exitToHome(this);
				return true;
			}
	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清除用户数据
	 */
	private void updateUserData() {
		// Mutates the current AuthInfo and writes it back through updateCurrentAuthInfo; fields
		// not reset here, such as the merchant id and user name, are kept.
		AuthInfo auth = AuthInfo.getCurrentAuthInfo();
		auth.setTOKEN_ID("");// 重置token
		auth.setDeviceList(new ArrayList<>());// 重置刷卡器
		auth.setSnMap(new HashMap<>());
        auth.setBNK_ACNM(null);
        auth.setCREDIT_CARDS(new ArrayList<>());
        auth.setCREDITCRD_VERIFY("0");
        auth.setVER_LVL_NM("");
        auth.setMERC_T0_DESC("");
		AuthInfo.updateCurrentAuthInfo(auth);
	}
	
	public String getVersioncode(){
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		// Fallback text shown when the package lookup throws.
		String versionCode = "1.5";
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	Map<String, Object> resultMap = null;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can build the dialog even though the network callback posts to it.
	 */
	Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			final String durl = b.getString("downloadurl");
			String rmk = b.getString("RMK");

			// 创建alertDialog
			final AlertDialog dialog = new AlertDialog.Builder(
					AccountSetActivity.this).create();
			// The dialog is shown first, and then its window content is replaced with the custom
			// layout.
			dialog.show();

			Window myWindow = dialog.getWindow();
			myWindow.setContentView(R.layout.mydialog);
			TextView mydialog_title = (TextView) myWindow
					.findViewById(R.id.mydialog_title);
			TextView mydialog_message = (TextView) myWindow
					.findViewById(R.id.mydialog_message);
			TextView mydialog_cancle = (TextView) myWindow
					.findViewById(R.id.mydialog_cancle);
			TextView mydialog_ok = (TextView) myWindow
					.findViewById(R.id.mydialog_ok);

			mydialog_title.setText("升级提示");
			mydialog_cancle.setText("取消");
			mydialog_ok.setText("确认");
			// With cancel hidden and back-dismissal disabled, confirm is the only action; it opens
			// the URL without dismissing the dialog.
			mydialog_cancle.setVisibility(View.GONE);
			dialog.setCancelable(false);
			mydialog_message.setText(rmk + " 是否立即更新");

			mydialog_cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			mydialog_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(durl));
					startActivity(intent);
				}
			});
		}

	};

	/**
	 * 检查是否更新
	 */
	private void checkisUpdate() {
		Map<String, String> dataCheckUpdate = new HashMap<String, String>();
		dataCheckUpdate.put("TRDE_CODE", OAPPMCA1.M107);
		dataCheckUpdate.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		dataCheckUpdate.put("VER_NO", "0");
		// The token getter takes the REQTIME value, so REQTIME must be put into the map before
		// this line.
		dataCheckUpdate.put(
				"TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						dataCheckUpdate.get("REQTIME")));
		dataCheckUpdate.put("APP_ID", AppUtils.getAppId(AccountSetActivity.this));
		dataCheckUpdate.put("APP_VERSION", AppUtils.getVersionName(AccountSetActivity.this));

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M107, dataCheckUpdate,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object result) {

						// A null result, a non-success return code and a version that is not newer
						// all end in the same "latest version" toast.
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								int version = Integer
										.parseInt((String) resultMap
												.get("VER_NO"));
								// The server VER_NO is compared as an integer with this fixed
								// local value (285); for example, a server value of "0300" gives
								// 300 > 285 and shows the dialog.
								int mVersion = Integer
										.parseInt(

										"0285");
								if (mVersion < version) {
									// 更新
									String downloadurl = (String) resultMap
											.get("APP_URL");
									String RMK = (String) resultMap.get("RMK");
									// The handler reads only the bundle; the what value is not
									// checked.
									Message msg = updateHandler.obtainMessage();
									msg.what = 1;
									Bundle bundle = new Bundle();
									bundle.putString("downloadurl", downloadurl);
									bundle.putString("RMK", RMK);
									msg.setData(bundle);
									updateHandler.sendMessage(msg);

								} else {

									ApplicationEx.getInstance()
											.showToast("已是最新版本");
								}

							} else {
								ApplicationEx.getInstance()
										.showToast("已是最新版本");
							}

						} else {
							ApplicationEx.getInstance()
									.showToast("已是最新版本");
						}
					}
				});

	}

	
}
