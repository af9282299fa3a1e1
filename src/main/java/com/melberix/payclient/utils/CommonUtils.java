/*
 * Static helpers for the client: blank checks, template filling, random id generation, lenient
 * conversion of loosely typed values into strings and numbers, money and date formatting, format
 * checks for phone numbers, email and URLs, version comparison, and masking of phone, ID card,
 * email and bank card numbers for display. The methods share no state. Most converters treat both
 * null and the literal text "null" as absent, and they fall back to "" or 0 rather than throwing.
 */
package com.melberix.payclient.utils;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * Whitespace-only text counts as blank, so "  " gives false here and true in isBlank.
	 */
	public static boolean isNotBlank(String value) {

		return value != null && !"".equals(value.trim());
	}

	public static boolean isBlank(String value) {
		return value == null || "".equals(value.trim());
	}

	/**
	 * 
	 * @param template
	 *            字符串模版
	 * @param params
	 *            字符串填充参数，替换模版中的 {0}, {1},...
	 * @return 填充新的字符串
	 */
	public static String fillTemplate(String template, Object... params) {
		// Placeholders are replaced in argument order, and every occurrence of each one is
		// replaced. A value that itself contains a later placeholder such as "{1}" is replaced
		// again on the next pass. Example: "{0}-{1}" with "a" and "b" gives "a-b".
		int i = 0;
		for (Object param : params) {
			template = template.replace("{" + i + "}", param.toString());
			i++;
		}
		return template;
	}

	/**
	 * Generates a 16-character hex id from the MD5 of the local host, the
	 * current time and a random value.
	 */

	public static String generateUniqueId() {
		// The key string joins the host, the millisecond time and a random long with colons. Its
		// MD5 digest is 16 bytes, which hex-encodes to 32 characters, and only the first 16 are
		// returned.
		StringBuffer buf = new StringBuffer();

		// begin the generation process by getting some pretty random values
		String retVal = "";
		SecureRandom pseudoRand = new SecureRandom();
		// A Random seeded from SecureRandom supplies the random long that is mixed into the key.
		Random rand = new Random(pseudoRand.nextLong());
		String id = null;
		try {
			id = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		}

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Error: " + e);
		}

		try {
			// create a unique key
			long time1 = System.currentTimeMillis();
			long rand2 = rand.nextLong();
			buf.append(id).append(":").append(Long.toString(time1)).append(":")
					.append(Long.toString(rand2));

			digest.update(buf.toString().getBytes());

			byte[] tmpRetVal = digest.digest();

			StringBuffer tmpBuf = new StringBuffer();

			for (int i = 0; i < tmpRetVal.length; i++) {
				int v = tmpRetVal[i] & 0xff;
				// Bytes below 16 get a leading zero so every byte yields exactly two hex
				// characters: 0x0a becomes "0a" rather than "a".
				if (v < 16)
					tmpBuf.append('0');
				tmpBuf.append(Integer.toHexString(v));
			}
			retVal = tmpBuf.toString();
		} catch (Exception e) {
			System.out.println("Error:" + e);
		}
		return (retVal.substring(0, 16));
	}

	public static String asString(Object obj) {
		// Non-String values, including numbers, give null rather than their text form.
		return obj instanceof String ? (String) obj : null;
	}

	public static String formatTimestamp(final Map<String, Object> record) {
		String ts = null;
		try {
			// The "time" entry must be a Double holding epoch milliseconds. Any other type, a
			// missing key or a formatting error is caught and yields "". Formatting uses the
			// default time zone.
			Date dt = new Date(((Double) record.get("time")).longValue());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ts = sdf.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ts == null) {
			ts = "";
		}
		return ts;
	}

	/**
	 * 用于处理可能为浮点数的情况，返回一个只有整数的字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String toIntegerString(Object obj) {
		String result = "";

		// Comparing with "null" makes a value whose text is the literal word null behave like a
		// real null.
		if (obj != null && !"null".equals(obj)) {
			try {
				result = String.valueOf(obj);
			} catch (Exception e) {
			}
			if (null != result && result.indexOf(".") > -1) {
				// Everything from the first dot on is cut, so 12.9 gives "12": the value is
				// truncated, not rounded.
				result = result.substring(0, result.indexOf("."));
			}
		}

		return result;

	}

	/**
	 * 用于处理当 作日期显示时可能带有小时分钟，本函数只需日期（2012-12-12）
	 * 
	 * @param obj
	 * @return
	 */
	public static String toDateString(Object obj) {
		String result = "";

		if (obj != null && !"null".equals(obj)) {
			try {
				result = String.valueOf(obj);
				// Keeps the first ten characters, the length of a yyyy-MM-dd date, and drops any
				// time part that follows.
				if (result.length() > 10) {
					result = result.substring(0, 10);
				}
			} catch (Exception e) {

			}
		}

		return result;

	}

	/**
	 * 用于安规处理结果集中的null值
	 * 
	 * @param obj
	 * @return
	 */
	public static String toStringSafe(Object obj) {
		String result = "";

		if (obj != null && !"null".equals(obj)) {
			try {
				result = String.valueOf(obj);

			} catch (Exception e) {

			}
		}

		return result;

	}

	public static double toDoubleSafe(Object obj) {
		double result = 0;
		if (obj != null && !"null".equals(obj)) {
			try {
				// Parsing goes through the string form, so both numbers and numeric text work.
				// Unparseable input is logged and leaves 0.
				result = Double.valueOf(obj + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int toIntSafe(Object obj) {
		int result = 0;
		if (obj != null && !"null".equals(obj)) {
			try {
				// Integer.valueOf rejects decimals, so "3.5" or 3.5 yields 0, not 3.
				result = Integer.valueOf(obj + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String formatDecimal(double value, int prec) {
		String result = "";
		try {
			// new BigDecimal(double) uses the exact binary value. So 1.005 with prec 2 gives
			// "1.00", because the stored double is slightly below 1.005. HALF_DOWN only matters at
			// exact halves: 2.5 with prec 0 gives "2".
			result = new BigDecimal(value).setScale(prec, BigDecimal.ROUND_HALF_DOWN) + "";
		} catch (Exception e) {
			e.printStackTrace();
			result = "0.00";
		}
		return result;
	}

	public static String formatObjectDecimal(Object o, int dec) {
		String result = "0.00";
		String val = toStringSafe(o);
		// Null, "null" and "" all map to the default "0.00"; anything else goes through
		// formatDecimal.
		if (val.length() == 0) {
			return result;
		}
		double doubleVal = Double.valueOf(val);
		result = formatDecimal(doubleVal, dec);
		return result;
	}
	
	public static String formatDateTime(String dst) {
		
		SimpleDateFormat format_yyyyMMdd_HHmm = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = format_yyyyMMdd_HHmm.format(new Date());
		String newstr = now;
		try {
			// Input must be exactly 14 characters in yyyyMMddHHmmss order. Anything else,
			// including null, is replaced by the current time. Seconds are dropped, and the result
			// is the slash-separated date, a line break, then hours and minutes.
			if(dst==null || dst.length()!=14){
				dst = now;
			}
			String year = dst.substring(0, 4);
			String month = dst.substring(4,6);
			String day = dst.substring(6,8);
			String hour = dst.substring(8,10);
			String min = dst.substring(10,12);
			
			newstr = year + "/" + month + "/" + day + "\n" + hour + ":" + min;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return newstr;
	}
	
	/**
	 * 
	 * 验证手机格式：<br>
	 * <p>
	 * 11位号码，以13x、15x（154除外）、18x、170、176、177、178开头
	 */
	public static Boolean isMobileNumber(String mobileNumber) {
		if (isBlank(mobileNumber)) {
			return false;
		}
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0678]))\\d{8}$");
		Matcher matcher = pattern.matcher(mobileNumber);
		return matcher.matches();
	}

	/**
	 * 验证邮箱格式
	 * 
	 * @param emailAddr
	 */
	public static boolean isEmail(String emailAddr) {
		if (isBlank(emailAddr)) {
			return false;
		}
		// [\w[.-]] is the union of word characters, dot and hyphen. The part after @ must contain
		// a dot followed by word characters, so "a.b@c-d.com" matches and "a@b" does not.
		Pattern pattern = Pattern.compile("[\\w[.-]]+@[\\w[.-]]+\\.[\\w]+");
		Matcher matcher = pattern.matcher(emailAddr);
		return matcher.matches();
	}

	public static boolean isUrl(String url) {
		// Needs a letters-only scheme before "://" and no whitespace after it; matches() requires
		// the whole string to fit.
		String regex = "[a-zA-Z]+://[^\\s]*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();

	}
	
	/**
	 * 判断版本小于之前
	 * @param sever  服务端版本形式如1.1.1
	 * @param local   本地端版本形式如1.1.1
	 * @return
	 */
	public static boolean isVersionLess(String sever, String local) {
		String server_arr[] = sever.split("\\.");
		String local_arr[] = local.split("\\.");
		boolean result = false;
		try {
			String serverParts[];
			String localParts[];
			// The shorter version is padded with "0" parts so both arrays have equal length.
			// Example: server "1.2" and local "1.2.1" compare as 1.2.0 against 1.2.1.
			if (server_arr.length < local_arr.length) {
				localParts = Arrays.copyOf(local_arr, local_arr.length);
				serverParts = new String[local_arr.length];
				System.arraycopy(server_arr, 0, serverParts, 0, server_arr.length);
				for (int i = server_arr.length; i < serverParts.length; i++) {
					serverParts[i] = "0";
				}
			} else if (server_arr.length > local_arr.length) {
				serverParts = Arrays.copyOf(server_arr, server_arr.length);
				localParts = new String[server_arr.length];
				System.arraycopy(local_arr, 0, localParts, 0, local_arr.length);
				for (int i = local_arr.length; i < localParts.length; i++) {
					localParts[i] = "0";
				}
			} else {
				serverParts = Arrays.copyOf(server_arr,
						server_arr.length);
				localParts = Arrays.copyOf(local_arr,
						local_arr.length);
			}
			// The first differing part decides: a smaller server part gives true, a larger one
			// false, and equal parts move on to the next. In the example above, index 2 gives 0 -
			// 1 < 0, so the result is true. A non-numeric part throws in parseInt and gives false.
			for (int j = 0; j < local_arr.length; j++) {
				if(Integer.parseInt(serverParts[j]) - Integer.parseInt(localParts[j]) < 0){
					result = true;
					break;
				}else if(Integer.parseInt(serverParts[j]) - Integer.parseInt(localParts[j]) > 0){
					result = false;
					break;
				}else{
					result = false;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	/**
	 * 手机号码中间用“*”来替换
	 * 
	 * @param phone
	 * @return
	 */
	public static String maskPhone(String phone) {

		String result = "";
		// Only 11-character input is masked, so "13812345678" becomes "138****5678"; any other
		// length gives "".
		if (phone != null && phone.length() == 11) {
			result += phone.substring(0, 3);
			result += "****";
			result += phone.substring(phone.length() - 4, phone.length());
		}
		return result;
	}

	/**
	 * 身份证用“*”来代替中间位数
	 * @param idcard
	 * @return
	 */
	public static String maskIdCard(String idcard) {
		String result = "";
		// Input longer than 15 keeps its first three and last four characters with eleven stars
		// between, so an 18-character number stays 18 characters long.
		if (idcard != null && idcard.length() > 15) {
			result += idcard.substring(0, 3);
			result += "***********";
			result += idcard.substring(idcard.length() - 4, idcard.length());
		}
		return result;
	}

	/**
	 * 邮箱名称只保留前3位，其后用“***”代替
	 * @param email
	 * @return 
	 */
	public static String maskEmail(String email) {
		String result = "";
		if(null == email){
			result = "";
		}else{
		String mailcontent = "";
		Pattern p =
		Pattern.compile("(\\w+([-+.]\\w+)*)@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(email);
		int start = -1;
		int end = -1;
		// Group 1 is the name before @; find() takes the first address-like part of the string.
		if (m.find()) {
			mailcontent = m.group(1);
			start = m.start(1);
			end = m.end(1);
		}
		String masked;
		int contentlen = mailcontent.length();
		if (contentlen <= 3) {
			masked = mailcontent + "***";
		} else {
			masked = mailcontent.substring(0, 3) + "***";
		}
		result = start < 0 ? email : email.substring(0, start) + masked + email.substring(end);
		}
		return result;
	}

	/**
	 * 处理银行账号中间位数用“*”处理
	 * @param bank_account
	 * @return
	 */
	public static String maskBankCard(String bank_account) {
		String result = "";
		if (bank_account == null || bank_account.length() == 0) {
			result = "";
		} else {
			String star = "";
			// One star is added for each character beyond eight, so a 16-digit card keeps its
			// first four and last four digits around eight stars.
			for (int i = 0; i < bank_account.length() - 8; i++) {
				star = star + "*";
			}
			String last8 = bank_account.substring(0, 4);
			String last4 =
			bank_account.substring(bank_account.length() - 4,
			bank_account.length());
			result = last8 + star + last4;
		}
		return result;
	}
	
	public static String formatCents(long cents) {

		// Dividing by 100 is always exact, so 12345 gives "123.45" and -5 gives "-0.05".
		return BigDecimal
				.valueOf(cents)
				.divide(BigDecimal.valueOf(100))
				.setScale(2, BigDecimal.ROUND_DOWN).toString();
	}
	
	 public static String centsToYuan(String cents){  
        // Parses the cent string as a double and divides it by 100, so "12345" gives "123.45".
        // DecimalFormat's default half-even rounding applies.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");  
        /* 
         * 格式化小数 
         */  
 
       String yuan = decimalFormat.format(Double.parseDouble(cents)/100); 
        /* 
         * 返回计算的值 
         */  
        return yuan;  
    }
	 
	 
		public static String formatAmount(String amount) {
			DecimalFormat df = new DecimalFormat("0.00");
			// Always shows two decimals with half-even rounding, so "3" gives "3.00".
			return df.format(Double.parseDouble(amount));
		}

		public static String getLastFourDigits(String str) {
			String result = "";
			if (isBlank(str)) {
				result = "";
			} else {
				// Strings of four characters or fewer come back whole; blank input gives "".
				if (str.length() > 4) {

					result = str.substring(str.length() - 4, str.length());
				} else {
					result = str;
				}
			}
			return result;
		}
		
		public static String formatThousands(String number) {
			String result = "";
			try {
				if (!isBlank(number)) {
					Double doubleValue = Double.parseDouble(number);
					// Groups by thousands with two decimals, so "1234567.891" gives
					// "1,234,567.89". Blank or unparseable input gives "".
					BigDecimal bd = new BigDecimal(doubleValue);
					DecimalFormat df = new DecimalFormat("###,##0.00");
					result = df.format(bd);

				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			return result;
		}
		
		public static boolean isZeroAmount(String amountString){
			// Only these four exact spellings count as zero; "0.000", "00" and " 0" give false.
			if("0".equals( amountString)|| "0.".equals( amountString) ||"0.0".equals( amountString) ||"0.00".equals( amountString)){
				return true;
			}else{
				return false;
			}
		}
	 

}
