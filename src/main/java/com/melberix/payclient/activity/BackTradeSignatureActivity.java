package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.mishuapay.merchantandroidclient.R;

/**
 * 冻结交易：显示交易信息，商户补签名后解冻
 */
public class BackTradeSignatureActivity extends Base2Activity {
	public static BackTradeSignatureActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_backtradesignature);
		instance = this;
		setTitleText("交易补签名");
		initActionBar();
		TradeInfoListItem item = (TradeInfoListItem) getIntent().getSerializableExtra("tradeInfo");
		((TextView) findViewById(R.id.trade_money)).setText(String.format("%.2f", item.getTXN_AMT()));
		((TextView) findViewById(R.id.payCrdNum)).setText(item.getCRDNO());
		((TextView) findViewById(R.id.trade_time)).setText(DateUtils.formatDate(item.getAC_DT()));
		((TextView) findViewById(R.id.trade_states)).setText("2".equals(getIntent().getStringExtra("status"))
				? "签名已提交，审核中" : "该笔交易已冻结，请持卡人补签名");
	}

	public void sign(View v) {
		startActivity(new Intent(this, BackTradeSignaActivity.class).putExtras(getIntent()));
	}
}
