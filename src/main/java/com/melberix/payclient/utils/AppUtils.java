package com.melberix.payclient.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melberix.payclient.common.AppStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Date;

/**
 * 应用信息、推送绑定状态、图片加载、身份证校验等
 */
public class AppUtils {
	public static void init(Application application) {
		initImageLoader(application);
	}

	/** 应用标识：包名 */
	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** AndroidManifest 中 application 的 meta-data */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isPushBound(Context context) {
		return AppStorage.getPrefs().getBoolean("pushBound", false);
	}

	public static void setPushBound(Context context, boolean bound) {
		AppStorage.getPrefs().edit().putBoolean("pushBound", bound).commit();
	}

	/** 当前时刻 HHmmss */
	public static String getCurrentTime() {
		return DateUtils.formatDate(new Date(), "HHmmss");
	}

	/** 15 位或 18 位身份证号，18 位时校验末位 */
	public static boolean isValidIdCard(String id) {
		if (id == null) {
			return false;
		}
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive() && context instanceof Activity) {
			View view = ((Activity) context).getCurrentFocus();
			if (view == null) {
				view = ((Activity) context).getWindow().getDecorView();
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static DisplayImageOptions getDisplayOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/** 加载中、失败和无地址时都显示 resId */
	public static DisplayImageOptions getDisplayOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageOnFail(resId)
				.showImageForEmptyUri(resId).cacheInMemory(true).build();
	}

	/** 拍照上传页面：打开时不弹出键盘 */
	public static void applyWindowStyle(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
