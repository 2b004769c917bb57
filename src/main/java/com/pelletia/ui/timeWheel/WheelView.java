/*
 * Draws a vertical picker showing visibleItems rows from a WheelAdapter around currentItem and
 * changes the current item as the finger drags. Touch moves add up in offset, which shifts the
 * drawn rows; each whole row dragged moves currentItem by one, and lifting the finger snaps back
 * by clearing offset.
 */
package com.pelletia.ui.timeWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮：显示适配器的visibleItems项，中间一行是当前项（后面跟标签），上下拖动换项；
 * cyclic时首尾相接。
 */
public class WheelView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private String label;
	private boolean cyclic;
	private float lastY;
	/** 拖动中还没换项的距离 */
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Needs an adapter. A cyclic wheel wraps, so index -1 with 12 items gives (-1 % 12 + 12) % 12
	 * = 11; otherwise the index is clamped, so 15 becomes 11.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.argb(0x22, 0x33, 0x99, 0xff));
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Subtracting half of ascent plus descent centers the text vertically on centerY, then the
		// drag offset moves it.
		float baseline = centerY + offset - (paint.ascent() + paint.descent()) / 2;
		// One extra row is drawn above and below the visible ones so rows sliding in during a drag
		// appear; with 5 visible items, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 手指向下拉出前面的项
			int steps = Math.round(offset / itemHeight);
			int old = currentItem;
			setCurrentItem(currentItem - steps);
			// Only the rows actually moved are subtracted: at the first item of a non-cyclic wheel
			// the index stays 0, nothing is subtracted, and the clamp below caps offset at half a
			// row.
			offset -= (cyclic ? steps : old - currentItem) * itemHeight;
			offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
			break;
		// Up, cancel and any other action clear offset, so the rows snap back to the current item.
		default:
			offset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
