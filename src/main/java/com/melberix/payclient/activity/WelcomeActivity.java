/*
 * Shows a swipeable three-page welcome guide with a circle page indicator and closes when the last
 * image is tapped. initView fills the list of drawable ids, gives the adapter to the pager, binds
 * the indicator to the pager and registers this activity as the adapter's tap listener. imageClick
 * then receives the tapped page position.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.ImagePagerAdapter;
import com.melberix.payclient.components.CirclePageIndicator;
import com.melberix.payclient.model.ActivityList;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/*
 * 启动欢迎界面
 */
public class WelcomeActivity extends Activity 
	implements ImagePagerAdapter.ImagePageListener{	
	
	private ViewPager mViewPager;
	private CirclePageIndicator mCirclePageIndicator; 
	private ImagePagerAdapter mImagePagerAdapter;	
	/**
	 * Drawable resource ids in page order, so positions run from 0 to 2.
	 */
	private List<Integer> mImgUrl = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome);
		
		FinalActivity.initInjectedView(this);	
		ActivityList.activityList.add(this);
		initView();									
	}
	
	private void initView(){
		// Cleared first so that a repeated call does not duplicate pages.
		mImgUrl.clear();
		mImgUrl.add(R.drawable.welcome_guide_1);
		mImgUrl.add(R.drawable.welcome_guide_2);
		mImgUrl.add(R.drawable.welcome_guide_3);

		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.welcome_indicator);	
		mViewPager = (ViewPager)findViewById(R.id.welcome_viewpager);
		mImagePagerAdapter = new ImagePagerAdapter(this);

		mViewPager.setAdapter(mImagePagerAdapter);
		mCirclePageIndicator.setFillColor(getResources().getColor(R.color.white));
		mImagePagerAdapter.setImageIds(mImgUrl);
		// The adapter is already set on the pager before the indicator is bound to it.
		mCirclePageIndicator.setViewPager(mViewPager);
		mImagePagerAdapter.setListener(this);
	}
	//选择的图片
	@Override
	public void imageClick(int position) {
		// Position 2 is the third and last guide image; taps on earlier pages are ignored.
		if(position==2)
			this.finish();
		
	}
}
