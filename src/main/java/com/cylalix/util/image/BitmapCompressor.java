/*
 * Lazily creates one shared DefaultImageProvider on first getInstance call, then returns it.
 */
package com.cylalix.util.image;

public class BitmapCompressor {

    private static ImageProvider instance;

    public static ImageProvider getInstance() {
        if (instance == null) {
            instance = new DefaultImageProvider();
        }
        return instance;
    }
}
