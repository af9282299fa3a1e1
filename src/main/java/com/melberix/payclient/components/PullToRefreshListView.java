package com.melberix.payclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉/上拉刷新的 ListView。拉动提示放在列表的头部和尾部（各占一个列表位置，
 * 所以数据行的 position 从 1 开始）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		// ListView 中直接隐藏的头尾仍占位置，所以提示文字包一层 FrameLayout
		FrameLayout header = new FrameLayout(context);
		header.addView(startLabel);
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(endLabel);
		listView.addFooterView(footer, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		View first = lv.getChildAt(0);
		return first == null || (lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return last == null || (lv.getLastVisiblePosition() == lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getListPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
