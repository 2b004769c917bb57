/*
 * Returns a new bitmap scaled by separate x and y factors through a Matrix, with filtering on. For
 * example, a 200x100 image at (0.5, 2) becomes 100x200.
 */
package com.pelletia.maochao.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
