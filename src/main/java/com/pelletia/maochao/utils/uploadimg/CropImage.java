/*
 * Drives one crop session. startCrop hands a bitmap to CropImageView, takes its first highlight as
 * the crop box and, for a non-square ratio, reshapes that box. rotate builds turned copies on
 * worker threads and restarts the session with each copy on the handler's thread. cropBitmap cuts
 * out the box, and saveToLocal writes it as a JPEG in the cache directory. Rotations requested
 * before earlier ones finish are chained through rotateSource under a lock, so each builds on the
 * previous result.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁切一张图：在CropImageView上放一个宽高比为aspectRatio:1的裁切框，可旋转图片，
 * 裁出框内的部分并存成JPEG文件。
 */
public class CropImage {
	/** 正在保存，CropImageView此时不响应触摸 */
	public boolean saving;
	/** 有多个框待选时为true（这里只有一个框，始终为false） */
	public boolean waitingToPick;
	/** 当前的裁切框 */
	public HighlightView crop;

	private final Context context;
	private final CropImageView imageView;
	private final Handler handler;
	private final int aspectRatio;
	private Bitmap bitmap;
	/** 最近一次已开始的旋转所基于/产出的图（仅在有旋转未完成时有意义） */
	private Bitmap rotateSource;
	/** 尚未应用的旋转个数，只在主线程读写 */
	private int pendingRotations;
	private final Object rotateLock = new Object();

	public CropImage(Context context, CropImageView imageView, Handler handler, int aspectRatio) {
		this.context = context;
		this.imageView = imageView;
		this.handler = handler;
		this.aspectRatio = aspectRatio;
	}

	public void startCrop(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setCropImage(this);
		imageView.setCropBitmap(bitmap);
		// Relies on setCropBitmap having created at least one highlight; the first one becomes the
		// box that cropBitmap uses.
		crop = imageView.highlightViews.get(0);
		if (aspectRatio != 1) {
			// 默认框是正方形，按宽:高 = aspectRatio:1 压低
			RectF r = new RectF(crop.cropRect);
			// Example: aspectRatio 2 and a 400-wide box give a height of 200, centred on the old
			// box's middle. Because aspectRatio is an int, only whole ratios such as 2:1 are
			// possible.
			float height = r.width() / aspectRatio;
			r.top = r.centerY() - height / 2;
			r.bottom = r.top + height;
			// setup runs again so the highlight recomputes its stored aspect and its on-screen
			// rectangle for the new box, with the aspect locked.
			crop.setup(imageView.getImageViewMatrix(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), r,
					false, true);
			imageView.invalidate();
		}
	}

	/** 顺时针旋转degrees度后重新开始裁切 */
	public void rotate(final float degrees) {
		handler.sendEmptyMessage(CropHandler.SHOW_PROGRESS);
		// Only the first of a run of rotations seeds rotateSource from the shown bitmap. Later
		// ones continue the chain, so two quick 90-degree calls end at 180 instead of each turning
		// the original.
		if (pendingRotations++ == 0) {
			synchronized (rotateLock) {
				rotateSource = bitmap;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Matrix m = new Matrix();
				m.setRotate(degrees);
				final Bitmap rotated;
				// The lock makes rotation threads run one at a time, each reading the previous
				// output and leaving its own. For example, two 90-degree calls yield 90 and then
				// 180 degrees.
				synchronized (rotateLock) {
					Bitmap source = rotateSource;
					rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
					rotateSource = rotated;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the handler's thread, where the counter is also incremented, so
						// it needs no lock. Each finished rotation restarts cropping with its own
						// result, and the last one to arrive stays on screen.
						pendingRotations--;
						startCrop(rotated);
						handler.sendEmptyMessage(CropHandler.HIDE_PROGRESS);
					}
				});
			}
		}).start();
	}

	/** 裁切框内的图 */
	public Bitmap cropBitmap() {
		Rect r = new Rect();
		crop.cropRect.round(r);
		// Clips the rounded box to the bitmap, so createBitmap gets bounds inside the image.
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
	}

	/** 存到应用缓存目录，返回文件路径；失败返回null */
	public String saveToLocal(Bitmap cropped) {
		// saving stays true after a successful save; only the failure path resets it.
		saving = true;
		// The millisecond timestamp names each file, so repeated saves do not overwrite each other
		// unless they fall in the same millisecond.
		File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 on a 0 to 100 scale.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			saving = false;
			return null;
		}
	}
}
