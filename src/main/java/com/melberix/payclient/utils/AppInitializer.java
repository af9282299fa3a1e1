package com.melberix.payclient.utils;

import android.app.Application;

/**
 * 应用启动时的初始化：建立应用的缓存、图片、日志和下载目录
 */
public class AppInitializer {

	public static void init(Application app) {
		if (FileUtils.isSdCardMounted()) {
			FileUtils.getDirPath(FileUtils.FLAG_CACHE);
			FileUtils.getDirPath(FileUtils.FLAG_IMAGE);
			FileUtils.getDirPath(FileUtils.FLAG_LOG);
			FileUtils.getDirPath(FileUtils.FLAG_DOWNLOAD);
		}
	}
}
