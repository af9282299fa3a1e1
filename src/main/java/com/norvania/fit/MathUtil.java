package com.norvania.fit;

/**
 * Small numeric helpers shared by the scales, axes, gradients and renderers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/** Limits value to the range [min, max]. */
	public static float clamp(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * A "nice" number near x: 1, 2 or 5 (10 when not rounding past 5) times a power of ten.
	 * With round the nearest is taken (84 gives 100, 8.4 gives 10), otherwise the one at or
	 * above x (42 gives 50).
	 */
	public static float niceNumber(float x, boolean round) {
		double exponent = Math.floor(Math.log10(x));
		double power = Math.pow(10, exponent);
		double fraction = x / power;
		double nice;
		if (round) {
			if (fraction < 1.5)
				nice = 1;
			else if (fraction < 3)
				nice = 2;
			else if (fraction < 7)
				nice = 5;
			else
				nice = 10;
		} else {
			if (fraction <= 1)
				nice = 1;
			else if (fraction <= 2)
				nice = 2;
			else if (fraction <= 5)
				nice = 5;
			else
				nice = 10;
		}
		return (float) (nice * power);
	}

	/** Base 2 logarithm. */
	public static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
