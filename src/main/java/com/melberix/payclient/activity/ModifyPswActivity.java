/*
 * Lets the logged-in user change the login password. modifyPsw reads and trims the three fields
 * and checks them in a fixed order. Only when all checks pass does it send MD5 hex digests of the
 * old, new and repeated passwords to the server. On success the stored AuthInfo password is
 * replaced by the new digest and the screen closes. Closing goes through the overridden finish,
 * which hides the soft keyboard and completes 300 ms later through realFinish.
 */
package com.melberix.payclient.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

public class ModifyPswActivity extends Base2Activity {

	/** 原密码 */
	private EditText edt_OriginalPsw = null;

	/** 新密码 */
	private EditText edt_NewPsw = null;

	/** 确认密码 */
	private EditText edt_NewPswAgain = null;

	/** 确定按钮 */
	private Button btn_Confirm = null;

	/**
	 * Trimmed field values from the last confirm tap. mNewPsw is read again in the success
	 * callback to store its digest.
	 */
	private String mOriginalPsw = null;
	String mNewPsw = null;
	private String mNewPswAgain = null;

	Map<String, Object> resultMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_psw);
		ActivityList.activityList.add(this);
		initActionBar();
		initView();
		setTitleText("修改密码");
	}

	private void initView() {

		edt_OriginalPsw = (EditText) findViewById(R.id.original_psw);
		edt_NewPsw = (EditText) findViewById(R.id.new_psw);
		edt_NewPswAgain = (EditText) findViewById(R.id.new_psw_again);

		btn_Confirm = (Button) findViewById(R.id.action_bar_confirm);
		btn_Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyPsw();
			}
		});
	}

	/**
	 * Checks stop at the first failure, in this order: new and repeated password differ, original
	 * is empty, new is empty, repeat is empty, then the format rule.
	 */
	final void modifyPsw() {

		mOriginalPsw = edt_OriginalPsw.getText().toString().trim();
		mNewPsw = edt_NewPsw.getText().toString().trim();
		mNewPswAgain = edt_NewPswAgain.getText().toString().trim();

		// With find(), each pattern looks for a single matching character anywhere in the text.
		// The rule is therefore: at least one ASCII letter, at least one digit, and a trimmed
		// length of 6 to 16. "abc123" passes, "abcdef" fails for lack of a digit, and "a1b2" is
		// too short.
		Pattern letterPattern = Pattern.compile("[a-zA-Z]");
		Pattern digitPattern = Pattern.compile("[0-9]");
		Matcher letterMatcher = letterPattern.matcher(mNewPsw);
		Matcher digitMatcher = digitPattern.matcher(mNewPsw);

		if (!mNewPswAgain.equals(mNewPsw)) {
			ApplicationEx.getInstance().showToast(getString(R.string.modify_psw_alert_reinput));
		} else {
			if (TextUtils.isEmpty(mOriginalPsw)) {
				ApplicationEx.getInstance().showToast("原密码不能为空");
			} else if (!TextUtils.isEmpty(mOriginalPsw) && TextUtils.isEmpty(mNewPsw)) {
				ApplicationEx.getInstance().showToast("新密码不能为空");
			} else if ((!TextUtils.isEmpty(mOriginalPsw)) && (!TextUtils.isEmpty(mNewPsw)) && TextUtils.isEmpty(mNewPswAgain)) {
				ApplicationEx.getInstance().showToast("确认密码不能为空");
			} else if ((letterMatcher.find() && digitMatcher.find()) && (mNewPsw.length() <= 16) && (mNewPsw.length() >= 6)) {
				loadingDialog.show();

				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("DAT_TYP", "0");
				parameters.put("TRDE_CODE", OAPPMCA1.M104);
				// REQTIME is filled before TOKEN_ID because the token is derived from it.
				parameters.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
				parameters.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(parameters.get("REQTIME")));
				parameters.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
				// Only digests of the three passwords are put into the request, never the typed
				// text.
				parameters.put("OLDPASS", DigestUtils.md5Hex(mOriginalPsw));
				parameters.put("NEWPASS", DigestUtils.md5Hex(mNewPsw));
				parameters.put("RENEWPASS", DigestUtils.md5Hex(mNewPswAgain));

				InvokeHTTP.getInstance().invoke(OAPPMCA1.M104, parameters, new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object object) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						if (object != null) {
							resultMap = (Map) object;
							if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
								AuthInfo info = AuthInfo.getCurrentAuthInfo();
								// The stored value must become the new digest, because getPASS
								// feeds REQTIME and TOKEN_ID on later requests.
								info.setPASS(DigestUtils.md5Hex(mNewPsw));
								AuthInfo.updateCurrentAuthInfo(info);

								ApplicationEx.getInstance().showToast(getString(R.string.modify_psw_alert_success));
								finish();
							} else {
								ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
							}
						} else {
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}
				});
			} else {
				ApplicationEx.getInstance().showToast(getString(R.string.modify_psw_alert_pswformat_error));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With a hardware keyboard exposed, the soft input is toggled off first if the input
		// method manager is active. Both branches then continue with the normal back handling.
		Configuration cfg = getResources().getConfiguration();
		if (cfg.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden for each of the three fields' windows. The real close is then
		// posted on the button after 300 ms, so it runs after the hide requests.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edt_NewPsw.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(edt_OriginalPsw.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(edt_NewPswAgain.getApplicationWindowToken(), 0);
		}
		btn_Confirm.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ModifyPswActivity.this != null) {
					realFinish();
				}
			}
		}, 300);
	}

	/**
	 * Calls the base finish directly. Calling the overridden finish here would only post another
	 * delayed call.
	 */
	public void realFinish() {
		super.finish();
	}
}
