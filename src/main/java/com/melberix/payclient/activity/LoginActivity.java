/*
 * Signs a merchant in and routes them by the status of their merchant account. initView fills in
 * the saved user name, and also the saved password when the remember flag is "1". doLogin sends
 * the user name and a time-salted password hash through InvokeHTTP. On a success code, the
 * callback copies the response into the shared AuthInfo. checkFunctionIsOpen then turns the
 * merchant id and audit status into a code. That code either opens MyTabActivity directly or shows
 * one of three dialogs. The isrempsw field links the remember toggle to the callback, which
 * decides from it whether the password is stored.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.config.DeviceInfo2;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.AppStorage;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Base2Activity {
	/**
	 * Created on first use by the login callback and reused for every status dialog; the four
	 * TextViews above are looked up again in its window each time it is shown.
	 */
	AlertDialog alertDialog;
	TextView cancle;
	TextView message;
	TextView ok;
	TextView title;
	EditText edt_LoginId = null;
	EditText edt_LoginPsw = null;
	private TextView tv_ForgetPsw = null;
	private Button tv_Register = null;
	private Button btn_Login = null;
	private LinearLayout remember_psw;
	/**
	 * Holds the current AuthInfo while the callback fills it from the response, before it is
	 * written back with updateCurrentAuthInfo.
	 */
	AuthInfo authInfo = null;
	
	Checkable checkBox;
	/**
	 * "1" means store the password after a successful login, and any other value means clear it.
	 * It is read from AuthInfo in initView, flipped by the remember row, and saved back into
	 * AuthInfo on success.
	 */
	String isrempsw;//是否记住密码
	
	/**
	 * Response of the latest login request, assigned inside the callback.
	 */
	Map<String, Object> resultMap = null; //返回内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// Registering here is what lets onKeyDown finish this activity together with the other
		// registered ones.
		ActivityList.activityList.add(LoginActivity.this);
		initView();

	}

	private void initView() {
		edt_LoginId = (EditText) findViewById(R.id.login_user_name);
		edt_LoginPsw = (EditText) findViewById(R.id.login_psw);
		tv_ForgetPsw = (TextView) findViewById(R.id.login_forget_psw);
		tv_Register = (Button) findViewById(R.id.register);
		btn_Login = (Button) findViewById(R.id.login_submit);
		remember_psw = (LinearLayout) findViewById(R.id.remember_psw);
		checkBox = (Checkable) findViewById(R.id.checkBox1);
		String userName = AppStorage.getLoginUserName();
		// A blank stored name leaves the field as laid out.
		if (StringUtils.isNotBlank(userName)) {
			edt_LoginId.setText(userName);
		}
		
		isrempsw = AuthInfo.getCurrentAuthInfo().getIsrempsw();
		// Only the exact string "1" restores the password; null or any other value empties the
		// field and unticks the box.
		if ("1".equals(isrempsw)) {
			edt_LoginPsw.setText(AppStorage.getLoginUserPsw());
			checkBox.setChecked(true);
		} else {
			edt_LoginPsw.setText("");
			checkBox.setChecked(false);
		}

	
		// 登录操作
		btn_Login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		// 忘记密码
		tv_ForgetPsw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext(ForgetPswActivity.class, false);// 跳转到忘记密码页面
			}
		});
		// 注册
		tv_Register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goNext(RegisterActivity.class, false);// 跳转到注册页面
			}
		});
	
		remember_psw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set from the checkbox's current state, and the box is flipped in the
				// same branch, so the two stay in step.
				if (checkBox.isChecked()) {
					isrempsw = "0";
					checkBox.setChecked(false);
				} else {
					isrempsw = "1";
					checkBox.setChecked(true);
				}
			}
		
		});
	}


	/**
	 * Only the password is checked for emptiness, so an empty user name is still sent. The request
	 * is asynchronous, and all handling of the result happens in the callback.
	 */
	final void doLogin() {

		// This check uses the untrimmed text while the hash below uses trimmed text, so a password
		// of only spaces passes here and is hashed as an empty string.
		if (TextUtils.isEmpty(edt_LoginPsw.getText().toString())) {
			ApplicationEx.getInstance().showToast("请输入密码");
		} else {
			
		// The session token and terminal id are sent as the two push parameters below.
		String PUSH_BD_USER_ID = ((ApplicationEx)getApplicationContext()).getSessionToken();
		String PUSH_BD_CHANNEL_ID = ((ApplicationEx)getApplicationContext()).getTerminalId();
			
		AppUtils.hideKeyboard(this);
			
			// 显示loading
			loadingDialog.show();
			
			// Exceptions thrown while building or sending the request are only printed, and
			// nothing is shown to the user.
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("TRADE_CODE", OAPPMCA1.M102);
				param.put("TRDE_CODE", OAPPMCA1.M102);
				param.put("USER_NAM", edt_LoginId.getText().toString().trim());
				// REQTIME is both sent and used as the salt below, so the receiver has the same
				// value to recompute the hash.
				param.put("REQTIME", System.currentTimeMillis() + "");
				// The inner MD5 is taken first. For example, with REQTIME "123" and password
				// "abc", the outer MD5 is taken over "123" followed by the 32-character hex digest
				// of "abc".
				param.put("ENC_PASSWD", DigestUtils.md5Hex(param.get("REQTIME")
						+ DigestUtils.md5Hex(edt_LoginPsw.getText().toString().trim())));
				param.put("DAT_TYP", "0");
				param.put("IMEICODE", DeviceInfo2.DEVICE_ID);
				// 推送平台参数
				param.put("PUSH_BD_USER_ID", PUSH_BD_USER_ID);
				param.put("PUSH_BD_CHANNEL_ID", PUSH_BD_CHANNEL_ID);
				param.put("PUSH_DEVICE_TYPE", "1");
				param.put("APP_ID", AppUtils.getAppId(LoginActivity.this));
				param.put("APP_VERSION", AppUtils.getVersionName(LoginActivity.this));//版本号
				
				// 发送HTTP请求
				InvokeHTTP.getInstance().invoke(OAPPMCA1.M102, param,
						new InvokeHTTP.InvokeCallback() {
							@Override
							public void execute(Object result) {							
								if (loadingDialog.isShowing()){
									loadingDialog.hide();
								}
								// A null result is treated as a network failure, and any non-null
								// result is cast to a map.
								if (result != null) {
									resultMap = (Map<String, Object>) result;
									// Only HttpCode.MCA00000 under RETURNCODE counts as success;
									// any other code shows the server's RETURNCON text.
									if (HttpCode.MCA00000.equals(resultMap
											.get(HttpCode.RETURNCODE))) {
										
										//保存最后一次登陆的用户名
										AppStorage.setLoginUserName(edt_LoginId.getText().toString().trim());
										
										//记住密码
										if ("1".equals(isrempsw)) {
											// The plain trimmed password is stored only when
											// isrempsw is "1"; otherwise the stored value is
											// replaced with an empty string.
											AppStorage.setLoginUserPsw(edt_LoginPsw.getText().toString().trim());
										} else {
											AppStorage.setLoginUserPsw("");
										}
										
										authInfo = AuthInfo.getCurrentAuthInfo();
										// PASS keeps the unsalted MD5 hex of the trimmed password.
										authInfo.setPASS(DigestUtils.md5Hex(edt_LoginPsw.getText()
												.toString().trim()));
										// These toString calls require TAG, TOKEN_ID, ISFIRST,
										// MERC_ID and MERC_CNM in every success response; a
										// missing key throws NullPointerException inside the
										// callback.
										authInfo.setTAG(resultMap.get("TAG")
												.toString());
										authInfo.setTOKEN_ID(resultMap
												.get("TOKEN_ID").toString());
										authInfo.setISFIRST(resultMap
												.get("ISFIRST").toString());
										authInfo.setMERC_ID(resultMap
												.get("MERC_ID").toString());
										authInfo.setUSER_NAM(edt_LoginId
												.getText().toString().trim());
										authInfo.setMERC_CNM(resultMap
												.get("MERC_CNM").toString()
												.trim());
										authInfo.setIsrempsw(isrempsw);
										// If FEE_TYPS is absent, AuthInfo receives an empty list
										// rather than null.
										List<FeeTypsItem> feeTypsiItems = new ArrayList<FeeTypsItem>();
										if (resultMap.containsKey("FEE_TYPS")) {
											ArrayList<Map<String, Object>> feetypes = (ArrayList<Map<String, Object>>) resultMap.get("FEE_TYPS");

											// Each entry is copied field by field, and each value
											// is cast to String.
											for (int i = 0; i < feetypes.size(); i++) {
												Map<String, Object> feeTyps = feetypes.get(i);
												FeeTypsItem feeTypsItem = new FeeTypsItem();
												feeTypsItem.setTYP_ID((String) feeTyps.get("TYP_ID"));
												feeTypsItem.setBASE_AMT((String) feeTyps.get("BASE_AMT"));
												feeTypsItem.setTYP_NM((String) feeTyps.get("TYP_NM"));
												feeTypsItem.setBASE_REF((String) feeTyps.get("BASE_REF"));
												feeTypsItem.setTYP_NOT((String) feeTyps.get("TYP_NOT"));
												feeTypsiItems.add(feeTypsItem);
											}
										}
										authInfo.setURM_FEE_MODE(resultMap
												.get("URM_FEE_MODE").toString()
												.trim());
										authInfo.setFEE_TYPS(feeTypsiItems);

										// REC and DEVICES are set only when present, so otherwise
										// AuthInfo keeps whatever list it already held.
										if (resultMap.containsKey("REC")) {
											ArrayList<Map<String, String>> listFuncs = (ArrayList<Map<String, String>>) resultMap
													.get("REC");
											authInfo.setFuncList(listFuncs);
										}

										if (resultMap.containsKey("DEVICES")) {
											ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
													.get("DEVICES");
											authInfo.setDeviceList(list);
											// Each device's TRM_SN is used as both key and value
											// in snMap.
											for (int i = 0; i < list.size(); i++) {
												Map<String, String> map = list
														.get(i);
												authInfo.snMap.put(
														map.get("TRM_SN"),
														map.get("TRM_SN"));
											}
										}
										
										// This second save stores the untrimmed text and
										// overwrites the trimmed name saved earlier.
										AppStorage.setLoginUserName(edt_LoginId
												.getText().toString());

										// 1:已开通业务 -1:未开通业务
										String LAST_AUDIT_STATUS = (String) resultMap
												.get("LAST_AUDIT_STATUS");
										String merchantId = resultMap.get(
												"MERC_ID").toString();
										// The numeric code is also saved on AuthInfo as a string,
										// for example "-1" or "2".
										int checkIsOpen = checkFunctionIsOpen(
												merchantId, LAST_AUDIT_STATUS);
										authInfo.setLAST_AUDIT_STATUS(checkIsOpen
												+ "");

										// AuthInfo is written back before any navigation or
										// dialog, so the next screens see the new session.
										AuthInfo
												.updateCurrentAuthInfo(authInfo);
										// -1 means there is no merchant id and the audit status is
										// neither "Y" nor "R". The user may enter the trial or go
										// to RegistInfoActivity to submit material.
										if (checkIsOpen == -1) {
											if (alertDialog == null) {
												alertDialog = new AlertDialog.Builder(
														LoginActivity.this).create();
											}
											// An already visible instance is dismissed before
											// being shown again, so the same dialog object is
											// reused.
											if (alertDialog != null
													&& alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											alertDialog.show();
											Window window = alertDialog
													.getWindow();
											// The custom layout is set after show(), because
											// AlertDialog installs its own content when first
											// shown, which would replace a view set earlier.
											window
													.setContentView(R.layout.mydialog);
											title = (TextView) window
													.findViewById(R.id.mydialog_title);
											message = (TextView) window
													.findViewById(R.id.mydialog_message);
											cancle = (TextView) window
													.findViewById(R.id.mydialog_cancle);
											ok = (TextView) window
													.findViewById(R.id.mydialog_ok);
											title.setText("示例平台");
											cancle.setText("进入体验");
											ok.setText("提交资料");
											message.setText("您需要提交业务开通资质材料，待审核通过方可开通业务！");
											cancle
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															goNext(
																	MyTabActivity.class,
																	true);
														}
													});
											ok
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															goNext(
																	RegistInfoActivity.class,
																	true);
														}
													});
										} else if (checkIsOpen == 2) {
											// Code 2 (status "Y") means the material is under
											// review. This dialog offers the trial or a call to
											// support.
											if (alertDialog == null) {
												alertDialog = new AlertDialog.Builder(
														LoginActivity.this).create();
											}
											if (alertDialog != null
													&& alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											alertDialog.show();
											Window window = alertDialog
													.getWindow();
											window
													.setContentView(R.layout.mydialog);
											title = (TextView) window
													.findViewById(R.id.mydialog_title);
											message = (TextView) window
													.findViewById(R.id.mydialog_message);
											cancle = (TextView) window
													.findViewById(R.id.mydialog_cancle);
											ok = (TextView) window
													.findViewById(R.id.mydialog_ok);
											title.setText("示例平台");
											cancle.setText("进入体验");
											ok.setText("拨打客服");
											message
													.setText("您的开通资质材料已成功提交, 我们将在1个工作日之内通过手机短信以及邮箱告知您审核结果。在此期间，您可以进行体验相关的功能。紧急开通可以拨打客服电话：400-0000-000.");
											cancle
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															goNext(
																	MyTabActivity.class,
																	true);
														}
													});
											ok
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// ACTION_CALL dials directly and needs the
															// CALL_PHONE permission.
															alertDialog
																	.dismiss();
															// 在此拨打客服页面
															startActivity(new Intent(
																	Intent.ACTION_CALL,
																	Uri
																			.parse("tel:400-0000-000")));
														}
													});
										} else if (checkIsOpen == 1) {
											// Code 1 means a merchant id exists, so the user goes
											// straight to the main tabs with no dialog.
											goNext(MyTabActivity.class,true);
										} else if (checkIsOpen == 3) {
											//如果审核失败就弹出dialog提示
											if (alertDialog == null) {
												// Code 3 (status "R") means the material was
												// rejected. This dialog offers the trial or
												// resubmission.
												alertDialog = new AlertDialog.Builder(
														LoginActivity.this).create();
											}
											if (alertDialog != null
													&& alertDialog.isShowing()) {
												alertDialog.dismiss();
											}
											alertDialog.show();
											Window window = alertDialog
													.getWindow();
											window
													.setContentView(R.layout.mydialog);
											title = (TextView) window
													.findViewById(R.id.mydialog_title);
											message = (TextView) window
													.findViewById(R.id.mydialog_message);
											cancle = (TextView) window
													.findViewById(R.id.mydialog_cancle);
											ok = (TextView) window
													.findViewById(R.id.mydialog_ok);
											title.setText("示例平台");
											cancle.setText("进入体验");
											ok.setText("提交资料");
											message.setText("您提交的业务开通资质材料已被拒绝，请重新提交资料进行审核！详情请咨询客服：400-0000-000");
											cancle
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															goNext(
																	MyTabActivity.class,
																	true);
														}
													});
											ok
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															goNext(
																	RegistInfoActivity.class,
																	true);
														}
													});

										}
									} else {
										// 登录失败
										((ApplicationEx) getApplication())
												.showToast(resultMap.get(
														HttpCode.RETURNCON)
														.toString());
									}
								} else {
									// 网络请求失败,提示网络错误
									((ApplicationEx) getApplication())
											.showToast("请检查当前网络");
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog's window from outliving the activity.
		loadingDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes every non-null registered activity, including this one,
			// without removing entries from the list. The key is then still passed to super.
			for (int i = 0; i < ActivityList.activityList.size(); i++) {
				if (null != ActivityList.activityList.get(i)) {
					ActivityList.activityList.get(i).finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A non-empty merchant id wins regardless of status. For example, ("M1", "R") gives 1, ("",
	 * "Y") gives 2, ("", "R") gives 3, and (null, "N") or (null, null) gives -1.
	 */
	final int checkFunctionIsOpen(String merchantId, String LAST_AUDIT_STATUS) {
		int type = -1;
		if (merchantId != null && !"".equals(merchantId)) {
			type = 1;// 已开通业务
		} else if (StringUtils.isNotBlank(LAST_AUDIT_STATUS)) {
			if (LAST_AUDIT_STATUS.equals("Y"))
				type = 2;
			else if (LAST_AUDIT_STATUS.equals("R"))
				type = 3;
		}
		return type;
	}
}
