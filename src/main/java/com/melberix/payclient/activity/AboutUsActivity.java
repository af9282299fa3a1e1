/*
 * Shows the app's version on an about screen and opens AboutUsDialog for whichever contact button
 * is tapped. onCreate injects the annotated views through afinal, registers the activity in
 * ActivityList, then reads versionName from the package manager into the version label. onClick
 * turns the tapped button's id into a dialog type constant and sends it as the KEY_TYPE extra.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.ActivityList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AboutUsActivity extends Base2Activity implements View.OnClickListener {

	@ViewInject(id = R.id.logo)
	ImageView logo;
	@ViewInject(id = R.id.version)
	TextView version;

	@ViewInject(id = R.id.weibo,click = "onClick")
	ImageButton weibo;
	@ViewInject(id = R.id.qq,click = "onClick")
	ImageButton qq;
	@ViewInject(id = R.id.email,click = "onClick")
	ImageButton email;
	@ViewInject(id = R.id.phone,click = "onClick")
	ImageButton phone;
	int menuType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ActivityList.activityList.add(this);
		// Injection has to follow setContentView so the annotated ids resolve; until then version
		// is null.
		FinalActivity.initInjectedView(this);
		
		initActionBar();
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version.setText(packageInfo.versionName + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo:
			menuType = AboutUsDialog.TYPE_WEIBO;
			break;
		case R.id.qq:
			menuType = AboutUsDialog.TYPE_QQ;
			break;
		case R.id.phone:
			menuType = AboutUsDialog.TYPE_CALL;
			break;
		case R.id.email:
			menuType = AboutUsDialog.TYPE_WECHAT;
			break;
		// An unmatched id keeps the previous menuType, which starts at 0 and matches no dialog
		// case.
		default:
			break;
		}

		Intent intent = new Intent(AboutUsActivity.this, AboutUsDialog.class);
		intent.putExtra(AboutUsDialog.KEY_TYPE, menuType);
		startActivity(intent);
	}
}
