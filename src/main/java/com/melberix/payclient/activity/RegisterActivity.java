/*
 * Drives phone-number registration in two server round trips through InvokeHTTP. The code button
 * validates the number and calls sendCode; on success it hides the button and starts a visible
 * countdown. The confirm view runs checkNull before register submits the number, the SMS code and
 * the hashed password. Both callbacks share resultMap, treat HttpCode.MCA00000 under RETURNCODE as
 * success and otherwise show the RETURNCON text. A successful registration opens FindPswDialog for
 * a result, and onActivityResult closes this screen when it returns RESULT_OK.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.http.InvokeHTTP.InvokeCallback;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

public class RegisterActivity extends Base2Activity {
	EditText edt_Account;
	Button btn_Code;
	private EditText edt_LoginPwd;
	private EditText edt_SurePwd;

	private View V_Confirm;

	private EditText edt_SMScode;

	TextView tv_Tip;

	/**
	 * Overwritten by whichever request callback runs last, so it holds only the latest response
	 * map.
	 */
	Map<String, Object> resultMap = null;

	Chronometer shijian;
	/**
	 * Seconds left in the resend countdown; reset to 99 on each code-button click and decremented
	 * once per chronometer tick.
	 */
	int count = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, which is why it
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		ActivityList.activityList.add(this);
		initActionBar();
		initView();
	}

	private void initView() {
		edt_Account = (EditText) findViewById(R.id.account);
		edt_SMScode = (EditText) findViewById(R.id.smsCode);
		btn_Code = (Button) findViewById(R.id.btn_code);
		edt_LoginPwd = (EditText) findViewById(R.id.loginPwd);
		edt_SurePwd = (EditText) findViewById(R.id.surePwd);
		V_Confirm = findViewById(R.id.confirm);
		tv_Tip = (TextView) findViewById(R.id.tip);
		shijian = (Chronometer) findViewById(R.id.shijian);

		V_Confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!checkNull()) {
					register();
				}
			}
		});

		btn_Code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count = 99;
				if (TextUtils.isEmpty(edt_Account.getText().toString())) {
					ApplicationEx.getInstance().showToast("手机号不能为空");

				} else if (!TextUtils.isEmpty(edt_Account.getText().toString()) && !isMobileNO(edt_Account.getText().toString())) {
					ApplicationEx.getInstance().showToast("手机号格式不对");

				} else {
					sendCode();
				}
			}
		});
		shijian.setOnChronometerTickListener(new OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// The first tick shows 98 and later ticks count down to 0, each shown as the
				// seconds remaining. The tick that takes count to -1 stops the timer and brings
				// the code button back, so the button stays hidden for about a hundred ticks.
				count--;
				if (count < 0) {
					chronometer.stop();
					chronometer.setVisibility(View.GONE);
					btn_Code.setVisibility(View.VISIBLE);
				} else {
					chronometer.setText(count + "s重新获取");
				}

			}
		});
	}

	/**
	 * Returns true when the input is unusable, checking in order: empty number, bad number format,
	 * empty SMS code, empty password, empty confirmation, mismatched passwords. Only the first
	 * failure shows a toast, and false means register may run.
	 */
	final boolean checkNull() {
		if (TextUtils.isEmpty(edt_Account.getText().toString())) {
			ApplicationEx.getInstance().showToast("手机号不能为空");
			return true;
		} else if (!TextUtils.isEmpty(edt_Account.getText().toString()) && !isMobileNO(edt_Account.getText().toString())) {
			ApplicationEx.getInstance().showToast("手机号格式不对");
			return true;
		} else if (TextUtils.isEmpty(edt_SMScode.getText().toString())) {
			ApplicationEx.getInstance().showToast("手机验证码不能为空");
			return true;
		} else if (TextUtils.isEmpty(edt_LoginPwd.getText().toString())) {
			ApplicationEx.getInstance().showToast("登录密码不能为空");
			return true;
		} else if (TextUtils.isEmpty(edt_SurePwd.getText().toString())) {
			ApplicationEx.getInstance().showToast("确认密码不能为空");
			return true;
		} else if (!edt_SurePwd.getText().toString().equals(edt_LoginPwd.getText().toString())) {
			ApplicationEx.getInstance().showToast("两次密码必须一致");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param mobile
	 * @return 验证手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// Accepts exactly eleven digits starting with 1: "12345678901" matches, while a ten-digit
		// string or one starting with 0 does not.
		Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	final void register() {
		// The loading dialog is dismissed first in the callback, whatever the outcome.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("TRDE_CODE", OAPPMCA1.M140);
		params.put("MBL_NO", edt_Account.getText().toString().trim());
		params.put("MSG_COD", edt_SMScode.getText().toString().trim());
		params.put("MBL_TYP", "0");
		// Only the MD5 hex digest of the trimmed confirmation text is sent under this key, not the
		// typed text.
		params.put("PLAINPASS", DigestUtils.md5Hex(edt_SurePwd.getText().toString().trim()));
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M140, params, new InvokeCallback() {

			@Override
			public void execute(Object result) {
				loadingDialog.dismiss();
				if (result != null) {
					resultMap = (Map<String, Object>) result;
					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						tv_Tip.setVisibility(View.INVISIBLE);
						Intent in = new Intent(RegisterActivity.this, FindPswDialog.class);
						in.putExtra("OPER_FLG", "1");
						// Request code 1 is the value onActivityResult checks before finishing
						// this screen.
						startActivityForResult(in, 1);
					} else {
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				} else {
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}

			}
		});
	}

	final void sendCode() {
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TRDE_CODE", OAPPMCA1.M141);
		params.put("MBL_NO", edt_Account.getText().toString().trim());
		params.put("OPR_TYP", "01");
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M141, params, new InvokeCallback() {
			@Override
			public void execute(Object result) {
				loadingDialog.dismiss();
				if (result != null) {
					resultMap = (Map<String, Object>) result;
					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						ApplicationEx.getInstance().showToast("验证码发送成功");
						// The button stays hidden while the chronometer counts, and the tick
						// listener restores it once count goes below zero.
						btn_Code.setVisibility(View.GONE);

						// Shows the starting value, 99, until the first tick replaces it with the
						// countdown text.
						shijian.setText(count + "");
						shijian.setVisibility(View.VISIBLE);
						shijian.start();
					} else {
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				} else {
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}

			}
		});

	}

	// 显示提示文字
	public boolean showTip(String str) {
		tv_Tip.setVisibility(View.VISIBLE);
		tv_Tip.setText(str);
		return true;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return from the request started after a successful registration closes
		// this screen; any other result leaves it open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
