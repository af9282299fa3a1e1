/*
 * Pages through a fixed list of views supplied at construction, adding each view to the ViewPager
 * when its page is created and removing that same view when the page is destroyed.
 */
package com.melberix.payclient.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Implementation of {@link PagerAdapter} that
 * represents each page as a {@link View}.
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Kept by reference, and getCount reads its size, so the list must not be null.
	 */
	private List<View> views= null;
	
	
	public ViewPagerAdapter(List<View> views){
		this.views = views;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// Returns the page view itself, which lets isViewFromObject compare by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	

}
