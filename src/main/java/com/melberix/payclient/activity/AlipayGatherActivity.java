/*
 * Amount-entry screen for a payment QR code. Keypad buttons call keyPress, which edits sBuffer
 * under amount-format rules and mirrors it into the EditText. OK pads the amount to two decimals
 * and, if it is at least 0.01, calls getQRCodeBySocket. That method builds a request with a
 * zero-padded 12-digit amount and runs a TransactionTask. Its weChatBack callback opens
 * AlipayQRCodeActivity with the returned fields, or shows the returned error text.
 */
package com.melberix.payclient.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.SimpleSyncClient;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.pos.TransactionTask;
import com.melberix.payclient.socket.BaseSocketCtrl;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 支付宝收款
 */
public class AlipayGatherActivity extends BaseActivity {
	/**
	 * Holds the typed amount; the EditText only displays it after each keypress.
	 */
	StringBuffer sBuffer = new StringBuffer();

	@ViewInject(id = R.id.gathering_et)
	EditText mEditText;
	@ViewInject(id = R.id.title_right)
	TextView title_right;
	@ViewInject(id = R.id.merc_name)
	private TextView merc_name;
	@ViewInject(id = R.id.devicetype)
	private TextView devicetype;
	private Map<String, Object> resultMap = null;
	protected LoadingDialog loadingDialog;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wechat_gathering);
		// Registered so that a logout elsewhere can finish this screen.
		ActivityList.activityList.add(this);
		FinalActivity.initInjectedView(this);
		setTitleText("支付宝收款");
		initView();
		loadingDialog = alertProgressDialog();
		initParas();

	}

	public void initView() {
		devicetype.setText("支付宝费率:0.5%");
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("");
		title_right.setTextColor(this.getResources().getColor(R.color.white));
		merc_name.setText(AuthInfo.getCurrentAuthInfo().getMERC_CNM());

		SpannableString ss = new SpannableString("请输入消费金额");
		// 设置此内容的字体大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
		// The span makes the hint text 20 dp, independent of the input's own text size.
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditText.setHint(new SpannedString(ss));
	}

	private void initParas() {
		paras = getIntent().getExtras();
		if (paras == null)
			paras = new Bundle();
	}

	/**
	 * 按键监听
	 * */
	public void keyPress(View v) throws JSONException {

		String value = "";
		// The back key yields an empty value, which the first branch treats as deleting one
		// character.
		if (v.getId() == R.id.keybord_back) {
			value = "";
		} else {
			value = ((TextView) v).getText().toString();
		}
		if (value.length() == 0) // 如果删除
		{
			if (sBuffer.length() > 0) {
				// 清除最后一位
				sBuffer.deleteCharAt(sBuffer.length() - 1);
			}
		} else if ("C".equals(value))// 如果清空
		{
			// "C" removes the whole amount.
			if (sBuffer.length() > 0) {
				sBuffer.delete(0, sBuffer.length());
			}

		} else if ("OK".equals(value)) {
			String orderAmount = sBuffer.toString();
			int point = orderAmount.indexOf(".");
			// Padding examples: "12" becomes "12.00", "12." becomes "12.00" and "12.5" becomes
			// "12.50".
			if (point == -1 || point == orderAmount.length() - 1) {
				orderAmount = orderAmount + (point == -1 ? ".00" : "00");
			} else {
				if (point == orderAmount.length() - 2) {
					orderAmount = orderAmount + "0";
				}
			}
			// An empty buffer becomes ".00", which parses to 0 and so falls to the toast.
			if (!"".equals(orderAmount)
					&& Double.parseDouble(orderAmount) >= 0.01) {

				getQRCodeBySocket(orderAmount);
			} else {
				((ApplicationEx) this.getApplicationContext())
						.showToast("刷卡金额不能小于0.01元");
			}
		} else {
			// With a dot present, a second dot, a third decimal digit and a length of 13 or more
			// are rejected; 13 fits ten integer digits, the dot and two decimals.
			int pointlong = sBuffer.indexOf(".");
			if (pointlong != -1) {
				if (".".equals(value))// 已有小数点
				{
					return;
				}
				if (sBuffer.length() - pointlong >= 3)// 已有两位小数
				{
					return;
				}
				if (sBuffer.length() >= 13)// 长度已达上限
				{
					return;
				}
			} else {
				// Without a dot, at most ten integer digits are allowed, but a dot can still be
				// added.
				if (sBuffer.length() >= 10 && !".".equals(value)) {
					return;
				}
			}

			// A lone "0" is replaced by the next digit, so "0" then "5" gives "5"; "00" on "0"
			// clears it and then becomes "0" below.
			if ("0".equals(sBuffer.toString()) && !(".".equals(value))) {
				sBuffer.delete(0, sBuffer.length());
			}

			// "00" on an empty buffer, after a single decimal digit, or after nine integer digits,
			// appends just one "0". This keeps at most two decimals and 10 integer digits, and
			// avoids a leading "00".
			if ("00".equals(value) && sBuffer.length() <= 0) {
				value = "0";
			} else {
				if ("00".equals(value)
						&& ((sBuffer.indexOf(".") != -1 && sBuffer.indexOf(".") == sBuffer
								.length() - 2) || (sBuffer.indexOf(".") == -1 && sBuffer
								.length() >= 9))) {
					value = "0";
				}
			}
			// A dot on an empty buffer is stored as "0.".
			if (".".equals(value) && sBuffer.length() <= 0) {
				value = "0.";
			}
			sBuffer.append(value);
		}

		mEditText.setText(sBuffer);

	}

	private void getQRCodeBySocket(final String price) {
		// 拼接字段
		progressDialog = alertProgressDialog("正在获取二维码。。。");
		progressDialog.show();
		// Example: "12.50" loses its dot to give "1250", and is left-padded to "000000001250"; the
		// 13-character input limit keeps the digits within 12.
		String priceTemp = "000000000000";
		String newId = price.replaceAll("\\.", "");
		priceTemp = priceTemp.substring(0, priceTemp.length() - newId.length())
				+ newId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PRO_COD", "000003");
		params.put("TTXN_AMT", priceTemp);
		params.put("CSEQ_NO", "999999");
		params.put("CON_MOD", "40");
		params.put("TRM_NO", "99999999");
		params.put("MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		params.put("CCY", "156");
		params.put("RESE_PRI_60", "22999999502");
		params.put("MAC", "4231443639423336");

		// The sync client is initialized with this context before the transaction task uses it.
		SimpleSyncClient.init(this);
		TransactionTask syncTask = new TransactionTask(this, params,
				new BaseSocketCtrl.CallBack() {

					@Override
					public void weChatBack(Map<String, String> entity,
							Object context) {
						// Dismissed before any branch, so every outcome closes the progress
						// dialog.
						progressDialog.dismiss();

						if (entity != null) {

							// A "00" code counts as success; F57 goes to the QR screen as KEY
							// along with the padded price string and the returned sequence and
							// reserved fields.
							if (entity.get("CPSCOD").equals("00")) {
								// 成功,进入二维码展示页面
								Intent intent = new Intent(
										AlipayGatherActivity.this,
										AlipayQRCodeActivity.class);
								intent.putExtra("KEY", entity.get("F57"));
								intent.putExtra("price", price);
								intent.putExtra("CSEQ_NO", entity.get("CSEQ_NO"));
								intent.putExtra("RESE_PRI_60", entity.get("RESE_PRI_60"));
								intent.putExtra("RESE_PRI_63", entity.get("RESE_PRI_63"));
								startActivity(intent);
							} else {
								// 失败，提示
								if (entity.containsKey("F56")
										&& entity.get("F56") != null) {
									((ApplicationEx) getApplicationContext())
											.showToast(entity.get("F56"));
								} else {
									((ApplicationEx) getApplicationContext())
											.showToast("获取失败");
								}
							}

						} else {

							((ApplicationEx) getApplicationContext())
									.showToast("获取失败");
						}

					}

					@Override
					public void back(boolean isSucc, Object context) {

					}
				});
		syncTask.start();

	}

	/**
	 * Builds a cancelable loading dialog whose cancel just dismisses it; the dialog is both stored
	 * in the field and returned.
	 */
	public LoadingDialog alertProgressDialog() {
		loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		return loadingDialog;
	}

}
