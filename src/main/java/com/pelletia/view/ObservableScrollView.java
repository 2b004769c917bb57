/*
 * Forwards each vertical scroll position and the start and end of each touch gesture to one
 * Callbacks object before normal ScrollView handling. setCallbacks must run before the view
 * scrolls or is touched.
 */
package com.pelletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 把滚动位置和按下、抬起告诉Callbacks的ScrollView。
 */
public class ObservableScrollView extends ScrollView {

	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent();
	}

	private Callbacks callbacks;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		callbacks.onScrollChanged(t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Masked actions ignore the pointer index, so a second finger's down or up triggers
		// neither callback.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			callbacks.onDownMotionEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			callbacks.onUpOrCancelMotionEvent();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
