package com.melberix.payclient.components;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView ptr;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		ptr = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		ptr.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		layout(ptr);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
	}

	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void pullFromEndCallsPullUpOnceUntilComplete() {
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(ptr, 100, 400, 100, 100);
		drag(ptr, 100, 400, 100, 100);
		assertEquals("[up]", calls.toString());
		ptr.onRefreshComplete();
		drag(ptr, 100, 100, 100, 400); // 开头下拉：此模式不允许
		drag(ptr, 100, 400, 100, 380); // 距离不够
		assertEquals("[up]", calls.toString());
	}

	@Test
	public void pullFromStartCallsPullDown() {
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(ptr, 100, 100, 100, 400);
		assertEquals("[down]", calls.toString());
	}

	@Test
	public void disabledOrRefreshingIgnoresPulls() {
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(ptr, 100, 400, 100, 100);
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		ptr.setRefreshing(true);
		drag(ptr, 100, 400, 100, 100);
		assertEquals("[]", calls.toString());
	}

	@Test
	public void singleListenerGetsOnRefresh() {
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("refresh");
			}
		});
		drag(ptr, 100, 400, 100, 100);
		assertEquals("[refresh]", calls.toString());
	}

	@Test
	public void dataRowsStartAfterTheHeader() {
		final int[] clicked = { -1 };
		ptr.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		ListView lv = ptr.getRefreshableView();
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("a", lv.getItemAtPosition(clicked[0]));
	}
}
