package com.melberix.payclient.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;

/**
 * 支付宝二维码：与微信二维码相同，查询以原交易信息找到订单
 */
public class AlipayQRCodeActivity extends WeChatQRCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("支付宝二维码");
		((TextView) findViewById(R.id.wechat_notice)).setText("支付金额：" + getIntent().getStringExtra("price")
				+ "元。操作步骤：保存二维码后登陆支付宝点击扫一扫，从相册选择二维码即可支付。你可以在交易记录中查看交易明细");
	}
}
