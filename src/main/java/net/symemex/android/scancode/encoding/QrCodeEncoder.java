/*
 * Renders text as a black-and-white QR bitmap by mapping each BitMatrix cell to one ARGB pixel,
 * then optionally paints a logo square over the centre.
 */
package net.symemex.android.scancode.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class QrCodeEncoder {

	/**
	 * A size x size QR code of the content, with the logo (if any) drawn over its centre at a
	 * fifth of its width; high error correction keeps it readable under the logo.
	 */
	public static Bitmap encode(String content, int size, Bitmap logo) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		// w and h come from the matrix, which can be larger than size when size is smaller than
		// the code needs.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (logo != null) {
			// A bitmap made from a pixel array is immutable, so a mutable copy is needed before a
			// Canvas can draw on it.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// A 500-pixel code gives side 100 at left and top 200; the null source rect scales the
			// whole logo into that square.
			int side = w / 5;
			int left = (w - side) / 2;
			int top = (h - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
		}
		return bitmap;
	}
}
