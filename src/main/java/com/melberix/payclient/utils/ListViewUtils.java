package com.melberix.payclient.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberix.payclient.components.PullToRefreshListView;

/**
 * 列表没有数据时显示的提示
 */
public class ListViewUtils {

	public static class EmptyViewConfig {
		public String text;
	}

	/** 列表的适配器为空时隐藏列表，显示 config.text */
	public static void setEmptyView(PullToRefreshListView listView, EmptyViewConfig config) {
		TextView emptyView = new TextView(listView.getContext());
		emptyView.setText(config.text);
		emptyView.setGravity(Gravity.CENTER);
		listView.addView(emptyView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.getRefreshableView().setEmptyView(emptyView);
	}
}
