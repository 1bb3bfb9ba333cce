/*
 * Renders a 250 by 250 QR image with a red logo and checks its size and its dark modules. It also
 * checks that the logo covers the centre but not the edge. The plain Application skips the app's
 * start-up, which this utility does not need.
 */
package com.britenor.jumitv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// 只测工具类，不需要KApplication的启动过程
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeUtilTest {

	@Test
	public void qrImageHasDarkModulesAndTheLogoInTheMiddle() {
		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);

		Bitmap qr = QRCodeUtil.createQRImage("http://www.vendor.example/fapp/download/index?channel=MI", 250, 250, logo);

		assertNotNull(qr);
		assertEquals(250, qr.getWidth());
		assertEquals(250, qr.getHeight());
		int dark = 0;
		// Sampling every fifth pixel checks 50 by 50, or 2500, points; more than 100 black ones
		// means modules were drawn.
		for (int y = 0; y < 250; y += 5) {
			for (int x = 0; x < 250; x += 5) {
				if (qr.getPixel(x, y) == Color.BLACK) {
					dark++;
				}
			}
		}
		assertTrue("dark modules: " + dark, dark > 100);
		// logo宽为二维码的1/5，居中
		assertEquals(Color.RED, qr.getPixel(125, 125));
		assertEquals(Color.RED, qr.getPixel(101, 101));
		assertTrue(qr.getPixel(10, 125) != Color.RED);
	}
}
