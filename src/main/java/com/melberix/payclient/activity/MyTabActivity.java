/*
 * Hosts the main screen as four tabs, each running its own activity, and switches among them from
 * a radio group. onCreate injects the annotated views; findView then fetches the TabHost, starts
 * tab creation and attaches the radio listener. Tab creation is passed from a worker thread to the
 * handler, so the four tabs are added on the main thread after onCreate has returned. The tab tags
 * set in the handler must equal the tags used by the radio listener.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.mishuapay.merchantandroidclient.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * HandlerLeak is suppressed for the anonymous handler field below.
 */
@SuppressLint("HandlerLeak")
public class MyTabActivity extends TabActivity {
	@ViewInject(id = R.id.radiogroup)
	private RadioGroup radioGroup;

	@ViewInject(id = R.id.radio_main)
	RadioButton radio_main;
	
	@ViewInject(id = R.id.radio_credit)
	RadioButton radio_credit;
	
	@ViewInject(id = R.id.radio_me)
	RadioButton radio_me;
	
	@ViewInject(id = R.id.radio_more)
	RadioButton radio_more;
	
	TabHost tabHost;
	/**
	 * Captured when the activity is constructed; used as the Context for the four tab Intents.
	 */
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_tab);
		FinalActivity.initInjectedView(this);
		findView();
	}

	/**
	 * 获取选项卡、加载各页并设置切换监听
	 */
	public void findView() {
		tabHost= getTabHost();
		getMainTab();
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * The thread only sends message 1; the tabs are added in handler.handleMessage.
	 */
	public void getMainTab() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper.
	 * msg.what is ignored, and each message received adds all four tabs again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 创建首页选项卡，初始化标签
			tabHost.addTab(tabHost.newTabSpec("radio_main").setIndicator("radio_main").setContent(new Intent(context, XiaozhiHomeActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("radio_credit").setIndicator("radio_credit").setContent(new Intent(context, CreditListActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("radio_me").setIndicator("radio_me").setContent(new Intent(context, XiaozhiMeActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("radio_more").setIndicator("radio_more").setContent(new Intent(context, AccountSetActivity.class)));
		}
	};
	
	/**
	 * 选项卡的变化事件
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Each case selects the tab by tag and recolors all four buttons: the checked one gets
		// main_color and the other three get tab_unselected. An id not listed changes nothing.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 判断点击的选项卡
			switch (checkedId) {
			// 点击第一个选项卡的变化事件
			case R.id.radio_main:
				// 开放被选中选项卡的布局
				tabHost.setCurrentTabByTag("radio_main");
				radio_main.setTextColor(getResources().getColor(R.color.main_color));
				// 所有选项卡一共有四个，其中一个被选中，其他三个就是未选中状态
				radio_credit.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_me.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_more.setTextColor(getResources().getColor(R.color.tab_unselected));
				break;
			// 点击第二个选项卡的变化事件
			case R.id.radio_credit:
				// 开放被选中选项卡的布局
				tabHost.setCurrentTabByTag("radio_credit");
				radio_main.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_credit.setTextColor(getResources().getColor(R.color.main_color));
				radio_me.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_more.setTextColor(getResources().getColor(R.color.tab_unselected));
				break;
			// 点击第三个选项卡的变化事件
			case R.id.radio_me:
				// 开放被选中选项卡的布局
				tabHost.setCurrentTabByTag("radio_me");
				radio_main.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_credit.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_me.setTextColor(getResources().getColor(R.color.main_color));
				radio_more.setTextColor(getResources().getColor(R.color.tab_unselected));
				break;
			// 点击第四个选项卡的变化事件
			case R.id.radio_more:
				// 开放被选中选项卡的布局
				tabHost.setCurrentTabByTag("radio_more");
				radio_main.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_credit.setTextColor(getResources().getColor(R.color.tab_unselected));
				radio_more.setTextColor(getResources().getColor(R.color.main_color));
				radio_me.setTextColor(getResources().getColor(R.color.tab_unselected));
				break;
			}
		}
	};
	
}
