/*
 * Shows five help rows and opens a bundled HTML page for the row tapped. onCreate inflates the
 * layout and lets FinalActivity fill the @ViewInject fields, then findView makes this activity the
 * click listener of each row. onClick maps the tapped view's id to a title and a file name, and
 * startActi hands both to WebActivity.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HelpCenterActivity extends Base2Activity implements View.OnClickListener {
	@ViewInject(id = R.id.sysm)
	private RelativeLayout sysm;// 使用说明

	@ViewInject(id = R.id.sfsm)
	private RelativeLayout sfsm;// 收费说明

	@ViewInject(id = R.id.qgdsm)
	private RelativeLayout qgdsm;// 签购单说明

	@ViewInject(id = R.id.jyls)
	private RelativeLayout jyls;// 交易流水

	@ViewInject(id = R.id.fwxy)
	private RelativeLayout fwxy;// 服务协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android throws
		// if a window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		// Injection looks the annotated ids up in the layout inflated just above, so it must
		// follow setContentView and come before findView, which uses the injected fields.
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		initActionBar();
		this.setTitleText("帮助中心");
		findView();
	}

	public void findView() {
		sysm.setOnClickListener(this);
		sfsm.setOnClickListener(this);
		qgdsm.setOnClickListener(this);
		jyls.setOnClickListener(this);
		fwxy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sysm:// 使用说明
			startActi("示例支付MPos使用说明", "sysm.html");
			break;
		case R.id.sfsm:// 收费说明
			startActi("示例支付MPos刷卡收费说明", "sfsm.html");
			break;
		case R.id.qgdsm:// 签购单说明
			startActi("示例支付MPos电子签购单说明", "qgdsm.html");
			break;
		case R.id.jyls:// 交易流水
			startActi("示例支付MPos交易流水查询", "jyls.html");
			break;
		case R.id.fwxy:// 服务协议
			startActi("示例支付MPos服务协议", "fwxy.html");
			break;
		default:
			break;
		}
	}

	public void startActi(String title, String url) {
		Intent i = new Intent(HelpCenterActivity.this, WebActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", "file:///android_asset/helpcenter/" + url);
		this.startActivity(i);
	}

}
