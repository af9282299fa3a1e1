package com.melberix.payclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 行可左滑的 XListView：每行右侧超出列表宽度处放一个宽 getRightViewWidth() 的删除区，
 * 横向滑动时把该行内容左移，滑过一半松手停在露出删除区的位置，否则复位。同一时间只有一行打开。
 */
public class XSwipeListView extends XListView {

	public interface OnXListViewListener extends XListView.XListViewListener {
	}

	private final int touchSlop;
	private int rightViewWidth;
	private boolean swipeEnable;
	private View openRow, touchRow;
	private float downX, downY;
	private int startScrollX;
	private boolean swiping;

	public XSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 删除区宽度（dp） */
	public void initSwipe(Context context, int rightViewWidthDp) {
		rightViewWidth = (int) (rightViewWidthDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setAllItemSwipeEnable(boolean enable) {
		swipeEnable = enable;
		if (!enable) {
			closeSwipeMenu();
		}
	}

	public void closeSwipeMenu() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchRow) {
				closeSwipeMenu();
			}
			startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && swipeEnable && touchRow != null
					&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// 列表和行不再处理这次手势（不滚动、不点击）
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (!swiping && Math.abs(ev.getY() - downY) > touchSlop) {
				// 列表滚动时打开的行会被复用到别的位置，先复位
				closeSwipeMenu();
			}
			if (swiping) {
				int x = (int) (startScrollX - dx);
				touchRow.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				if (touchRow.getScrollX() > rightViewWidth / 2) {
					touchRow.scrollTo(rightViewWidth, 0);
					openRow = touchRow;
				} else {
					touchRow.scrollTo(0, 0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
