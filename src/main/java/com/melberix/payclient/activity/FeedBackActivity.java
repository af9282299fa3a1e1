/*
 * Help and support menu with five rows. Four rows open bundled HTML pages from the app assets in
 * WebActivity, each with its own title; the fifth starts a phone call to the service line. Views
 * are bound by afinal annotations, so findView must run after initInjectedView has filled the
 * fields.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackActivity extends Base2Activity implements OnClickListener{

	@ViewInject(id=R.id.audiodevice)
	private RelativeLayout audiodevice;// 如何使用音频刷卡器设置
	@ViewInject(id=R.id.bledevice)
	private RelativeLayout bledevice; //如何使用蓝牙刷卡器设置
	@ViewInject(id=R.id.yichang)
	private RelativeLayout yichangLayout; //刷卡器异常处理
	@ViewInject(id=R.id.fastextraction)
	private RelativeLayout fastextraction; // 快速提现流程
	@ViewInject(id=R.id.ser_phone)
	private RelativeLayout ser_phone; //呼叫客服
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		ActivityList.activityList.add(FeedBackActivity.this);
		FinalActivity.initInjectedView(this);
		initActionBar();
		findView();
	}
	
	public void findView() {
		fastextraction.setOnClickListener(this);
		audiodevice.setOnClickListener(this);
		bledevice.setOnClickListener(this);
		yichangLayout.setOnClickListener(this);
		ser_phone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ser_phone:
			// ACTION_CALL places the call directly rather than opening the dialer, which requires
			// the call-phone permission.
			Intent ser_phone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
			startActivity(ser_phone);
			break;
		case R.id.audiodevice:
			startActi("如何使用音频刷卡设备", "yinpin.html");
			break;
		case R.id.bledevice:
			startActi("如何使用蓝牙刷卡设备", "lanya.html");
			break;
		case R.id.yichang:
			startActi("刷卡异常处理", "yichang.html");
			break;
		case R.id.fastextraction:
			startActi("快速提现流程", "tixian.html");
			break;
		default:
			break;
		}
	}

	public void startActi(String title, String url) {
		Intent intent=new Intent(this,WebActivity.class);
		intent.putExtra("title", title);//标题
		intent.putExtra("url", "file:///android_asset/customservice/"+url);//url 链接
		startActivity(intent);
	}

}
