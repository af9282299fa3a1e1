package com.cylalix.util.image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One bit a pixel (1 = dark), rows packed eight pixels a byte with the leftmost in the high bit,
 * after the width and height as two big-endian bytes each.
 */
public class DefaultImageProvider implements ImageProvider {

	@Override
	public byte[] compress(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int rowBytes = (width + 7) / 8;
		byte[] out = new byte[4 + rowBytes * height];
		out[0] = (byte) (width >> 8);
		out[1] = (byte) width;
		out[2] = (byte) (height >> 8);
		out[3] = (byte) height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = bitmap.getPixel(x, y);
				int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) >= 128 && luma < 128) {
					out[4 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return out;
	}
}
