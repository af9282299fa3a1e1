/*
 * Least-squares fits for linear, logarithmic, exponential, power and polynomial models, each
 * returning a coefficient array (or null) that the matching evaluate method takes back. Each fit
 * has two overloads: one walks paired x and y iterables in lockstep until either runs out, the
 * other takes a single y series and uses each value's 1-based position as x. In the single-series
 * forms a true countOnly skips the NaN test on each value. Polynomial fits build normal equations
 * from power sums and hand them to solveLinearSystem, which solves them in place. Every fit
 * returns null when fewer than two usable points remain.
 */
package com.norvania.fit;

import java.util.Iterator;

/**
 * All members are static and keep no state between calls.
 */
public class Regression {
	/* Linear regression */
	public static double[] linearFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		// Index 0 holds the intercept b and index 1 the slope m, so y = b + m·x.
		double[] coefficients = new double[]{0, 0};

		double sumXY = 0;
		double sumOfX = 0;
		double sumOfY = 0;
		double sumOfSquareX = 0;

		int validPoints = 0;

		Iterator<Float> xIter = xPoints.iterator();
		Iterator<Float> yIter = yPoints.iterator();
		// A NaN in either list drops the pair but both iterators still advance, so later pairs
		// stay aligned; extra elements in the longer list are ignored.
		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Float.isNaN(xPoint)) continue;
			if (Double.isNaN(yPoint)) continue;
			sumOfY = sumOfY + yPoint;
			sumOfSquareX = sumOfSquareX + xPoint * xPoint;
			sumOfX = sumOfX + xPoint;
			sumXY = sumXY + yPoint * xPoint;
			validPoints++;
		}

		// With all x values equal the shared denominator below is zero, and the doubles come out
		// as infinity or NaN rather than null.
		if (validPoints < 2) return null;

		// Closed-form normal equations; e.g. points (1,2),(2,4),(3,6) give n=3, Σx=6, Σy=12,
		// Σx²=14, Σxy=28, denominator 42−36=6, so b=(168−168)/6=0 and m=(84−72)/6=2.
		double b = (sumOfY * sumOfSquareX - sumOfX * sumXY) / (validPoints * sumOfSquareX - (sumOfX * sumOfX));
		double m = (sumXY * validPoints - sumOfY * sumOfX) / (validPoints * sumOfSquareX - (sumOfX * sumOfX));

		coefficients[0] = b;
		coefficients[1] = m;

		return coefficients;
	}

	public static double[] linearFit(Iterable<Float> points, boolean countOnly) {
		double[] coefficients = new double[]{0, 0};

		double sumXY = 0;
		double sumOfX = 0;
		double sumOfY = 0;
		double sumOfSquareX = 0;

		int validPoints = 0;

		// With countOnly true every element is used as it comes, at x = 1, 2, 3 and so on.
		if (countOnly) {
			float xPoint = 1;
			for (Float point : points) {
				sumOfY = sumOfY + point;
				sumOfSquareX = sumOfSquareX + xPoint * xPoint;
				sumOfX = sumOfX + xPoint;
				sumXY = sumXY + point * xPoint;
				validPoints++;
				xPoint++;
			}

		} else {
			float xPoint = 1;
			for (Float point : points) {
				if (!Float.isNaN(point)) {
					sumOfY = sumOfY + point;
					sumOfSquareX = sumOfSquareX + xPoint * xPoint;
					sumOfX = sumOfX + xPoint;
					sumXY = sumXY + point * xPoint;
					validPoints++;
				}
				// x advances even past NaN entries, so each value keeps its position; [5, NaN, 7]
				// is fitted as (1,5) and (3,7).
				xPoint++;
			}
		}

		if (validPoints < 2) return null;

		double b = (sumOfY * sumOfSquareX - sumOfX * sumXY) / (validPoints * sumOfSquareX - (sumOfX * sumOfX));
		double m = (sumXY * validPoints - sumOfY * sumOfX) / (validPoints * sumOfSquareX - (sumOfX * sumOfX));

		coefficients[0] = b;
		coefficients[1] = m;

		return coefficients;
	}

	public static double evaluateLinear(double[] coefficients, float x) {
		return coefficients[0] + coefficients[1] * x;
	}

	/* Logarithmic regression */
	public static double evaluateLog(double[] coefficients, double x) {
		// Math.log gives negative infinity at 0 and NaN below it, so x should be positive.
		return coefficients[0] + coefficients[1] * Math.log(x);
	}

	public static double[] logFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		double[] coefficients = new double[]{0, 0};

		double sumXY = 0;
		double sumOfY = 0;
		double sumLogX = 0;
		double sumOfLogSquareX = 0;

		int validPoints = 0;

		Iterator<Float> xIter = xPoints.iterator();
		Iterator<Float> yIter = yPoints.iterator();
		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Float.isNaN(xPoint)) continue;
			if (Float.isNaN(yPoint)) continue;
			// ln x is undefined for x ≤ 0, so such pairs are dropped.
			if (xPoint <= 0f) continue;

			double logXPoint = Math.log(xPoint);

			sumXY = sumXY + yPoint * logXPoint;
			sumOfY = sumOfY + yPoint;
			sumLogX = sumLogX + logXPoint;
			sumOfLogSquareX = sumOfLogSquareX + logXPoint * logXPoint;

			validPoints++;
		}

		if (validPoints < 2) return null;

		// The linear formula with ln x in place of x; the intercept then comes from the means as
		// (Σy − m·Σln x)/n.
		double m1 = (sumXY * validPoints - sumOfY * sumLogX) / (sumOfLogSquareX * validPoints - sumLogX * sumLogX);
		double b1 = (sumOfY - m1 * sumLogX) / validPoints;

		coefficients[0] = b1;
		coefficients[1] = m1;

		return coefficients;
	}

	public static double[] logFit(Iterable<Float> points, boolean countOnly) {
		double[] coefficients = new double[]{0, 0};

		double sumXY = 0;
		double sumOfY = 0;
		double sumLogX = 0;
		double sumOfLogSquareX = 0;

		int validPoints = 0;

		if (countOnly) {
			float xPoint = 1;
			for (Float point : points) {
				// Positions start at 1, so ln x is never undefined here; the first point has ln 1
				// = 0.
				double logXPoint = Math.log(xPoint);

				sumXY = sumXY + point * logXPoint;
				sumOfY = sumOfY + point;
				sumLogX = sumLogX + logXPoint;
				sumOfLogSquareX = sumOfLogSquareX + logXPoint * logXPoint;

				validPoints++;
				xPoint++;
			}
		} else {
			float xPoint = 1;
			for (Float point : points) {
				if (!Float.isNaN(point)) {
					double logXPoint = Math.log(xPoint);

					sumXY = sumXY + point * logXPoint;
					sumOfY = sumOfY + point;
					sumLogX = sumLogX + logXPoint;
					sumOfLogSquareX = sumOfLogSquareX + logXPoint * logXPoint;

					validPoints++;
				}
				xPoint++;
			}
		}

		if (validPoints < 2) return null;

		double m1 = (sumXY * validPoints - sumOfY * sumLogX) / (sumOfLogSquareX * validPoints - sumLogX * sumLogX);
		double b1 = (sumOfY - m1 * sumLogX) / validPoints;

		coefficients[0] = b1;
		coefficients[1] = m1;

		return coefficients;
	}

	/* Exponential Regression */
	public static double evaluateExponential(double[] coefficients, float x) {
		return coefficients[0] * Math.exp(coefficients[1] * x);
	}

	public static double[] exponentialFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		double[] coefficients = new double[]{1, 0};

		double sumOfYlnY = 0;
		double sumOfX2Y = 0;
		double sumOfXY = 0;
		double sumOfXYlnY = 0;
		double sumOfY = 0;

		int validPoints = 0;

		Iterator<Float> xIter = xPoints.iterator();
		Iterator<Float> yIter = yPoints.iterator();
		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Float.isNaN(xPoint)) continue;
			if (Float.isNaN(yPoint)) continue;
			// ln y needs y > 0, so zero and negative y values are dropped.
			if (yPoint <= 0f) continue;

			double LnY = Math.log(yPoint);

			sumOfYlnY = sumOfYlnY + yPoint * LnY;
			sumOfX2Y = sumOfX2Y + xPoint * xPoint * yPoint;
			sumOfXY = sumOfXY + xPoint * yPoint;
			sumOfXYlnY = sumOfXYlnY + xPoint * yPoint * LnY;
			sumOfY = sumOfY + yPoint;

			validPoints++;
		}

		if (validPoints < 2) return null;

		// Solves a fit of ln y = ln a + b·x in which each point is weighted by its y, then
		// exponentiates the intercept to get a.
		double a = Math.exp((sumOfX2Y * sumOfYlnY - sumOfXY * sumOfXYlnY) / (sumOfY * sumOfX2Y - sumOfXY * sumOfXY));
		double b = (sumOfY * sumOfXYlnY - sumOfXY * sumOfYlnY) / (sumOfY * sumOfX2Y - sumOfXY * sumOfXY);

		coefficients[0] = a;
		coefficients[1] = b;

		return coefficients;
	}

	public static double[] exponentialFit(Iterable<Float> points, boolean countOnly) {
		double[] coefficients = new double[]{1, 0};

		double sumOfYlnY = 0;
		double sumOfX2Y = 0;
		double sumOfXY = 0;
		double sumOfXYlnY = 0;
		double sumOfY = 0;

		int validPoints = 0;

		if (countOnly) {
			float xPoint = 1;
			for (Float yPoint : points) {
				// The y > 0 test also drops NaN, since any comparison with NaN is false.
				if (yPoint > 0f) {
					double LnY = Math.log(yPoint);

					sumOfYlnY = sumOfYlnY + yPoint * LnY;
					sumOfX2Y = sumOfX2Y + xPoint * xPoint * yPoint;
					sumOfXY = sumOfXY + xPoint * yPoint;
					sumOfXYlnY = sumOfXYlnY + xPoint * yPoint * LnY;
					sumOfY = sumOfY + yPoint;

					validPoints++;
				}
				xPoint++;
			}
		} else {
			float xPoint = 1;
			for (Float yPoint : points) {
				if (!Float.isNaN(yPoint) && yPoint > 0f) {
					double LnY = Math.log(yPoint);

					sumOfYlnY = sumOfYlnY + yPoint * LnY;
					sumOfX2Y = sumOfX2Y + xPoint * xPoint * yPoint;
					sumOfXY = sumOfXY + xPoint * yPoint;
					sumOfXYlnY = sumOfXYlnY + xPoint * yPoint * LnY;
					sumOfY = sumOfY + yPoint;

					validPoints++;
				}
				xPoint++;
			}
		}

		if (validPoints < 2) return null;

		double a = Math.exp((sumOfX2Y * sumOfYlnY - sumOfXY * sumOfXYlnY) / (sumOfY * sumOfX2Y - sumOfXY * sumOfXY));
		double b = (sumOfY * sumOfXYlnY - sumOfXY * sumOfYlnY) / (sumOfY * sumOfX2Y - sumOfXY * sumOfXY);

		coefficients[0] = a;
		coefficients[1] = b;

		return coefficients;
	}

	/* Power regression */
	public static double evaluatePower(double[] coefficients, float x) {
		// Computes a·x^b with a at index 0 and the exponent b at index 1.
		return coefficients[0] * Math.pow(x, coefficients[1]);
	}

	public static double[] powerFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		double[] coefficients = new double[]{1, 0};

		double sumOfLnXlnY = 0;
		double sumOfLnX = 0;
		double sumOfLnY = 0;
		double sumOfSquareLnX = 0;

		int validPoints = 0;

		Iterator<Float> xIter = xPoints.iterator();
		Iterator<Float> yIter = yPoints.iterator();
		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Double.isNaN(xPoint)) continue;
			if (Double.isNaN(yPoint)) continue;
			// Both logarithms need positive inputs, so any pair with x ≤ 0 or y ≤ 0 is dropped.
			if (xPoint <= 0f) continue;
			if (yPoint <= 0f) continue;

			double LnX = Math.log(xPoint);
			double LnY = Math.log(yPoint);

			sumOfLnXlnY = sumOfLnXlnY + LnX * LnY;
			sumOfLnX = sumOfLnX + LnX;
			sumOfLnY = sumOfLnY + LnY;
			sumOfSquareLnX = sumOfSquareLnX + LnX * LnX;

			validPoints++;
		}

		if (validPoints < 2) return null;

		// Linear regression of ln y on ln x; e.g. (1,2),(2,8) give m = (6−4)(ln2)²/(ln2)² = 2 and
		// b = ln2, so the coefficients are {2, 2} for y = 2x².
		double m = (sumOfLnXlnY * validPoints - sumOfLnX * sumOfLnY) / (sumOfSquareLnX * validPoints - sumOfLnX * sumOfLnX);
		double b = (sumOfLnY - sumOfLnX * m) / validPoints;

		coefficients[0] = Math.exp(b);
		coefficients[1] = m;

		return coefficients;
	}

	public static double[] powerFit(Iterable<Float> points, boolean countOnly) {
		double[] coefficients = new double[]{1, 0};

		double sumOfLnXlnY = 0;
		double sumOfLnX = 0;
		double sumOfLnY = 0;
		double sumOfSquareLnX = 0;

		int validPoints = 0;

		if (countOnly) {
			float xPoint = 1;
			// Each element is unboxed to a primitive float as the loop reads it.
			for (float yPoint : points) {
				if (yPoint > 0f) {
					double LnX = Math.log(xPoint);
					double LnY = Math.log(yPoint);

					sumOfLnXlnY = sumOfLnXlnY + LnX * LnY;
					sumOfLnX = sumOfLnX + LnX;
					sumOfLnY = sumOfLnY + LnY;
					sumOfSquareLnX = sumOfSquareLnX + LnX * LnX;

					validPoints++;
				}
				xPoint++;
			}
		} else {
			float xPoint = 1;
			for (float yPoint : points) {
				if (!Float.isNaN(yPoint) && yPoint > 0f) {
					double LnX = Math.log(xPoint);
					double LnY = Math.log(yPoint);

					sumOfLnXlnY = sumOfLnXlnY + LnX * LnY;
					sumOfLnX = sumOfLnX + LnX;
					sumOfLnY = sumOfLnY + LnY;
					sumOfSquareLnX = sumOfSquareLnX + LnX * LnX;

					validPoints++;
				}
				xPoint++;
			}
		}

		if (validPoints < 2) return null;

		double m = (validPoints * sumOfLnXlnY - sumOfLnX * sumOfLnY) / (sumOfSquareLnX * validPoints - sumOfLnX * sumOfLnX);
		double b = (sumOfLnY - m * sumOfLnX) / validPoints;

		coefficients[0] = Math.exp(b);
		coefficients[1] = m;

		return coefficients;
	}

	/* Wrappers */

	public static double[] quadraticFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		// The returned array has order+1 coefficients, constant term first, or fewer when
		// polynomialFit drops to a lower order.
		return polynomialFit(2, xPoints, yPoints, countOnly);
	}

	public static double[] quadraticFit(Iterable<Float> points, boolean countOnly) {
		return polynomialFit(2, points, countOnly);
	}

	public static double evaluateQuadratic(double[] coefficients, float x) {
		return evaluatePolynomial(coefficients, x);
	}

	public static double[] cubicFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		return polynomialFit(3, xPoints, yPoints, countOnly);
	}

	public static double[] cubicFit(Iterable<Float> points, boolean countOnly) {
		return polynomialFit(3, points, countOnly);
	}

	public static double evaluateCubic(double[] coefficients, float x) {
		return evaluatePolynomial(coefficients, x);
	}

	public static double[] quarticFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		return polynomialFit(4, xPoints, yPoints, countOnly);
	}

	public static double[] quarticFit(Iterable<Float> points, boolean countOnly) {
		return polynomialFit(4, points, countOnly);
	}

	public static double evaluateQuartic(double[] coefficients, float x) {
		return evaluatePolynomial(coefficients, x);
	}

	public static double[] quinticFit(Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		return polynomialFit(5, xPoints, yPoints, countOnly);
	}

	public static double[] quinticFit(Iterable<Float> points, boolean countOnly) {
		return polynomialFit(5, points, countOnly);
	}

	public static double evaluateQuintic(double[] coefficients, float x) {
		return evaluatePolynomial(coefficients, x);
	}

	/* Polynomial regression */
	public static double[] polynomialFit(int order, Iterable<Float> xPoints, Iterable<Float> yPoints, boolean countOnly) {
		int i, k;
		double[] coefficients;

		// sums[j] collects Σx^j for j from 0 to 2·order, which is every power the normal matrix
		// needs.
		double[] sums = new double[2 * order + 1];
		double[][] A = new double[order + 1][order + 1];
		double[] b = new double[order + 1];

		Iterator<Float> xIter = xPoints.iterator();
		Iterator<Float> yIter = yPoints.iterator();

		int points = 0;

		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Float.isNaN(xPoint)) continue;
			if (Float.isNaN(yPoint)) continue;

			double powFactor = 1.0;
			for (i = 0; i < sums.length; ++i) {
				// powFactor runs 1, x, x², …, so each point adds x^j to sums[j].
				sums[i] += powFactor;
				powFactor *= xPoint;
			}

			++points;
		}

		// With no more valid points than order, the fit retries at an order one below that count.
		// Below two points there is nothing to fit.
		if (points <= order) {
			//Use reduced order polynomial to solve
			if (points >= 2) return polynomialFit(points - 1, xPoints, yPoints, countOnly);
			else return null;
		}
		// Normal matrix A[i][k] = Σx^(i+k); for order 2 with x = 1, 2, 3 this is
		// [[3,6,14],[6,14,36],[14,36,98]].
		for (i = 0; i <= order; i++) {
			for (k = 0; k <= order; k++) {
				A[i][k] = sums[i + k];
			}
		}

		// The inputs are iterated a second time here, and again on a reduced-order retry, so they
		// must yield the same elements on every pass.
		xIter = xPoints.iterator();
		yIter = yPoints.iterator();
		while (xIter.hasNext() && yIter.hasNext()) {
			float xPoint = xIter.next();
			float yPoint = yIter.next();
			if (Float.isNaN(xPoint)) continue;
			if (Float.isNaN(yPoint)) continue;

			for (i = 0; i <= order; ++i) {
				// Right-hand side b[i] = Σx^i·y, matching row i of A.
				b[i] += Math.pow(xPoint, i) * yPoint;
			}
		}

		// solveLinearSystem overwrites b with the solution, so coefficient i multiplies x^i.
		if (solveLinearSystem(A, b)) coefficients = b;
		else return null;

		return coefficients;
	}

	public static double[] polynomialFit(int order, Iterable<Float> points, boolean countOnly) {
		int i, k;
		double[] coefficients;

		double[] sums = new double[2 * order + 1];
		double[][] A = new double[order + 1][order + 1];
		double[] b = new double[order + 1];

		int validCount = 0;

		if (countOnly) {
			float xPoint = 1;
			for (float yPoint : points) {
				double powFactor = 1.0;
				for (i = 0; i < sums.length; ++i) {
					sums[i] += powFactor;
					powFactor *= xPoint;
				}

				++xPoint;
				++validCount;
			}
		} else {
			// totalSize counts NaN entries as well, to compare against validCount.
			int totalSize = 0;
			float xPoint = 1;
			for (float yPoint : points) {
				if (!Float.isNaN(yPoint)) {
					double powFactor = 1.0;
					for (i = 0; i < sums.length; ++i) {
						sums[i] += powFactor;
						powFactor *= xPoint;
					}
					++validCount;
				}

				++xPoint;
				++totalSize;
			}

			// Without any NaN values the NaN checks can be skipped from here on.
			countOnly = totalSize == validCount;
		}

		// The retry gets the updated countOnly, so a series found free of NaN skips the checks in
		// the recursive call too.
		if (validCount <= order) {
			//Use reduced order polynomial to solve
			if (validCount >= 2) return polynomialFit(validCount - 1, points, countOnly);
			else return null;
		}
		for (i = 0; i <= order; i++) {
			for (k = 0; k <= order; k++) {
				A[i][k] = sums[i + k];
			}
		}

		// The x positions must match the first pass, so x advances for NaN entries here as well.
		if (countOnly) {
			float xPoint = 1;
			for (float yPoint : points) {
				for (i = 0; i <= order; ++i) {
					b[i] += Math.pow(xPoint, i) * yPoint;
				}
				++xPoint;
			}
		} else {
			float xPoint = 1;
			for (float yPoint : points) {
				if (!Float.isNaN(yPoint)) {
					for (i = 0; i <= order; ++i) {
						b[i] += Math.pow(xPoint, i) * yPoint;
					}
				}
				++xPoint;
			}
		}

		if (solveLinearSystem(A, b)) coefficients = b;
		else return null;

		return coefficients;
	}

	/**
	 * Coefficient i multiplies x^i, and the array length sets the degree; {1, 0, 2} at x = 3 gives
	 * 1 + 0 + 18 = 19.
	 */
	public static double evaluatePolynomial(double[] coefficients, float x) {
		double y = 0;
		double xx = 1;

		for (int i = 0; i < coefficients.length; i++) {
			y += coefficients[i] * xx;
			xx *= x;
		}
		return y;
	}

	/**
	 * Gauss-Jordan elimination with pivot search, done in place on A and b; true means b now holds
	 * the solution, and false means a zero pivot was hit and both arrays are left partly reduced.
	 */
	private static boolean solveLinearSystem(double[][] A, double[] b) {
		int n = A.length;
		int[] ipvt = new int[n];
		int[] jpvt = new int[n];
		int[] flags = new int[n];

		for (int i = 0; i < n; i++) {
			flags[i] = 0;
		}

		for (int k = 0; k < n; k++) {
			//find largest value

			int maxFlagi = 0;
			int maxFlagj = 0;
			double tempValue;
			double value = 0;
			// Looks through rows not flagged 1 and columns still flagged 0 for the largest
			// absolute entry; since the test is >=, ties go to the last entry scanned.
			for (int i = 0; i < n; i++) {
				if (flags[i] != 1) {
					for (int j = 0; j < n; j++) {
						if (flags[j] == 0) {
							tempValue = Math.abs(A[i][j]);
							if (tempValue >= value) {
								value = Math.abs(A[i][j]);
								maxFlagj = j;
								maxFlagi = i;
							}
						}
					}
				}
			}

			// Marks the pivot column so later searches skip it.
			flags[maxFlagj] += 1;

			//interchange rows
			if (maxFlagi != maxFlagj) {
				// Moves the pivot row onto the diagonal at [maxFlagj][maxFlagj], swapping b
				// alongside so each equation keeps its own right-hand side.
				for (int j = 0; j < n; j++) {
					double tempCell = A[maxFlagi][j];
					A[maxFlagi][j] = A[maxFlagj][j];
					A[maxFlagj][j] = tempCell;
				}

				double tempValuex = b[maxFlagi];
				b[maxFlagi] = b[maxFlagj];
				b[maxFlagj] = tempValuex;
			}

			// Records the row and column of this step for the column swaps after elimination.
			ipvt[k] = maxFlagi;
			jpvt[k] = maxFlagj;

			// Only an exactly zero pivot stops the solve; a tiny nonzero pivot goes on.
			if (A[maxFlagj][maxFlagj] == 0.0)
				return false;

			// The diagonal is set to 1 before the row is scaled, so it ends up holding 1/pivot
			// while the rest of the row is divided by the pivot.
			double pivotInv = 1 / A[maxFlagj][maxFlagj];
			A[maxFlagj][maxFlagj] = 1;
			for (int j = 0; j < n; j++) {
				A[maxFlagj][j] = A[maxFlagj][j] * pivotInv;
			}
			b[maxFlagj] = b[maxFlagj] * pivotInv;

			// Eliminates the pivot column from every other row; zeroing A[i][maxFlagj] first makes
			// that cell end up as −tempValue·pivotInv after the update, and b is reduced in the
			// same way.
			for (int i = 0; i < n; i++) {
				if (i != maxFlagj) {
					tempValue = A[i][maxFlagj];
					A[i][maxFlagj] = 0;
					for (int j = 0; j < n; j++)
						A[i][j] = A[i][j] - (A[maxFlagj][j] * tempValue);
					b[i] = b[i] - (tempValue * b[maxFlagj]);
				}
			}
		}

		// Undoes the recorded swaps in reverse order as column swaps on A only; b is not touched
		// here.
		for (int i = n - 1; i >= 0; i--) {
			if (ipvt[i] != jpvt[i]) {
				for (int k = 0; k < n; k++) {
					double temp = A[k][ipvt[i]];
					A[k][ipvt[i]] = A[k][jpvt[i]];
					A[k][jpvt[i]] = temp;
				}
			}
		}
		// Reached only when every one of the n steps found a nonzero pivot.
		return true;
	}
}
