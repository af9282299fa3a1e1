/*
 * Pages through a list of drawable resource ids, inflating one image layout per page and adding it
 * to the ViewPager at index 0. Each image gets a PagerClickListener built with this adapter and
 * the page position. destroyItem removes the page view again. Replacing the ids through either
 * setImageIds overload redraws the pager.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Holds drawable resource ids, and each page position indexes into it.
	 */
	private List<Integer> imageIds = new ArrayList<Integer>();
	private Context context;
	private LayoutInflater inflater;
	
	public ImagePagerAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return imageIds.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passing the container with false applies its layout parameters without attaching the
		// view; the explicit addView below attaches it.
		View imageLayout = inflater.inflate(R.layout.image_pager_item, container, false);
		
	
		ImageView imgView = (ImageView)imageLayout.findViewById(R.id.image);  
		imgView.setImageDrawable(context.getResources().getDrawable(this.imageIds.get(position)));
		   
		
		((ViewPager) container).addView(imageLayout, 0);
		// 监听图片点击事件  
		imgView.setOnClickListener(new PagerClickListener(this,position));
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so a view matches only
		// its own page.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	
	public void setImageIds(List<Integer> imgIds){
		// Keeps the caller's list itself, so later changes the caller makes to it change the page
		// count. A null list makes getCount throw.
		imageIds = imgIds;
		notifyDataSetChanged();
	}
	
	public void setImageIds(Integer[] imgIds){
		// A null or empty array is ignored, and the previous ids stay in place.
		if(imgIds ==null || imgIds.length<=0){
			return;
		}
		
		// Arrays.asList gives a fixed-size list backed by the array.
		imageIds = Arrays.asList(imgIds);
		notifyDataSetChanged();
	}
	//定义一个接口
	public interface ImagePageListener{
		void imageClick(int position);
	}
	
	/**
	 * Set only through setListener.
	 */
	ImagePageListener listener;
	
	
	public void setListener(ImagePageListener listener) {
		this.listener = listener;
	}
}
