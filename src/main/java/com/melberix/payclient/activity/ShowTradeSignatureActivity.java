package com.melberix.payclient.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.melberix.payclient.config.NetConfig;
import com.melberix.payclient.utils.AppUtils;
import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看交易已上传的签购单图片
 */
public class ShowTradeSignatureActivity extends Base2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_tradesignature);
		setTitleText("签购单");
		initActionBar();
		AppUtils.initImageLoader(this);
		ImageLoader.getInstance().displayImage(NetConfig.serverUrl + getIntent().getStringExtra("signatureImage"),
				(ImageView) findViewById(R.id.signatureImage), AppUtils.getDisplayOptions(R.drawable.photo_button_bg));
	}
}
