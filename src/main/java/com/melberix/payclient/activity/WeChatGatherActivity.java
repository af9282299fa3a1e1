/*
 * Turns an on-screen keypad into a payment amount and requests a WeChat payment QR code for it.
 * keyPress builds the amount in sBuffer and mirrors it into mEditText; "OK" pads it to two
 * decimals, checks it against 0.01, and hands it to getQRCodeBySocket. That method shows a
 * progress dialog and starts a TransactionTask. When the response code is "00", it opens
 * WeChatQRCodeActivity with the returned fields. The title-bar text opens the trade list.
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

public class WeChatGatherActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(id = R.id.gathering_et)
	EditText mEditText;
	/**
	 * The amount typed so far; keyPress edits it and is the only writer.
	 */
	StringBuffer sBuffer = new StringBuffer();
	private Map<String, Object> resultMap = null;
	ProgressDialog progressDialog;
	protected LoadingDialog loadingDialog;
	@ViewInject(id = R.id.merc_name)
	private TextView merc_name;
	@ViewInject(id = R.id.title_right)
	TextView title_right;
	@ViewInject(id = R.id.devicetype)
	private TextView devicetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wechat_gathering);
		ActivityList.activityList.add(this);
		// Must follow setContentView so the @ViewInject fields resolve before initView uses them.
		FinalActivity.initInjectedView(this);
		setTitleText("微信支付");
		initView();
		loadingDialog = alertProgressDialog();
		// Guarantees paras is non-null even when the activity was started without extras.
		initParas();
	}

	public void initView() {
		devicetype.setText("微信费率:0.5%");
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("");
		title_right.setTextColor(this.getResources().getColor(R.color.white));
		title_right.setOnClickListener(this);
		String MERC_ID = AuthInfo.getCurrentAuthInfo().getMERC_CNM();
		merc_name.setText(MERC_ID);

		SpannableString ss = new SpannableString("请输入消费金额");// 定义hint的值
        //设置字体大小 true表示单位是sp
		int txtSize = 20;
		ss.setSpan(new AbsoluteSizeSpan(txtSize, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        
		SpannedString hintString = new SpannedString(ss);
		mEditText.setHint(hintString);
	}

	private void initParas() {
		paras = getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
	}

	/**
	 * 键盘按键处理
	 * 
	 * @param v
	 * @throws JSONException
	 */
	public void keyPress(View v) throws JSONException {
		String numStr = "";
		// The back key yields an empty string, which the branch below treats as deleting one
		// character.
		if (v.getId() == R.id.keybord_back) {
			numStr = "";
		} else {
			// 按下哪个键正好输出哪个键上的数字或字母
			TextView curKey = (TextView) v;
			numStr = curKey.getText().toString();
		}
		// 处理键盘事件
		if (numStr.length() == 0) {
			if (sBuffer.length() > 0) {
				sBuffer.deleteCharAt(sBuffer.length() - 1);
			}
		} else if ("C".equals(numStr)) {
			if (sBuffer.length() > 0) {
				sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
			}
		} else if ("OK".equals(numStr)) {
			String price = sBuffer.toString();
			int pointIndex = price.indexOf(".");
			// Normalizes to two decimals, e.g. "12" -> "12.00", "12." -> "12.00", "12.5" ->
			// "12.50". An empty buffer becomes ".00", which parses to 0 and fails the 0.01 check.
			if (pointIndex == -1 || pointIndex == price.length() - 1) {
				price += (pointIndex == -1 ? ".00" : "00");
			} else {
				if (pointIndex == price.length() - 2) {
					price += "0";
				}
			}
			if (!"".equals(price) && Double.parseDouble(price) >= 0.01) {
				getQRCodeBySocket(price);
			}else{
				ApplicationEx.getInstance().showToast("刷卡金额不能小于0.01元");
			}
		} else {
			// Without a point the buffer holds at most 10 characters. With a point, a second point
			// is refused, at most two decimal digits are kept, and the total is capped at 13.
			int pointIndex = sBuffer.indexOf(".");
			if (pointIndex == -1) {
				if (sBuffer.length() + numStr.length() > 10) {
					return;
				}
			} else {
				if (".".equals(numStr)) {
					return;
				}
				if (sBuffer.length() - pointIndex >= 3 || sBuffer.length() >= 13) {
					return;
				}
			}
			// A lone leading "0" is replaced by the next digit, so "0" then "5" gives "5", while
			// "0" then "." gives "0.".
			if ("0".equals(sBuffer.toString()) && !".".equals(numStr)) {
				sBuffer.delete(0, sBuffer.length());
			}
			// "00" is cut to "0" on an empty buffer or after one decimal digit, e.g. "1.5" + "00"
			// -> "1.50".
			if ("00".equals(numStr)
					&& ((sBuffer.length() <= 0) || (sBuffer.indexOf(".") != -1 && sBuffer
							.indexOf(".") == sBuffer.length() - 2))) {
				numStr = "0";
			}
			// A point typed first becomes "0." so the amount never starts with a point.
			if (".".equals(numStr) && sBuffer.length() <= 0) {
				numStr = "0.";
			}
			sBuffer.append(numStr);
		}
		mEditText.setText(sBuffer);
	}

	private void getQRCodeBySocket(final String price) {
		progressDialog = alertProgressDialog("正在获取二维码。。。");
		progressDialog.show();
		// The amount arrives with exactly two decimals, so removing the point gives cents,
		// left-padded to 12 digits: "12.50" -> "1250" -> "000000001250". The keypad caps keep this
		// at 12 digits or fewer.
		String newPrice = price.replaceAll("\\.", "");
		String pre = "000000000000";
		pre = pre.substring(0, 12 - newPrice.length()) + newPrice;
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("PRO_COD", "000003"); // 处理码
		paraMap.put("TTXN_AMT", pre); // 交易金额
		paraMap.put("CSEQ_NO", "999999"); // 流水号
		paraMap.put("CON_MOD", "40"); // 联机模式
		paraMap.put("TRM_NO", "99999999"); // 终端号
		paraMap.put("MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID()); // 商户号
		paraMap.put("CCY", "156"); // 交易币种
		paraMap.put("RESE_PRI_60",  "22999999501"); // 自定义域
		paraMap.put("MAC", "4231443639423336"); // mac校验
		SimpleSyncClient.init(this);
		new TransactionTask(WeChatGatherActivity.this, paraMap, new BaseSocketCtrl.CallBack() {

			@Override
			public void back(boolean isSucc, Object data) {
			}

			@Override
			public void weChatBack(Map<String, String> msg, Object data) {
				// The dialog is dismissed on every response, including a null message.
				progressDialog.dismiss();
				if (msg != null) {
					// Only code "00" succeeds; F57 is passed on as the QR content, together with
					// the fields the status query in WeChatQRCodeActivity needs.
					if (msg.get("CPSCOD").equals("00")) {
						Intent intent = new Intent(WeChatGatherActivity.this, WeChatQRCodeActivity.class);
						intent.putExtra("KEY", msg.get("F57"));
						intent.putExtra("price", price);
						intent.putExtra("CSEQ_NO", msg.get("CSEQ_NO"));
						intent.putExtra("RESE_PRI_60", msg.get("RESE_PRI_60"));
						intent.putExtra("RESE_PRI_63", msg.get("RESE_PRI_63"));
						startActivity(intent);
					} else {
						// The server's F56 text is shown when present; otherwise a generic failure
						// toast appears.
						if (msg.containsKey("F56") && msg.get("F56") != null) {
							((ApplicationEx) getApplicationContext()).showToast(msg.get("F56"));
						} else {
							((ApplicationEx) getApplicationContext()).showToast("获取失败");
						}
					}
				} else {
					((ApplicationEx) getApplicationContext()).showToast("获取失败");
				}
			}

		}).start();
	}

	/**
	 * Replaces the loadingDialog field with a new dialog that simply closes when cancelled, and
	 * returns the same instance.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			Intent intent = new Intent(this, WeChatTradeListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
