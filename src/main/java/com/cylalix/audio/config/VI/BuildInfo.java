package com.cylalix.audio.config.VI;

/**
 * 编译信息
 * 
 */
public class BuildInfo {
	/**
	 * 编译标签
	 */
	public static final String BUILD_TAG = "B1172";
}
