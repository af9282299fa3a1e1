package com.melberix.payclient.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberix.payclient.model.ProductModel;
import com.melberix.payclient.utils.AppUtils;
import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商城商品详情
 */
public class ShopDetailAtivity extends Base2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetial);
		ProductModel product = (ProductModel) getIntent().getSerializableExtra("shop");
		setTitleText(product.getName());
		initActionBar();
		AppUtils.initImageLoader(this);
		ImageLoader.getInstance().displayImage("assets://" + product.getImgname() + ".jpg",
				(ImageView) findViewById(R.id.product_img), AppUtils.getDisplayOptions());
		((TextView) findViewById(R.id.product_name)).setText(product.getName());
		((TextView) findViewById(R.id.product_price)).setText("¥" + String.format("%.2f", product.getPrice()));
		((TextView) findViewById(R.id.product_spec)).setText(product.getSpecification());
		((TextView) findViewById(R.id.product_jieshao)).setText(product.getIntrol());
	}
}
