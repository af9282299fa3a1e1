package com.melberix.payclient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签购单截图：把界面画成图片、缩放、按质量存成 JPEG 文件
 */
public class BitmapUtils {

	/** 把已布局的 View 按当前大小画成图片 */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 缩放到 width x height */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 以 quality（0-100）存成 dir/name 的 JPEG 文件，目录不存在时先建 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name, int quality) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
