package com.norvania.fit;

import java.util.List;

public class HermiteSpline {
	/**
	 * Returns one tangent per point, with the point's index used as its x. The given array is
	 * reused only when its length matches; otherwise a new one is returned.
	 */
	public static float[] computeTangents (float[] tangents, List<Float> points, float tension, boolean preventExtrapolation) {
		int length = points.size();

		float[] result = tangents == null || tangents.length != length ? new float[length] : tangents;

		if (preventExtrapolation) {
			// Each unbroken run of non-NaN values is fitted on its own, so NaN points and
			// one-point runs keep NaN tangents.
			for (int i = 0; i < length; ) {
				// Skip null points
				while (i < length && Float.isNaN(points.get(i))) {
					result[i] = Float.NaN;
					i++;
				}

				int end = i;
				// Skip non-null points
				while (end < length && !Float.isNaN(points.get(end))) {
					// Filled with NaN first so that a run which is not fitted still ends with NaN
					// tangents.
					result[end] = Float.NaN;
					end++;
				}

				// If the gap is only one wide, don't try to fit.
				if (end <= length && (end - i) > 1) {
					fillTangents(result, points, tension, i, end - 1);
				}

				i = end;
			}
		} else {
			// The whole list is fitted as one run, so it needs at least two points, and a NaN
			// value spreads into the tangents next to it.
			fillTangents(result, points, tension, 0, length - 1);
		}

		return result;
	}

	/**
	 * End points use a one-sided slope and inner points a cardinal tangent across both neighbours.
	 * With tension 0, values 0, 2, 6 give tangents 2, 3, 4.
	 */
	private static void fillTangents(float[] result, List<Float> points, float tension, int start, int end) {
		int p0x = start;
		float p0y = points.get(p0x);
		int p1x = start + 1;
		float p1y = points.get(p1x);
		result[p0x] = (p1y - p0y) / (p1x - p0x);

		for (int i = start + 1; i < end; i++) {
			int p2x = i + 1;
			float p2y = points.get(p2x);

			result[i] = (1f - tension) * (p2y - p0y) / 2f;

			// Move the three-point window one index to the right.
			p0x = p1x;
			p0y = p1y;
			p1x = p2x;
			p1y = p2y;
		}

		result[end] = (p1y - p0y) / (p1x - p0x);
	}

	// x: Percent along the line, between 0 and 1.
	// y0, y1: The values at the start and end.
	// m0, m1: The tangents at the respective points, in units of dy / dx.
	public static float hermite (float x, float y0, float m0, float y1, float m1) {
		float xx = x * x;
		float xxx = xx * x;

		// Hermite basis: at x = 0 the result is y0 and at x = 1 it is y1. At x = 0.5 the four
		// weights are 0.5, 0.125, 0.5 and -0.125.
		float h0 = 2f * xxx - 3f * xx + 1f;
		float h1 = xxx - 2f * xx + x;
		float h2 = -2f * xxx + 3f * xx;
		float h3 = xxx - xx;

		return h0 * y0 + h1 * m0 + h2 * y1 + h3 * m1;
	}

	/**
	 * A point counts as missing when either its x or its y is NaN.
	 */
	public static float[] computeParametricTangents (float[] tangents, List<Float> points, List<Float> ys, float tension, boolean preventExtrapolation) {
		int length = ys.size();

		float[] result = tangents == null || tangents.length != length ? new float[length] : tangents;

		if (preventExtrapolation) {
			for (int i = 0; i < length; ) {
				// Skip null points
				while (i < length && (Float.isNaN(points.get(i)) || Float.isNaN(ys.get(i)))) {
					result[i] = Float.NaN;
					i++;
				}

				int end = i;
				// Skip non-null points
				while (end < length && !Float.isNaN(points.get(end)) && !Float.isNaN(ys.get(end))) {
					result[end] = Float.NaN;
					end++;
				}

				// A run that reaches the end of the list is fitted too.
				// If the gap is only one wide, don't try to fit.
				if (end <= length && (end - i) > 1) {
					fillParametricTangents(result, points, ys, tension, i, end - 1);
				}

				i = end;
			}
		} else {
			fillParametricTangents(result, points, ys, tension, 0, length - 1);
		}

		return result;
	}

	/**
	 * The end tangents divide by the real x distance between the two neighbouring points.
	 */
	private static void fillParametricTangents(float[] result, List<Float> xValues, List<Float> points, float tension, int start, int end) {
		float p0x = xValues.get(start);
		float p0y = points.get(start);
		float p1x = xValues.get(start + 1);
		float p1y = points.get(start + 1);
		result[start] = (p1y - p0y) / (p1x - p0x);

		for (int i = start + 1; i < end; i++) {
			float p2x = xValues.get(i + 1);
			float p2y = points.get(i + 1);

			result[i] = (1f - tension) * (p2y - p0y) / (p2x - p0x);

			p0x = p1x;
			p0y = p1y;
			p1x = p2x;
			p1y = p2y;
		}

		result[end] = (p1y - p0y) / (p1x - p0x);
	}
}
