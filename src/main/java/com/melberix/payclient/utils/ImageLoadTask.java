package com.melberix.payclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载 ImageView 的 tag 里的图片地址，下载完显示在该 ImageView 上
 */
public class ImageLoadTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView imageView;
	private Object url;

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		imageView = views[0];
		url = imageView.getTag();
		try {
			InputStream in = new URL(String.valueOf(url)).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 列表行被复用后 tag 已换成别的地址时不再显示
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
