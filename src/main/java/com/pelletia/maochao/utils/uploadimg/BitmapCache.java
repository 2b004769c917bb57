/*
 * Keeps decoded bitmaps in soft references keyed by image URI or cache path; displayImage serves a
 * cached bitmap directly or starts a BitmapLoadThread, and loadScaledBitmap decodes a file
 * downsampled so neither side exceeds 256 px.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity{
	public Handler handler = new Handler();
	public final String className = getClass().getSimpleName();	
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	
	public BitmapCache(){
		this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public Bitmap loadScaledBitmap(String filePath) throws IOException{
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, opt);
		// The bounds-only pass consumes the stream, so it is closed and the file reopened for the
		// real decode.
		bis.close();
		int p = 0;
		// Finds the smallest power-of-two shift that brings both sides to 256 or less: 1000x600
		// needs p=2 (250x150), giving inSampleSize 4.
		while ((opt.outWidth >> p) > 256 || (opt.outHeight >> p) > 256) {
			p += 1;
		}
		bis = new BufferedInputStream(
				new FileInputStream(new File(filePath)));
		opt.inSampleSize = (int) Math.pow(2, p);
		opt.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(bis, null, opt);
		} finally {
			bis.close();
		}
	}
	
	public void displayImage(ImageView imageView, String imgUri,String cache ,ImageCallback mCallback){
		if(TextUtils.isEmpty(imgUri) && TextUtils.isEmpty(cache)) {
			return;
		}
		
		String key = null;
        boolean isNetWork = false;
        // A network URI takes priority over the cache path as the key.
        if (!TextUtils.isEmpty(imgUri)) {
            key = imgUri;
            isNetWork = true;
        } else if (!TextUtils.isEmpty(cache)) {
            key = cache;
        } else {
            return;
        }
		
		
		if (bitmapCache.containsKey(key)) {
			// The soft reference may have been cleared under memory pressure; a null bitmap falls
			// through to a reload even though the key is present.
			Bitmap bmp = (Bitmap) bitmapCache.get(key).get();
			if (bmp != null) {
				if (mCallback != null) {
					mCallback.onImageLoaded(imageView, bmp, cache);
				}
				imageView.setImageBitmap(bmp);
				return;
			}
		}
		// Clearing first keeps a reused ImageView from showing its previous image while the load
		// runs.
		imageView.setImageBitmap(null);
		new BitmapLoadThread(this, isNetWork, imgUri, cache, key,
				mCallback, imageView).start();
	}
	
	/**
	 * 存放图片的cash
	 */
	public void putBitmap(String key, Bitmap value) {
		// Empty keys and null bitmaps are ignored; an existing key is overwritten.
		if (!TextUtils.isEmpty(key) && value != null) {
			bitmapCache.put(key, new SoftReference<Bitmap>(value));
		}
	}
}
