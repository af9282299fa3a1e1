/*
 * Shows a failed POS sale or reversal. onCreate binds the injected views, fills the amount, title
 * and masked card number from mPOSData and reads the "KEY" extra. show then sets the failure image
 * and text and picks which buttons appear. The cancel button, the title-bar back and the hardware
 * back key all reset the shared POS controller's state to empty and call closeActivity(false),
 * while the sure button only finishes.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ResultActivity extends BaseActivity {
	@ViewInject(id = R.id.result_img)
	ImageView result_img;
	@ViewInject(id = R.id.result_text)
	TextView result_text;
	@ViewInject(id = R.id.processing_sum)
	TextView processing_sum;
	@ViewInject(id = R.id.processing_sum_label)
	TextView processing_sum_label;
	@ViewInject(id = R.id.processing_card_num)
	TextView processing_card_num;
	@ViewInject(click="sure",id = R.id.sure)
	TextView sure;
	@ViewInject(click="cancel",id = R.id.cancel)
	TextView cancel;
	@ViewInject(id = R.id.result_hint1)
	TextView result_hint1;
	@ViewInject(id = R.id.result_hint2)
	TextView result_hint2;
	@ViewInject(id = R.id.phone)
	TextView phone;
	boolean isQuery;
	/**
	 * Mode from the "KEY" extra, default 0: 1 offers resubmit with cancel visible, 3 shows a
	 * confirm label, and any other value offers the transaction-records label.
	 */
	int ret;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_result);
		// Runs after setContentView so each @ViewInject field finds its view and the click names
		// bind to sure and cancel.
		FinalActivity.initInjectedView(this);
		
		// a leading "-" on the amount marks a reversal
		if(mPOSData!=null&&mPOSData.txnAmount!=null&&mPOSData.txnAmount.indexOf("-")==0){
			setTitleText("消费撤销");
			// Drops only the leading minus sign, so "-12.50" is shown as "12.50".
			processing_sum.setText(mPOSData.txnAmount.substring(1,mPOSData.txnAmount.length()));
		}else{
			setTitleText("消费");
			processing_sum.setText(mPOSData.txnAmount);
		}
		
		ret = getIntent().getIntExtra("KEY", 0);
		processing_card_num.setText(mPOSData.getMaskedPan());
		
		show();
	}
	
	private void show() {
		result_img.setImageResource(R.drawable.fail);
		result_text.setText(mPOSData.message);
		result_text.setTextColor(getResources().getColor(R.color.text_fail));
		// The two extra hints appear only for the communication-timeout message.
		if ("通信超时".equals(mPOSData.message)) {
			result_hint1.setVisibility(View.VISIBLE);
			result_hint2.setVisibility(View.VISIBLE);
		}

		if (ret == 1) {
			cancel.setVisibility(View.VISIBLE);
			sure.setText("重新提交");
		} else if (ret == 3) {
			sure.setText("确认");
			cancel.setVisibility(View.GONE);
		} else {
			sure.setText("查看交易记录");
			cancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finishes the screen whatever label show gave this button.
	 */
	public void sure(View v){
		finish();
	}
	
	public void cancel(View v){
		((ApplicationEx)getApplicationContext()).createPosController();
		((ApplicationEx)getApplicationContext()).posController.state = "";
		closeActivity(false);
	}

	@Override
	public void back(View v) {
		((ApplicationEx)getApplicationContext()).createPosController();
		((ApplicationEx)getApplicationContext()).posController.state = "";
		closeActivity(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((ApplicationEx)getApplicationContext()).createPosController();
			((ApplicationEx)getApplicationContext()).posController.state = "";
			closeActivity(false);
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
