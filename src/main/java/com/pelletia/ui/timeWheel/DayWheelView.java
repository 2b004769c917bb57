/*
 * Behaves exactly as WheelView, adding only the two-argument constructor used for layout
 * inflation.
 */
package com.pelletia.ui.timeWheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期滚轮，用法同WheelView。
 */
public class DayWheelView extends WheelView {

	public DayWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
