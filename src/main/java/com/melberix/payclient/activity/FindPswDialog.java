/*
 * Result screen shown after a password reset or a registration. OPER_FLG picks the text: 0 shows
 * the reset password taken from OPER_PWD, 1 shows a registration success message, and other values
 * leave the title as laid out. Confirm returns RESULT_OK and closes.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

public class FindPswDialog extends Activity {
	private TextView tv_Toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpswok);
		ActivityList.activityList.add(FindPswDialog.this);
		tv_Toast=(TextView)findViewById(R.id.title);
		// OPER_FLG arrives as a string extra and is parsed to an int before the switch.
		switch (Integer.parseInt(getIntent().getStringExtra("OPER_FLG"))) {
		case 0:
			tv_Toast.setText("您重置后的密码为"+getIntent().getStringExtra("OPER_PWD"));
			break;
		case 1:
			tv_Toast.setText("注册成功！");
			break;
		default:
			break;
		}
		
		findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent resultData = new Intent();
				setResult(RESULT_OK, resultData);
				finish();
			}
		});
	}

}
