/*
 * Wraps a scrolling child in a vertical layout with a zero-height text header above it. Touch
 * moves are taken over once the child is at its top and the finger has moved down past the touch
 * slop. The header then grows with the drag, and a release past headerHeight holds it open and
 * calls the listener until finishRefresh collapses it.
 */
package com.pelletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.maochao.R;

/**
 * 下拉刷新的容器：里面的内容（最后一个子View）滚到顶后继续下拉，松手即回调RefreshListener，
 * 刷新完调用finishRefresh()收起头部。
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private final TextView header;
	/** 拉过这个高度松手就刷新 */
	private final int headerHeight;
	private RefreshListener listener;
	private float downY;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header is child 0 with height 0, so the content must be the last child.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Down is never intercepted, so the child still receives it while downY is recorded
			// for later moves.
			downY = ev.getY();
		}
		// 内容已在顶部并且向下拉时接管触摸
		return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& !getChildAt(getChildCount() - 1).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header grows at half the finger's speed; at density 2, headerHeight is 120, and a
		// 200 px drag gives 100, which is not enough.
		int pull = (int) (ev.getY() - downY) / 2;
		if (refreshing) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(pull);
			header.setText(pull > headerHeight ? R.string.refresh_release_text : R.string.refresh_down_text);
			break;
		case MotionEvent.ACTION_UP:
			if (pull > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				header.setText(R.string.refreshing);
				listener.onRefresh(this);
				break;
			}
			// 没拉够，收起头部
		case MotionEvent.ACTION_CANCEL:
			setHeaderHeight(0);
			break;
		}
		return true;
	}
}
