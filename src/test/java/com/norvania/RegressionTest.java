package com.norvania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvania.fit.Regression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Fits take the 1-based list position as x. */
public class RegressionTest {

	private interface Curve { double at(int x); }

	private static List<Float> sample(Curve curve, int n) {
		List<Float> points = new ArrayList<>();
		for (int x = 1; x <= n; x++)
			points.add((float) curve.at(x));
		return points;
	}

	@Test
	public void linearFitRecoversTheLineAndSkipsNaNKeepingPositions() {
		assertArrayEquals(new double[] { 1, 2 }, Regression.linearFit(Arrays.asList(3f, 5f, 7f, 9f), true), 1e-9);
		double[] gap = Regression.linearFit(Arrays.asList(3f, Float.NaN, 7f, 9f), false);
		assertArrayEquals(new double[] { 1, 2 }, gap, 1e-9);
		assertEquals(13, Regression.evaluateLinear(gap, 6), 1e-9);
		assertNull(Regression.linearFit(Arrays.asList(3f, Float.NaN), false));
	}

	@Test
	public void logExponentialAndPowerFitsRecoverTheirCurves() {
		double[] log = Regression.logFit(sample(x -> 3 + 2 * Math.log(x), 6), true);
		assertEquals(3 + 2 * Math.log(9), Regression.evaluateLog(log, 9), 1e-4);

		double[] exp = Regression.exponentialFit(sample(x -> 2 * Math.exp(0.5 * x), 6), true);
		assertEquals(2 * Math.exp(0.5 * 8), Regression.evaluateExponential(exp, 8), 1e-2);

		double[] power = Regression.powerFit(sample(x -> 2 * Math.pow(x, 1.5), 6), true);
		assertEquals(2 * Math.pow(9, 1.5), Regression.evaluatePower(power, 9), 1e-2);
	}

	@Test
	public void polynomialFitsSolveTheirOrder() {
		double[] quadratic = Regression.quadraticFit(sample(x -> x * x - 3 * x + 2, 6), true);
		assertArrayEquals(new double[] { 2, -3, 1 }, quadratic, 1e-6);
		double[] cubic = Regression.cubicFit(sample(x -> x * x * x - x, 7), true);
		assertEquals(8 * 8 * 8 - 8, Regression.evaluatePolynomial(cubic, 8), 1e-3);
	}

	@Test
	public void polynomialFitWithTooFewPointsLowersItsOrder() {
		// Two valid points cannot carry a quintic; the fit drops to a lower order and still
		// passes through them.
		double[] fit = Regression.quinticFit(Arrays.asList(4f, Float.NaN, 8f), false);
		assertEquals(4, Regression.evaluatePolynomial(fit, 1), 1e-6);
		assertEquals(8, Regression.evaluatePolynomial(fit, 3), 1e-6);
		assertNull(Regression.quinticFit(Arrays.asList(4f, Float.NaN), false));
	}
}
