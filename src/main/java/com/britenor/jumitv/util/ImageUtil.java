/*
 * Converts a Drawable to a Bitmap. A BitmapDrawable gives its own bitmap; any other drawable is
 * drawn at its intrinsic size onto a new ARGB_8888 bitmap.
 */
package com.britenor.jumitv.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * Drawable转Bitmap：BitmapDrawable直接取其Bitmap，其他按固有尺寸画到新Bitmap上。
	 */
	public static Bitmap DrawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size reports -1, which createBitmap rejects with an
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
