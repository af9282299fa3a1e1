package com.melberix.payclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉/上拉刷新的外壳：里面放一个可滚动的 View，在它滚到开头（结尾）时按住往下（往上）拉过一段距离后松手，
 * 按 Mode 允许的方向通知监听器；通知后处于刷新状态，直到 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 开头下拉调 onPullDownToRefresh，结尾上拉调 onPullUpToRefresh */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	/** 开头、结尾的提示文字（拉动时显示“下拉/松开”提示） */
	protected final TextView startLabel, endLabel;
	private final float pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private CharSequence pullLabel = "", releaseLabel = "";
	private boolean refreshing;
	private float downY;
	private boolean startReady, endReady;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		startLabel = createLabel(context);
		endLabel = createLabel(context);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context);

	/** 里面的 View 已滚到开头 */
	protected abstract boolean isReadyForPullStart();

	/** 里面的 View 已滚到结尾 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}

	/** 只标记刷新状态（调用方随后自己去加载），不通知监听器；刷新中不再响应拉动 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		hideLabels();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			startReady = !refreshing && mode.permitsPullFromStart() && isReadyForPullStart();
			endReady = !refreshing && mode.permitsPullFromEnd() && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			hideLabels();
			if (dy > 0 && startReady) {
				showLabel(startLabel, dy);
			} else if (dy < 0 && endReady) {
				showLabel(endLabel, -dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			hideLabels();
			release(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_CANCEL:
			hideLabels();
			startReady = endReady = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showLabel(TextView label, float distance) {
		label.setText(distance >= pullDistance ? releaseLabel : pullLabel);
		label.setVisibility(View.VISIBLE);
	}

	private void hideLabels() {
		startLabel.setVisibility(View.GONE);
		endLabel.setVisibility(View.GONE);
	}

	private void release(float dy) {
		boolean fromStart = startReady && dy >= pullDistance && isReadyForPullStart();
		boolean fromEnd = endReady && -dy >= pullDistance && isReadyForPullEnd();
		startReady = endReady = false;
		if (!fromStart && !fromEnd) {
			return;
		}
		refreshing = true;
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
