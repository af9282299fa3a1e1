/*
 * Shows the application's product list in a grid and opens ShopDetailAtivity for a tapped product,
 * passing it as the Serializable extra "shop". initView takes the list from
 * ApplicationEx.getProductList and gives that same list to ProductAdapter, so a click position
 * indexes the list the grid displays.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.ProductAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.ProductModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class ShopActivity extends Base2Activity {

	private GridView mShopGridView;
	private ProductAdapter mShopAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);
		ActivityList.activityList.add(this);
		FinalActivity.initInjectedView(this);

		initActionBar();

		initView();
	}
	
	/**
	 * Starts empty and is replaced in initView by the application's product list.
	 */
	List<ProductModel> products = new ArrayList<ProductModel>();

	private void initView() {
		
		products = ((ApplicationEx) getApplication()).getProductList();
		
		mShopGridView = (GridView) this.findViewById(R.id.shop);

		mShopAdapter = new ProductAdapter(this, products);
		mShopGridView.setAdapter(mShopAdapter);
		mShopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShopDetailAtivity.class);
				
				// Reads the product from the same list the adapter shows, so positions always
				// match what is on screen.
				intent.putExtra("shop", (Serializable)products.get(position));
				
				startActivity(intent);
			}
		});
}

}
