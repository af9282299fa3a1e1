package com.melberix.payclient.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下方的圆点指示器：每页一个圆点，当前页填充
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(0x88888888);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		float step = radius * 3;
		float left = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
