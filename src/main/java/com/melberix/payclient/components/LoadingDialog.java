package com.melberix.payclient.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中显示的等待框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, theme);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(48, 32, 48, 32);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(0xFFFFFFFF);
		layout.addView(text);
		setContentView(layout);
	}
}
