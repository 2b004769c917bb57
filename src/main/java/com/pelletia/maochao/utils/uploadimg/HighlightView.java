/*
 * Holds one crop box in image coordinates and draws it through a copy of the view's matrix, as an
 * outline with the area outside dimmed while focused. A touch handler first calls getHit to learn
 * which edges, or the inside, a point falls on. It then feeds finger movement to handleMotion,
 * which converts screen deltas to image deltas and moves or resizes the box. Each change keeps the
 * box inside the image, then recomputes drawRect and redraws the host view. setup must run first,
 * because it supplies matrix and cropRect.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 图片上的裁切框。cropRect是图片坐标，drawRect是它经matrix换算后的控件坐标。
 * getHit的结果：1未碰到，32移动整个框，2/4/8/16（可相加）拖动左/右/上/下边。
 */
public class HighlightView {

	public enum ModifyMode {
		None, Move, Grow
	}

	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;
	/** 离边多少像素以内算碰到边 */
	private static final float HYSTERESIS = 20f;
	/** 框在图片坐标里的最小边长 */
	private static final float MIN_SIZE = 25f;

	public Matrix matrix;
	public boolean focused;
	public Rect drawRect;
	public RectF cropRect;

	private final View view;
	private RectF imageRect;
	private boolean maintainAspect;
	private float aspect;
	private boolean hidden;
	private ModifyMode mode = ModifyMode.None;
	private final Paint outline = new Paint();
	private final Paint dim = new Paint();

	public HighlightView(View view) {
		this.view = view;
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3f);
		outline.setAntiAlias(true);
		dim.setColor(0x88000000);
	}

	/** circle：圆形裁切，这里只支持矩形（调用方传false） */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
		// Copied, so the box follows the caller's matrix only if matrix is replaced or setup runs
		// again.
		matrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageRect = new RectF(imageRect);
		this.maintainAspect = maintainAspect;
		// growBy keeps this ratio of the box as given when maintainAspect is set. For example, a
		// 400x200 box gives 2.
		aspect = cropRect.width() / cropRect.height();
		drawRect = computeLayout();
	}

	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		if (focused) {
			// 框外变暗
			Rect v = new Rect();
			view.getDrawingRect(v);
			Rect r = drawRect;
			// Dims four bands: full-width strips above and below the box, then side strips at the
			// box's height, so no area is darkened twice.
			canvas.drawRect(v.left, v.top, v.right, r.top, dim);
			canvas.drawRect(v.left, r.bottom, v.right, v.bottom, dim);
			canvas.drawRect(v.left, r.top, r.left, r.bottom, dim);
			canvas.drawRect(r.right, r.top, v.right, r.bottom, dim);
		}
		// White while idle, orange while a move or resize is in progress.
		outline.setColor(mode == ModifyMode.None ? Color.WHITE : 0xFFFF8800);
		canvas.drawRect(drawRect, outline);
	}

	/** matrix改变后重算drawRect */
	public void invalidate() {
		drawRect = computeLayout();
	}

	public void setFocus(boolean f) {
		focused = f;
	}

	public boolean hasFocus() {
		return focused;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	public int getHit(float x, float y) {
		Rect r = computeLayout();
		// An edge counts only when the point also lies within the box's span widened by
		// HYSTERESIS. A touch far above the box, in line with its left edge, is therefore not a
		// left-edge hit.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int hit = GROW_NONE;
		// The bits add up. A point near the top-left corner gives 1|2|8 = 11, which resizes both
		// of those edges.
		if (vertical && Math.abs(r.left - x) < HYSTERESIS) {
			hit |= GROW_LEFT_EDGE;
		}
		if (vertical && Math.abs(r.right - x) < HYSTERESIS) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (horizontal && Math.abs(r.top - y) < HYSTERESIS) {
			hit |= GROW_TOP_EDGE;
		}
		if (horizontal && Math.abs(r.bottom - y) < HYSTERESIS) {
			hit |= GROW_BOTTOM_EDGE;
		}
		// Only a point inside the box and near no edge becomes MOVE, and MOVE replaces the value
		// instead of adding to it.
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** 手指在控件上移动了(dx, dy)：按edge移动框或拖动边 */
	public void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		// 控件坐标换成图片坐标
		dx *= cropRect.width() / r.width();
		dy *= cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx, dy);
			return;
		}
		// Any axis the grabbed edges do not touch is zeroed, so dragging only the right edge
		// ignores vertical motion. The growBy call below flips the sign for the left or top edge,
		// because dragging those toward the centre shrinks the box. It halves the delta, because
		// growBy insets both sides; for example, the right edge dragged 10 units grows each side
		// by 5.
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		// 框以中心为准两边同时伸缩
		growBy(((edge & GROW_LEFT_EDGE) != 0 ? -dx : dx) / 2, ((edge & GROW_TOP_EDGE) != 0 ? -dy : dy) / 2);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// Pushes the box back inside on the left and top first, then on the right and bottom. The
		// box's size never changes here.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		update();
	}

	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			if (dx != 0) {
				// With the aspect locked, horizontal change wins and vertical change follows from
				// it. For example, aspect 2 and dx 10 give dy 5.
				dy = dx / aspect;
			} else {
				dx = dy * aspect;
			}
		}
		RectF r = new RectF(cropRect);
		r.inset(-dx, -dy);
		// A resize that would go below MIN_SIZE or beyond the image size is dropped whole, not
		// clamped.
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE
				|| r.width() > imageRect.width() || r.height() > imageRect.height()) {
			return;
		}
		// 超出图片的部分推回图片内
		r.offset(Math.max(0, imageRect.left - r.left), Math.max(0, imageRect.top - r.top));
		// The size already fits the image, so these shifts never need to shrink the box.
		r.offset(Math.min(0, imageRect.right - r.right), Math.min(0, imageRect.bottom - r.bottom));
		cropRect.set(r);
		update();
	}

	private void update() {
		drawRect = computeLayout();
		view.invalidate();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		// Rounded to whole pixels for drawing and hit tests.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}
}
