/*
 * Blurs a bitmap cheaply by scaling it down and back up with filtering.
 */
package net.symemex.android.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BlurUtils {

	/**
	 * Blurs by shrinking the picture by the radius and scaling it back with filtering.
	 */
	public Bitmap blur(Bitmap source, float radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		// Radii below 1 become 1, which keeps the size. Radius 8 turns 400x300 into 50x37 and back
		// into 400x300.
		float f = Math.max(1f, radius);
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (w / f)),
				Math.max(1, (int) (h / f)), true);
		return Bitmap.createScaledBitmap(small, w, h, true);
	}
}
