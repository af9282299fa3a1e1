package com.melberix.payclient.components.qrcode.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.Map;

/**
 * 把文本编码成二维码图片（黑码白底）
 */
public class QRCodeEncoder {

	public static Bitmap encodeAsBitmap(String contents, int width, int height,
			Map<EncodeHintType, ?> hints) throws IOException {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
