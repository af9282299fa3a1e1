package com.melberix.payclient.components;

import static com.melberix.payclient.components.PullToRefreshListViewTest.drag;
import static com.melberix.payclient.components.PullToRefreshListViewTest.layout;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private final XSwipeListView.OnXListViewListener listener = new XSwipeListView.OnXListViewListener() {
		@Override
		public void onRefresh() {
			calls.add("refresh");
		}

		@Override
		public void onLoadMore() {
			calls.add("more");
		}
	};
	private XSwipeListView list;

	/** 每行：内容占满列表宽，右侧删除区在列表外 */
	@Before
	public void setUp() {
		list = new XSwipeListView(context, null);
		list.initSwipe(context, 80);
		list.setAllItemSwipeEnable(true);
		list.setXListViewListener(listener);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 3;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(context);
				TextView content = new TextView(context);
				content.setText("row " + position);
				row.addView(content, new LinearLayout.LayoutParams(-1, 100));
				row.addView(new View(context), new LinearLayout.LayoutParams(list.getRightViewWidth(), 100));
				return row;
			}
		});
		layout(list);
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMoreOnce() {
		drag(list, 100, 150, 100, 450);
		drag(list, 100, 450, 100, 150); // 加载更多尚未打开
		list.setPullLoadEnable(true);
		drag(list, 100, 450, 100, 150);
		drag(list, 100, 450, 100, 150); // 未 stopLoadMore
		list.stopLoadMore();
		drag(list, 100, 450, 100, 150);
		assertEquals("[refresh, more, more]", calls.toString());
	}

	@Test
	public void startRefreshCallsListenerEvenWithPullRefreshOff() {
		list.setPullRefreshEnable(false);
		drag(list, 100, 150, 100, 450);
		list.startRefresh();
		assertEquals("[refresh]", calls.toString());
	}

	@Test
	public void swipeRevealsDeleteViewAndCloses() {
		final int[] clicks = { 0 };
		list.setOnItemClickListener((parent, view, position, id) -> clicks[0]++);
		View row = list.getChildAt(1);
		drag(list, 400, 150, 280, 150);
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		assertEquals(0, clicks[0]);
		list.closeSwipeMenu();
		assertEquals(0, row.getScrollX());
		drag(list, 400, 150, 370, 150); // 不到一半：复位
		assertEquals(0, row.getScrollX());
	}
}
