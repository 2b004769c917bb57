/*
 * Draws 27 index letters in equal vertical slots and maps each touch's y position to a slot. When
 * the slot changes it notifies the listener and shows the letter in the attached TextView, which
 * is hidden again on release. Both setTextView and the listener must be set before the first
 * touch.
 */
package com.pelletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母栏：手指按到哪个字母就回调它，并在中间的TextView里显示这个字母。
 */
public class EnLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/** 正按着的字母，-1为没有 */
	private int choose = -1;

	public EnLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
			// Slot height h is the view height divided by 27; adding half of h plus the text size
			// puts the baseline near the middle of each slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540 and y 100, 100 / 540 * 27 gives 5, letter "F"; a y past the bottom gives
		// 27 or more and is ignored below.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			textView.setVisibility(INVISIBLE);
		} else if (i != choose && i >= 0 && i < LETTERS.length) {
			choose = i;
			listener.onTouchingLetterChanged(LETTERS[i]);
			textView.setText(LETTERS[i]);
			textView.setVisibility(VISIBLE);
		}
		invalidate();
		return true;
	}
}
