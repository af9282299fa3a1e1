/*
 * Shows a bank hint image full screen in a zoomable TouchImageView, loaded through Universal Image
 * Loader from a drawable URI.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.Window;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberix.payclient.components.touchphoto.TouchImageView;
import com.melberix.payclient.utils.AppUtils;

/**
 * 银行提示图片页
 */

public class BankHintActivity extends Base2Activity {

	private TouchImageView mImageView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must still come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bank_hint_activity);
		this.initView();
	}

	private void initView() {
		// The loader is configured first, because getInstance and displayImage depend on that
		// setup.
		AppUtils.initImageLoader(this);
		imageLoader = ImageLoader.getInstance();
		options = AppUtils.getDisplayOptions();
		String BANKHINT = "drawable://2130837842";
		mImageView = (TouchImageView) findViewById(R.id.hint_img);
		imageLoader.displayImage(BANKHINT, mImageView, options);
	}

}
