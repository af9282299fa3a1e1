/*
 * Shows a contact message chosen by an integer type extra, with cancel and confirm buttons wired
 * by afinal. onCreate reads KEY_TYPE, sets the content text, and then either relabels confirm or
 * hides it along with its separator. confirm starts a phone call intent only for TYPE_CALL, and
 * every path then finishes the activity.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AboutUsDialog extends Activity{
	@ViewInject(id = R.id.content)
	TextView content;
	@ViewInject(id = R.id.btn_seprator)
	ImageView btnSeprator;

	
	@ViewInject(id = R.id.title)
	TextView title;
	
	@ViewInject(click = "cancel", id = R.id.cancel)
	TextView cancel;

	@ViewInject(click = "confirm", id = R.id.confirm)
	TextView confirm;

	
	public void confirm(View view) {

		// Other types, including TYPE_WEIBO whose confirm button stays visible, only close the
		// dialog.
		switch (type) {
		case TYPE_CALL:
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400-0000-000")));
			break;

		default:
			break;
		}

		finish();
	}
	public void cancel(View view){
		finish();
	}
	/** 活动类型相关参数 */
	public static final String KEY_TYPE = "type";
	public final static int TYPE_CALL = 1;
	public final static int TYPE_WECHAT = 2;
	public final static int TYPE_QQ = 3;
	public final static int TYPE_WEIBO = 4;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_dialog);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		Intent intent = getIntent();
		// A missing extra gives 0, which hits the default branch and leaves the layout's own
		// texts.
		type = intent.getIntExtra(KEY_TYPE, 0);
		
		switch (type) {
		case TYPE_CALL:
			content.setText("客服电话 400-0000-000");
			confirm.setText("拨打");
			break;
		case TYPE_WECHAT:
			content.setText("微信号 示例支付");
			// With both confirm and separator hidden, cancel is the only action for this type.
			confirm.setVisibility(View.GONE);
			btnSeprator.setVisibility(View.GONE);
			break;
		case TYPE_QQ:
			content.setText("客服电话 400-0000-000");
			confirm.setVisibility(View.GONE);
			btnSeprator.setVisibility(View.GONE);
			break;
		case TYPE_WEIBO:
			content.setText("微博号 @示例支付");
			confirm.setText("关注");
			break;
		default:
			break;
		}
	}
}
