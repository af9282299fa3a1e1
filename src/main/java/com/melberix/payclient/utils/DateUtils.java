package com.melberix.payclient.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 服务器的 yyyyMMdd[HHmmss] 转为 yyyy-MM-dd[ HH:mm:ss]，其他格式原样返回 */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		String in = date.length() >= 14 ? "yyyyMMddHHmmss" : "yyyyMMdd";
		String out = date.length() >= 14 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return formatDate(new SimpleDateFormat(in, Locale.CHINA).parse(date), out);
		} catch (ParseException e) {
			return date;
		}
	}

	/** 今天前后 days 天的此刻 */
	public static Date offsetDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** 可提现交易的起止日期：今天起，明天止 */
	public static Date getStartDate() {
		return offsetDays(0);
	}

	public static Date getEndDate() {
		return offsetDays(1);
	}

	/** 结算记录查询的起点：一个月前 */
	public static long getStartTimeMillis() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis();
	}

	/** 当前时间，用于签购单 */
	public static String getCurrentTime() {
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}
}
