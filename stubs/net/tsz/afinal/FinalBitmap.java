// Stand-in for the afinal library's image loader (not served by a registry): hands the work on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap(context);
	}

	public void display(ImageView view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap))
				.showImageOnFail(new BitmapDrawable(context.getResources(), failBitmap))
				.showImageForEmptyUri(new BitmapDrawable(context.getResources(), failBitmap))
				.cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(uri, view, options);
	}
}
