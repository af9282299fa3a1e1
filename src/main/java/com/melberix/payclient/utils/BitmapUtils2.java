/*
 * Loads, downsamples, re-encodes and saves images as JPEG files. Downsampling decodes twice: a
 * bounds-only pass reads width and height, then a real decode uses a sample size taken from the
 * longer side. compressBitmap does the same on an in-memory JPEG copy. The file-to-file helpers
 * delete the source only after saving returned without throwing.
 */
package com.melberix.payclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils2 {
    public BitmapUtils2() {
    }

    /**
     * Decodes at full resolution in RGB_565, two bytes per pixel with no alpha; BitmapFactory
     * returns null if the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;

        opts.inPurgeable = true;
        opts.inInputShareable = true;

        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, opts);

    }

    /**
     * Writes at quality 100. A bad path throws from the stream constructor, while errors on close
     * are ignored.
     */
    public static void saveBitmapAsJpeg(Bitmap bmp, String path)
            throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Landscape or square images are limited by maxWidth, portrait ones by maxHeight. A 4000x3000
     * file with maxWidth 1000 gives a sample size of 4, about 1000x750. The decoder rounds sample
     * sizes down to a power of two, so 3 acts as 2.
     */
    public static Bitmap loadScaledBitmap(String path, float maxWidth,
            float maxHeight) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int be = 1;
        if (w >= h && w > maxWidth) {
            be = (int) (opts.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {
            be = (int) (opts.outHeight / maxHeight);
        }
        // Keeps the sample size at least 1, for example when a negative maximum makes the quotient
        // negative.
        if (be <= 0)
            be = 1;
        opts.inSampleSize = be;
        return BitmapFactory.decodeFile(path, opts);

    }

    /**
     * Decodes a JPEG copy of bmp, so any alpha is lost. Over 1024 KB by integer division means at
     * least 1 049 600 bytes.
     */
    public static Bitmap compressBitmap(Bitmap bmp, float maxWidth,
            float maxHeight) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if ((baos.toByteArray().length / 1024) > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            
            baos.reset();// 重置baos即清空baos
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
          
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm, null, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int be = 1;
        if (w >= h && w > maxWidth) {
            be = (int) (opts.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {
            be = (int) (opts.outHeight / maxHeight);
        }
        if (be <= 0)
            be = 1;
        opts.inSampleSize = be;
        // A fresh stream is needed because the bounds pass already consumed isBm.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);

    }
    /**
     * 保存压缩后的图片
     * 
     * @throws IOException
     */
    public static void saveBitmapWithMaxKb(Bitmap bmp, String path,int maxSize)throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality drops by 10 until the size in whole KB is at most maxSize or quality reaches 0,
        // so there are at most ten re-encodes. With maxSize 200 and sizes of 500, 300 and 190 KB
        // at qualities 100, 90 and 80, the loop stops at 80. A result still too large at quality 0
        // is written anyway.
        while (baos.toByteArray().length/ 1024 >maxSize && options > 0) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Write and close errors propagate to the caller, unlike in saveBitmapAsJpeg.
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    public static void compressFile(
            String srcPath,
            String dstPath,
            int maxSize, boolean deleteSrc) throws IOException {
        Bitmap bmp = loadBitmap(srcPath);
        saveBitmapWithMaxKb(bmp, dstPath, maxSize);
        // Reached only if the compressed file was written without an exception.
        if (deleteSrc) {
            File file = new File(srcPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void saveScaledBitmap(
            Bitmap bmp,
            String path,
            float maxWidth,
            float maxHeight) throws FileNotFoundException {
        // The image is JPEG-encoded twice: inside compressBitmap, and again at quality 100 when
        // saved.
        Bitmap scaledBmp = compressBitmap(bmp, maxWidth, maxHeight);
        saveBitmapAsJpeg(scaledBmp, path);
    }

    public static void scaleImageFile(
            String srcPath,
            String dstPath,
            float maxWidth,
            float maxHeight,
            boolean deleteSrc) throws FileNotFoundException {
        Bitmap bmp = loadScaledBitmap(srcPath, maxWidth, maxHeight);
        saveBitmapAsJpeg(bmp, dstPath);
        if (deleteSrc) {
            File file = new File(srcPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
