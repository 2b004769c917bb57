/*
 * Shrinks an image file for sending. It reads only the size, picks a power-of-two sample size,
 * decodes at that size and writes JPEG to dstPath.
 */
package com.pelletia.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 发送前压缩图片
 */
public class PhotoUtil {
	private static final int MAX_SIDE = 1280;

	/** 缩小到长边不超过 MAX_SIDE 的整数分之一，存为 JPEG */
	public static void compressImage(String srcPath, String dstPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// The factor doubles until MAX_SIDE times it covers the long side. For a 3000-pixel side
		// it goes 1, 2, 4, since 3000 exceeds 1280 and 2560 but not 5120, so the image decodes at
		// about 750.
		while (longSide > MAX_SIDE * sampleSize) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		try (OutputStream out = new FileOutputStream(dstPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			// A write failure is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
