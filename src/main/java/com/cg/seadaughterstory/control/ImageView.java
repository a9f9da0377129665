/*
 * Builds reflected copies of bitmaps. The class shares its simple name with the Android widget, so
 * a file that uses both needs the full name.
 */
package com.cg.seadaughterstory.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 倒影图片: gallery items drawn as a cover flow shows them
 */
public class ImageView {

	/**
	 * A new bitmap of the source's width and twice its height: the source on top, its mirror
	 * image below.
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		// Scaling y by -1 flips the copy upside down; passing false skips filtering.
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, false);
		// Example: a 100 x 50 source gives 100 x 100, with the original at y 0 and the mirror at y
		// 50. The flipped copy is recycled once drawn, since only the result is returned.
		Bitmap result = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(originalImage, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		reflection.recycle();
		return result;
	}
}
