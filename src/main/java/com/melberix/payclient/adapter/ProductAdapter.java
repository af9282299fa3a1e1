/*
 * Lists products from the given ProductModel list, each row showing an image, the product name and
 * a price label. Images are read from the app's assets by the shared ImageLoader instance, which
 * loads them asynchronously with the display options from AppUtils.getDisplayOptions.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberix.payclient.model.ProductModel;
import com.melberix.payclient.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter
{
	/**
	 * Holds the row's three views so a recycled row skips the findViewById lookups.
	 */
	class ProductViewHolder
	{
		ImageView imageView;
		TextView descView;
		TextView priceView;
	}
	
	private List<ProductModel> products = new ArrayList<ProductModel>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Keeps the given list object itself, so changes made to it later show only after
	 * notifyDataSetChanged.
	 */
	public ProductAdapter(Context context, List<ProductModel> products)
	{
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = AppUtils.getDisplayOptions();
		this.products = products;
	}
	
	@Override
	public int getCount() 
	{
		return products.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return getProductAt(index);
	}
	
	public ProductModel getProductAt(int index)
	{
		return products.get(index);
	}

	@Override
	public long getItemId(int index) 
	{
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) 
	{
		ProductViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.ui_good_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.product_img);
			viewHolder.descView = (TextView) convertView.findViewById(R.id.product_jieshao);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.now_price);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ProductViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage("assets://" + getProductAt(index).getImgname()+".jpg", viewHolder.imageView, displayOptions);
		viewHolder.descView.setText(getProductAt(index).getName());
		// The price is appended to a fixed prefix as-is, with no number formatting here.
		viewHolder.priceView.setText("现价" + getProductAt(index).getPrice());
		return convertView;
	}

}
