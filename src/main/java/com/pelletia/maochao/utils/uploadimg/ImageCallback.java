/*
 * Receives a loaded bitmap together with the view it was requested for and its path, so a reused
 * view can check that it still wants that image.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * BitmapCache加载完一张图后在主线程回调
 */
public interface ImageCallback {
	void onImageLoaded(ImageView imageView, Bitmap bitmap, String cachePath);
}
