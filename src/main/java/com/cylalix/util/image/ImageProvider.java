package com.cylalix.util.image;

import android.graphics.Bitmap;

/**
 * Turns a picture into the bytes the reader's slip printer takes.
 */
public interface ImageProvider {
	byte[] compress(Bitmap bitmap);
}
