package com.melberix.payclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView：在列表开头往下拉（结尾往上拉）过一段距离后松手，
 * 调 onRefresh()（onLoadMore()），直到 stopRefresh()（stopLoadMore()）前不再重复调用。
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final float pullDistance;
	private XListViewListener listener;
	private boolean pullRefreshEnable = true, pullLoadEnable;
	private boolean refreshing, loadingMore;
	private float downY;
	private boolean topAtDown, bottomAtDown;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	/** 进入刷新状态并调 onRefresh()，不受 setPullRefreshEnable 限制 */
	public void startRefresh() {
		refreshing = true;
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			topAtDown = isAtTop();
			bottomAtDown = isAtBottom();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (dy >= pullDistance && pullRefreshEnable && !refreshing && topAtDown && isAtTop()) {
				startRefresh();
			} else if (-dy >= pullDistance && pullLoadEnable && !loadingMore && bottomAtDown && isAtBottom()) {
				loadingMore = true;
				if (listener != null) {
					listener.onLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		View first = getChildAt(0);
		return first == null || (getFirstVisiblePosition() == 0 && first.getTop() >= getListPaddingTop());
	}

	private boolean isAtBottom() {
		View last = getChildAt(getChildCount() - 1);
		return last == null || (getLastVisiblePosition() == getCount() - 1
				&& last.getBottom() <= getHeight() - getListPaddingBottom());
	}
}
