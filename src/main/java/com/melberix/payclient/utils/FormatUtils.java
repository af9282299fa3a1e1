/*
 * Display helpers for amounts: a magnitude suffix, two-decimal formatting, thousands separators,
 * and applying the bundled Impact font to a TextView.
 */
package com.melberix.payclient.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FormatUtils {
	/**
	 * 
	 * @param money
	 * @return
	 */
	public static String toUnitPadding(double money) {
		String unit = "";

		// Below 10000, each power of ten adds one "0". From 10000 up, the suffix switches to " W"
		// plus zeros, so 250000 gives "0 W".
		if (money < 10.0) {

			unit = "";

		} else if (money < 100.0) {

			unit = "0";

		} else if (money < 1000.0) {

			unit = "00";

		} else if (money < 10000.0) {

			unit = "000";

		} else if (money < 100000.0) {

			unit = " W";

		} else if (money < 1000000.0) {

			unit = "0 W";

		} else if (money < 10000000.0) {

			unit = "00 W";

		} else {

			unit = "000 W";

		}

		return unit;
	}
	/**
	 * format with two decimals, "0" for zero
	 * 
	 * @param number
	 * @return
	 */
  public static String formatTwoDecimals(final double number) {

		// Exact zero gives "0"; other values keep two decimals, so 0.5 gives "0.50".
		if (number==0.0) {
			return "0";
		}
		return new DecimalFormat("#0.00").format(number);
	}
  
  public static void setImpactFont(Context context, TextView textView) {
		// Loads the font from assets again on every call.
		textView.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "fonts/IMPACT.TTF"));
	}

	private static String addThousandsSeparator(String string) {

		// Reversing lets commas go every three characters from the right: "1234567" becomes
		// "765,432,1" and, reversed back, "1,234,567". A trailing comma, left when the length is a
		// multiple of three, is removed.
		String s = new StringBuilder(string).reverse().toString();
		String seped = "";
		for (int i = 0; i < s.length(); i++) {
			if (i * 3 + 3 > s.length()) {
				seped += s.substring(i * 3, s.length());
				break;
			}

			seped += s.substring(i * 3, i * 3 + 3);
			seped += ",";
		}
		if (seped.endsWith(",")) {
			seped = seped.substring(0, seped.length() - 1);
		}

		return new StringBuilder(seped).reverse().toString();

	}
}
