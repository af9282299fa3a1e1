/*
 * Resets a forgotten login password through a phone verification code. The code button validates
 * the phone and calls sendCode; on success the button is hidden and a chronometer counts down from
 * the shared count field until the button returns. The confirm view runs checkNull and, if every
 * field passes, resetPsw sends phone, code and hashed new password, then opens the login screen on
 * success. Both requests build a parameter map whose token is derived from the request time taken
 * from the current AuthInfo.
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

public class ForgetPswActivity extends Base2Activity{

	EditText phone;
	private EditText code;
	private EditText psw;

	Button btn_Code;
	Chronometer shijian;

	Map<String,Object> resultMap = null;
	private View V_Confirm;
	private TextView tv_Tip;
	/**
	 * Shared by three places: the code button resets it to 59, sendCode's success shows it as the
	 * starting text, and each chronometer tick decrements it.
	 */
	int count = 59;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.forget_psw);
		ActivityList.activityList.add(this);
		initActionBar();
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		psw = (EditText) findViewById(R.id.psw);
		btn_Code = (Button) findViewById(R.id.btn_code);
		V_Confirm = findViewById(R.id.confirm);
		tv_Tip = (TextView) findViewById(R.id.tip);
		shijian = (Chronometer) findViewById(R.id.shijian);

		V_Confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!checkNull()){
					resetPsw();
				}
			}
		});

		btn_Code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reset before validating so every new countdown starts at 59, even after an
				// earlier one ran down below zero.
				count = 59;
				if (TextUtils.isEmpty(phone.getText().toString())) {
					ApplicationEx.getInstance().showToast("手机号不能为空");
				} else {
					if (!TextUtils.isEmpty(phone.getText().toString())&&!isMobileNO(phone.getText().toString())){
						ApplicationEx.getInstance().showToast("手机号格式不对");
					}else{
						sendCode();
					}
				}

			}
		});

		shijian.setOnChronometerTickListener(new OnChronometerTickListener(){

			@Override
			public void onChronometerTick(Chronometer arg0) {
				// Ticks arrive about once a second, so 59 falls to 58 on the first tick
				// ("58s重新获取") and reaches -1 on the 60th tick, which stops the timer and brings
				// the code button back.
				count --;
				if(count < 0){
					arg0.stop();
					arg0.setVisibility(View.GONE);
					btn_Code.setVisibility(View.VISIBLE);
				}else{
					arg0.setText(count+"s重新获取");
				}
			}
		});

	}

	/**
	 * Inverted sense: returns true when input must be rejected, after toasting only the first
	 * failure in the order phone empty, phone format, new password empty, code empty; false means
	 * all fields passed.
	 */
	final boolean checkNull(){
		boolean flag = true;
		if(TextUtils.isEmpty(phone.getText().toString())){
			ApplicationEx.getInstance().showToast("手机号不能为空");
		}else if (!TextUtils.isEmpty(phone.getText().toString())&&!isMobileNO(phone.getText().toString())){
			ApplicationEx.getInstance().showToast("手机号格式不对");
		}
		else if(TextUtils.isEmpty(psw.getText().toString())){
			ApplicationEx.getInstance().showToast("新密码不能为空");
		}
		else if(TextUtils.isEmpty(code.getText().toString())){
			ApplicationEx.getInstance().showToast("验证码不能为空");
		}else{
			flag = false;
		}

		return flag;
	}



	/**
	 * Accepts exactly 11 digits starting with 1, e.g. "12345678901" matches while a 10-digit
	 * "1234567890" or one with a leading "+" does not.
	 */
	public static boolean isMobileNO(String mobiles){
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
	}


	/**********************重置密码***************************/
	final void resetPsw(){
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("TRDE_CODE", OAPPMCA1.M129);
		// REQTIME must be put first because TOKEN_ID on the next line is computed from
		// map.get("REQTIME").
		map.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		map.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(map.get("REQTIME")));
		map.put("MBL_NO", phone.getText().toString().trim());
		map.put("MSG_COD", code.getText().toString().trim());
		// The new password is trimmed and sent as 32 lowercase hex characters of its MD5 digest,
		// never as plain text.
		map.put("PSWD", DigestUtils.md5Hex(psw.getText().toString().trim()));
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M129, map, new InvokeCallback() {
			@Override
			public void execute(Object data) {
				// Dismissed before inspecting the result so the loading dialog closes on success,
				// error and null alike.
				loadingDialog.dismiss();
				// Null data is treated as a network failure and shown in the tip view, while
				// sendCode reports the same case as a toast.
				if(data != null){
					resultMap = (Map<String, Object>) data;
					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						ApplicationEx.getInstance().showToast("修改密码成功");
						// Finishing after starting the login screen keeps Back from returning to
						// this form.
						startActivity(new Intent(ForgetPswActivity.this, LoginActivity.class));
						finish();
					} else {
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else{
					showTip("请检查当前网络");
				}
			}
		});
	}

	final void sendCode(){
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("TRDE_CODE", OAPPMCA1.M141);
		map.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		map.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(map.get("REQTIME")));
		map.put("MBL_NO", phone.getText().toString().trim());
		map.put("OPR_TYP", "02");
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M141, map,new InvokeCallback() {
			@Override
			public void execute(Object data) {
				loadingDialog.dismiss();
				if(data != null){
					resultMap = (Map<String, Object>) data;

					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						ApplicationEx.getInstance().showToast("验证码发送成功");
						// On success the button is swapped for the chronometer, which starts
						// showing the current count (59 after a button press).
						btn_Code.setVisibility(View.GONE);
						shijian.setText(count + "");
						shijian.setVisibility(View.VISIBLE);
						shijian.start();
					} else {
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else{
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
			}
		});
	}

	/**
	 * Makes the tip view visible with the message; always returns true.
	 */
	public boolean showTip(String message) {
		tv_Tip.setVisibility(View.VISIBLE);
		tv_Tip.setText(message);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a result for request code 1 comes back as RESULT_OK.
		if(requestCode == 1&&resultCode == RESULT_OK){
			finish();
		}
	}

}
