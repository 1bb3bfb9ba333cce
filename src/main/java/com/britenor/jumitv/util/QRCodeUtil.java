/*
 * Renders text as a QR code bitmap with zxing: createQRImage encodes the content into a BitMatrix,
 * turns each module into an opaque black or white pixel in a flat row-major int array, optionally
 * blends a logo into the middle of that array through addLogo, and only then copies the array into
 * an ARGB_8888 bitmap. An encoding failure is printed and turned into a null return instead of an
 * exception.
 */
package com.britenor.jumitv.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片，logo不为null时画在中间，宽为二维码宽的1/5（按比例缩放）。
	 * 容错级别用H，中间被logo遮住的部分仍可识别。
	 *
	 * @return 失败时为null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H recovers the largest share of damaged modules, and that is what keeps the
			// code readable with the logo covering its centre.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major layout: in a 200x200 image, pixel (3, 2) sits at index 2 * 200 + 3 = 403.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			if (logoBm != null) {
				addLogo(pixels, widthPix, heightPix, logoBm);
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把logo缩放（取最近点）后按透明度叠加到像素数组的正中。
	 */
	private static void addLogo(int[] pixels, int widthPix, int heightPix, Bitmap logo) {
		int srcW = logo.getWidth();
		int srcH = logo.getHeight();
		int logoW = widthPix / 5;
		// The logo is a fifth of the code's width, and its height keeps the logo's aspect ratio: a
		// 500-pixel code with a 100x50 logo gives logoW 100 and logoH 100 * 50 / 100 = 50, placed
		// at left 200.
		int logoH = logoW * srcH / srcW;
		int left = (widthPix - logoW) / 2;
		int top = (heightPix - logoH) / 2;
		int[] src = new int[srcW * srcH];
		logo.getPixels(src, 0, srcW, 0, 0, srcW, srcH);
		for (int y = 0; y < logoH; y++) {
			for (int x = 0; x < logoW; x++) {
				// Nearest-neighbour sampling: target column x reads source column x * srcW /
				// logoW, so a 200-wide logo drawn 100 wide takes every second column.
				int c = src[(y * srcH / logoH) * srcW + x * srcW / logoW];
				int i = (top + y) * widthPix + left + x;
				int a = c >>> 24;
				int b = pixels[i];
				// Straight alpha blend per channel, where a = 255 keeps the logo colour and a = 0
				// keeps the code pixel; with a = 128 a logo channel of 255 over black gives 255 *
				// 128 / 255 = 128.
				int r = (((c >> 16) & 0xff) * a + ((b >> 16) & 0xff) * (255 - a)) / 255;
				int g = (((c >> 8) & 0xff) * a + ((b >> 8) & 0xff) * (255 - a)) / 255;
				int bl = ((c & 0xff) * a + (b & 0xff) * (255 - a)) / 255;
				pixels[i] = 0xff000000 | (r << 16) | (g << 8) | bl;
			}
		}
	}
}
