/*
 * Constants shared across the app: storage folder and default database name, server address,
 * version, page size, debug flag and two millisecond spans.
 */
package com.melberix.payclient.common;

public class AppConstants {

	 public static  final String DB_DIR = "mishuapay/db";

	 public static  final String DB_NAME = "mishuapay.db";

	public static  final String SERVER_URL = "http://203.0.113.10 8180/mca/OAPPMCA1/APP4080010.dom";

	 public static  final String APP_VERSION = "1.0";

	 public static  final int PAGE_SIZE = 20;

	 public static  final boolean DEBUG_ENABLED = true; //开启打印

	 /**
	  * 36 hours: 36×60×60×1000 = 129,600,000 ms.
	  */
	 public static final long LONG_INTERVAL_MS = 36L*60*60*1000;

	public static final long HOUR_MS = 1*60*60*1000;


}
