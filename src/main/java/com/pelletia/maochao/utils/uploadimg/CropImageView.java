/*
 * Shows the image being cropped and draws one or more HighlightView crop frames over it. Whenever
 * the image is laid out, panned or zoomed, each frame's matrix is resynced so the frames stay on
 * the same image area. Touches either pick a frame while the CropImage is waiting for a choice, or
 * move or resize the active frame. After a frame is picked or released, the view zooms and pans to
 * keep it in sight.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {

	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();// 所有裁切框的数组
	HighlightView activeHighlight = null;
	/**
	 * Hit code of the frame edge grabbed at ACTION_DOWN; downX and downY hold the last touch
	 * position so each move passes only the step since the previous event.
	 */
	int hitMode;
	float downX;
	float downY;
	private CropImage cropImage;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSingleHighlight(HighlightView hv) {
		highlightViews.clear();
		highlightViews.add(hv);

		invalidate();
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < highlightViews.size(); i++) {
			highlightViews.get(i).draw(canvas);
		}
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Frames are resynced only once a bitmap is displayed, and the focused frame is also
		// zoomed to.
		if (bitmapDisplayed.getBitmap() == null) return;

		for (HighlightView hv : highlightViews) {
			hv.matrix.set(getImageMatrix());
			hv.invalidate();
			if (hv.focused) {
				zoomToHighlight(hv);
			}
		}
	}

	@Override
	protected void postTranslate(float deltaX, float deltaY) {
		super.postTranslate(deltaX, deltaY);
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			// Applying the same delta moves each frame with the image.
			hv.matrix.postTranslate(deltaX, deltaY);
			hv.invalidate();
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (HighlightView hv : highlightViews) {
			// Zooming copies the whole image matrix rather than scaling each frame's own.
			hv.matrix.set(getImageMatrix());
			hv.invalidate();
		}
	}

	/**
	 * 初始化裁切框
	 * 
	 * @param bitmap 要裁切的图片
	 */
	public void setCropBitmap(Bitmap bitmap) {
		this.setImageBitmap(bitmap);
		this.setImageBitmapResetBase(bitmap, true);
		this.setImageMatrix(getImageViewMatrix());

		int w;
		int h;

		w = bitmapDisplayed.getWidth();
		h = bitmapDisplayed.getHeight();

		Rect imageRect = new Rect(0, 0, w, h);

		// Make the default size about 4/5 of the shorter side
		int cropWidth = Math.min(w, h) * 4 / 5;
		int cropHeight = cropWidth;

		int x = (w - cropWidth) / 2;
		int y = (h - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

		HighlightView hv = new HighlightView(this);
		hv.setup(getImageViewMatrix(), imageRect, cropRect, false, true);
		hv.setFocus(true);

		this.setSingleHighlight(hv);
		this.zoomToHighlight(hv);
		// The frame stays in no edit mode until a touch grabs it.
		hv.setMode(HighlightView.ModifyMode.None);

		center(true, true);

		invalidate();
	}

	public void setCropImage(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	private void zoomToHighlight(HighlightView hv) {
		Rect r = hv.drawRect;

		float viewWidth = r.width();
		float viewHeight = r.height();

		float cropWidth = (float) getWidth();
		float cropHeight = (float) getHeight();

		float percentage = (float) 0.6;

		// viewWidth/viewHeight are the frame's drawn size and cropWidth/cropHeight the view's: a
		// 400x400 frame in a 1000x1200 view at scale 1 gives min(1.5, 1.8) = 1.5, and the scale
		// never drops below 1.
		float newScale = Math.max(1, Math.min(cropWidth / viewWidth * percentage, cropHeight / viewHeight * percentage) * getScale()) ;//得到高亮区和裁剪的比例
		// Changes under 10% of the new scale are skipped; 1 to 1.5 is a 33% change, so it animates
		// over 300 ms around the frame's centre mapped to screen coordinates.
		if ((Math.abs(newScale - getScale()) / newScale) > 0.1) {
			float[] coordinates = new float[] { hv.cropRect.centerX(), hv.cropRect.centerY() };
			getImageMatrix().mapPoints(coordinates);
			animateZoomTo(newScale, coordinates[0], coordinates[1], 300);
		}
		keepInBounds(hv);
	}

	private void keepInBounds(HighlightView hv) {
		Rect r = hv.drawRect;
		int panDeltaX1 = Math.max(0, getLeft() - r.left);
		int panDeltaX2 = Math.min(0, getRight() - r.right);
		int panDeltaY1 = Math.max(0, getTop() - r.top);
		int panDeltaY2 = Math.min(0, getBottom() - r.bottom);
		// A frame past the left edge by 30 px is panned by +30; when it overflows both sides, the
		// left and top corrections win.
		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}

	// 命中值1表示未碰到裁切框，32表示移动整个裁切框
	@Override public boolean onTouchEvent(MotionEvent event) {
		// cropImage is read without a null check, so setCropImage must be called before the view
		// receives touches; while saving, touches are refused.
		if (cropImage.saving) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (cropImage.waitingToPick) {
				selectHighlight(event);
			} else {

				HighlightView hv;
				for (int i = 0; i < highlightViews.size(); i++) {
					hv = highlightViews.get(i);
					int edge = hv.getHit(event.getX(), event.getY());
					// The first frame in list order that was hit becomes active; hit 32 moves it
					// and any other edge code resizes it.
					if (edge != 1) {
						hitMode = edge;
						activeHighlight = hv;
						downX = event.getX();
						downY = event.getY();
						activeHighlight.setMode(
								(hitMode == 32) ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);

						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (cropImage.waitingToPick) {

				for (int i = 0; i < highlightViews.size(); i++) {
					HighlightView hv = highlightViews.get(i);
					if (hv.hasFocus()) {
						// The focused frame becomes the crop, the rest are hidden and picking
						// ends; returning here skips the recentering below.
						cropImage.crop = hv;
						for (int j = 0; j < highlightViews.size(); j++) {
							if (j == i) continue;
							HighlightView otherHv = highlightViews.get(j);
							otherHv.setHidden(true);
						}
						zoomToHighlight(hv);
						cropImage.waitingToPick = false;
						return true;
					}
				}
			} else {
				if (activeHighlight != null) {
					zoomToHighlight(activeHighlight);
					activeHighlight.setMode(HighlightView.ModifyMode.None);
				}
			}
			activeHighlight = null;

			break;
		case MotionEvent.ACTION_MOVE:

			if (cropImage.waitingToPick) {
				selectHighlight(event);
			} else {
				if (activeHighlight != null) {
					activeHighlight.handleMotion(hitMode, event.getX() - downX, event.getY() - downY);

					downX = event.getX();
					downY = event.getY();

					keepInBounds(activeHighlight);
				}
			}

			break;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// After each move and release the image is recentred.
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			center(true, true);
			break;
		}

		return true;
	}

	private void selectHighlight(MotionEvent event) {
		// All frames lose focus first, so at most one frame, the first one hit, ends up focused.
		for (int i = 0; i < highlightViews.size(); i++) {
			final HighlightView hv = highlightViews.get(i);
			hv.setFocus(false);
			hv.invalidate();
		}

		for (int i = 0; i < highlightViews.size(); i++) {
			final HighlightView hv = highlightViews.get(i);
			int edge = hv.getHit(event.getX(), event.getY());
			if (edge != 1) {

				if (!hv.hasFocus()) {
					hv.setFocus(true);
					hv.invalidate();

				}
				break;
			}
		}

		invalidate();
	}
}
