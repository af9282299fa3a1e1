/*
 * Confirmation screen for exiting. Confirm returns RESULT_CONFIRM to the launching activity.
 * Cancel closes without setting a result, so the caller receives the default canceled result.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ExitDialog extends Activity {
	public static final int RESULT_CONFIRM = 1;
	/**
	 * afinal binds this field by id and routes its click to the method whose name is given, so the
	 * method names must stay in step.
	 */
	@ViewInject(id=R.id.confirm,click="confirm")
	TextView mConfirm;
	@ViewInject(id=R.id.cancel,click="cancel")
	TextView mCancel;
	
	public void confirm(View v) {
		Intent resultData = new Intent();
		setResult(RESULT_CONFIRM, resultData);
		finish();
	}
	public void cancel(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		// Runs after setContentView so the annotated views exist when they are looked up.
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(ExitDialog.this);
	}
}
