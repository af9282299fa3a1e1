/*
 * Groups the POS flow's integer and string constants into nested classes: pay modes, error codes,
 * online, offline, reversal and result flags, and format strings.
 */
package com.melberix.payclient.pos;

/**
 * pos端常量定义类
 */
public class PosConstants {
	public static class PayModeCodes {
		public static final int PAY_MODE_CARD = 4;
		public static final int PAY_MODE_CASH = 5;
	}

	public static class ErrorCodes {
		/**
		 * The codes run consecutively, so ERROR_CARD_READ is ERROR_BASE + 1 and ERROR_RECEIVE is
		 * ERROR_BASE + 4.
		 */
		public static final int ERROR_BASE = 16752401;
		public static final int ERROR_CARD_READ = 16752402;
		public static final int ERROR_PIN = 16752403;
		public static final int ERROR_SEND = 16752404;
		public static final int ERROR_RECEIVE = 16752405;
	}

	public static class OnlineFlags {
		/**
		 * ONLINE_FLAG and OFFLINE_FLAG are both 1, so the value alone does not tell them apart.
		 */
		public static final int ONLINE_FLAG = 1;
	}
	
	public static class OfflineFlags {
		public static final int OFFLINE_FLAG = 1;
	}
	
	public static class ReversalFlags {
		public static final int REVERSAL_FLAG = 3;
	}
	
	public static class ResultFlags {
		public static final int RESULT_FLAG = 2;
	}
	
	
	/**
	 * 格式常量
	 */
	public static class FormatConstants {
		/**
		 * Four-digit year through seconds with no separators, 14 characters long.
		 */
		public static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";
		public static final String CHARSET_UTF8 = "utf-8";
	}

}
