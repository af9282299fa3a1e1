/*
 * Displays one pushed message passed in the "message" intent extra and reports it to the server as
 * read. onCreate must run initData before initView and sendReadFlagRequest, because both read the
 * map that initData fills.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.SerializableMap;
import com.melberix.payclient.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

public class MessageDetailActivity extends Base2Activity {
	private TextView mTitleTextView;

	private TextView mTimeTextView;

	private TextView mContentTextView;

	private SerializableMap mSerializableMap;

	private Map<String, String> mMessageMap;

	Map<String, Object> resultMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(MessageDetailActivity.this);
		initActionBar();
		initData();
		initView();
		sendReadFlagRequest();
	}

	/**
	 * Reports RESULT_OK with an empty Intent to the activity that started this one, then finishes.
	 */
	public void onDestroyEqually() throws Exception {
		this.setResult(Activity.RESULT_OK, new Intent());
		this.finish();
	}

	private void initData() {
		// The extra must be a SerializableMap; if it is missing, the cast gives null and the
		// getMap call throws.
		mSerializableMap = (SerializableMap) getIntent().getSerializableExtra(
				"message");
		mMessageMap = mSerializableMap.getMap();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.messsage_detail_title);
		mTimeTextView = (TextView) findViewById(R.id.message_detail_time);
		mContentTextView = (TextView) findViewById(R.id.message_detail_content);

		String title = mMessageMap.get("MSG_TITLE");
		// A null or empty MSG_TITLE falls back to a generic reminder title.
		if (title != null && !title.equals(""))
			mTitleTextView.setText(title);
		else
			mTitleTextView.setText("消息提醒");

		mTimeTextView.setText(CommonUtils.formatDateTime(mMessageMap.get("TM_SMP")));
		mContentTextView.setText(mMessageMap.get("MSG_CONTENT"));
	}

	private void sendReadFlagRequest() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("CONTTYPE", "text/html");
		param.put("TRDE_CODE", OAPPMCA1.M161);
		// REQTIME carries the stored PASS hash, and that same value is handed to getTOKEN_ID to
		// produce the token that is sent.
		param.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		param.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
				param.get("REQTIME")));
		param.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());

		// The merchant id and message id come from the message itself, not from AuthInfo.
		param.put("MERC_ID", mMessageMap.get("MERC_ID"));
		param.put("PUSH_MSGID", mMessageMap.get("MSGID"));

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M161, param,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object result) {
						if (loadingDialog.isShowing()) 
							loadingDialog.hide();

						if (result != null) {
							resultMap = (Map<String, Object>) result;

							// A successful reply is silent; only a failure code shows RETURNCON,
							// and a null result shows the network message.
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
