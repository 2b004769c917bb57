/*
 * An EditText that puts a clear icon in its right compound drawable while it has focus and text.
 * The icon is recomputed on focus and text changes, and releasing a touch over it empties the
 * text.
 */
package com.pelletia.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelletia.maochao.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示清除图标，点它清空内容。
 */
public class ClearEditText extends EditText {

	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.search_clear);
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot is replaced.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时就会调用，那时clear还没有赋值
		if (clear != null) {
			updateClear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
