/*
 * Shows a bitmap through a matrix built from two parts. baseMatrix is refit from the bitmap and
 * view sizes on each layout or new bitmap, and suppMatrix holds the user's zoom and pan.
 * getImageViewMatrix multiplies them into a reused displayMatrix, and each change is pushed to the
 * ImageView with setImageMatrix. Zooming goes through zoomTo, which rescales suppMatrix about a
 * point and then calls center to close gaps or recentre a small image.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片控件。显示矩阵 = 基础矩阵（把整张图居中放进控件）× 附加矩阵（缩放、平移）。
 */
public class ImageViewTouchBase extends ImageView {

	/** 正在显示的图片 */
	public static class DisplayedBitmap {
		/**
		 * Null before the first bitmap and after clear; getWidth and getHeight need it to be set.
		 */
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public int getWidth() {
			return bitmap.getWidth();
		}

		public int getHeight() {
			return bitmap.getHeight();
		}
	}

	protected final DisplayedBitmap bitmapDisplayed = new DisplayedBitmap();
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array that getScale reuses to read matrix entries.
	 */
	private final float[] values = new float[9];

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view use the matrix given to setImageMatrix instead of
		// fitting the image itself.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 控件有了大小才能算基础矩阵
		if (bitmapDisplayed.bitmap != null) {
			// Before the first layout, getWidth and getHeight are 0, so a base matrix computed
			// then has scale 0. Refitting here corrects it.
			fitBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** 显示bitmap；resetSupp为true时去掉原有的缩放和平移 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		bitmapDisplayed.bitmap = bitmap;
		if (resetSupp) {
			suppMatrix.reset();
		}
		if (bitmap != null) {
			// Skipped for null because fitBaseMatrix reads the bitmap's size; the old base matrix
			// stays in effect.
			fitBaseMatrix();
		}
		setImageMatrix(getImageViewMatrix());
	}

	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	private void fitBaseMatrix() {
		float w = bitmapDisplayed.getWidth();
		float h = bitmapDisplayed.getHeight();
		// Fit-inside scale, then centring. For example, a 1000x500 image in a 500x500 view gets
		// scale 0.5 and is moved down 125 to sit in the middle.
		float scale = Math.min(getWidth() / w, getHeight() / h);
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
	}

	/** 图片坐标到控件坐标的矩阵 */
	public Matrix getImageViewMatrix() {
		// Returns the shared displayMatrix, so a caller that keeps it sees later changes; copy it
		// to keep a snapshot.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** 附加矩阵的缩放倍数，1为整图刚好放进控件 */
	public float getScale() {
		suppMatrix.getValues(values);
		// Reads only the x scale, assuming x and y are scaled alike, which holds for changes made
		// through zoomTo.
		return values[Matrix.MSCALE_X];
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** 以(centerX, centerY)为中心缩放到scale倍 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// Converts the target scale into a factor on the current one. For example, at scale 2 a
		// target of 3 applies 1.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	public void animateZoomTo(float scale, final float centerX, final float centerY, float durationMs) {
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration((long) durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame zooms to an absolute value, so the end result does not depend on how
				// many frames run.
				zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
			}
		});
		animator.start();
	}

	/** 图片比控件小时居中，比控件大时不留空边 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed.bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? shift(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? shift(rect.top, rect.bottom, getHeight()) : 0;
		if (dx != 0 || dy != 0) {
			postTranslate(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private static float shift(float start, float end, int size) {
		// An image narrower than the view is shifted so it is centred. For example, a 300-wide
		// image at left 0 in a 500-wide view moves by 100.
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		// An image wider than the view has any gap on the start side pulled back to 0, or else any
		// gap on the end side closed. For example, an image spanning -50 to 450 in a 500-wide view
		// shifts by 50.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
