/*
 * Each instance decodes one image on its own thread and stores it in the shared cache under key.
 * It then posts to the cache's handler, which hands the bitmap either to the callback or straight
 * to the image view.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 在子线程里加载一张图（网络地址或本地文件的缩小图），放进BitmapCache，再回到主线程显示：
 * 有回调时交给回调（列表里的图片控件可能已被复用），没有回调时直接显示
 */
public class BitmapLoadThread extends Thread {
	private final BitmapCache cache;
	private final boolean isNetWork;
	private final String imgUri;
	private final String cachePath;
	private final String key;
	private final ImageCallback callback;
	private final ImageView imageView;

	public BitmapLoadThread(BitmapCache cache, boolean isNetWork, String imgUri, String cachePath, String key,
			ImageCallback callback, ImageView imageView) {
		this.cache = cache;
		this.isNetWork = isNetWork;
		this.imgUri = imgUri;
		this.cachePath = cachePath;
		this.key = key;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		final Bitmap bitmap;
		try {
			if (isNetWork) {
				InputStream in = new URL(imgUri).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				bitmap = cache.loadScaledBitmap(cachePath);
			}
		} catch (Exception e) {
			// On a failure nothing is cached and nothing is posted, so the view keeps whatever it
			// showed before.
			e.printStackTrace();
			return;
		}
		cache.putBitmap(key, bitmap);
		// Views may only be changed on their UI thread, so the result is handed over through
		// cache.handler instead of being set here.
		cache.handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onImageLoaded(imageView, bitmap, cachePath);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
