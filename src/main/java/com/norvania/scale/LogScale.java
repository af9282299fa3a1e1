package com.norvania.scale;

/**
 * Utilizes the Log Scale formula for creating this instance's math and gradient
 * map.
 */
public class LogScale extends AbstractScale {
	protected static final String MINIMUM_VALUE_PROPERTY = "minimumValue";
	protected static final String MAXIMUM_VALUE_PROPERTY = "maximumValue";
	private Float minimum = Float.NaN;
	private Float maximum = Float.NaN;
	private double logMinimum = Double.NaN;
	private double logMaximum = Double.NaN;

	public float getMinimum() {
		return this.minimum;
	}

	public void setMinimum(float aValue) {
		// Log bounds must be positive and finite. NaN is rejected, so once set a bound cannot be
		// returned to the unset state.
		if (aValue <= 0 || Float.isNaN(aValue) || Float.isInfinite(aValue)) {
			throw new IllegalArgumentException();
		} else {
			if (this.minimum != aValue) {
				Float oldVal = this.minimum;
				this.minimum = aValue;
				this.firePropertyChange(MINIMUM_VALUE_PROPERTY, oldVal, aValue);
			}
		}
	}

	public float getMaximum() {
		return this.maximum;
	}

	public void setMaximum(float aValue) {
		if (aValue <= 0 || Float.isNaN(aValue) || Float.isInfinite(aValue)) {
			throw new IllegalArgumentException();
		} else {
			if (this.maximum != aValue) {
				Float oldVal = this.maximum;
				this.maximum = aValue;
				this.firePropertyChange(MAXIMUM_VALUE_PROPERTY, oldVal, aValue);
			}
		}
	}

	@Override
	public float toFraction(float aValue) {
		// Fractions are linear in log10 space. With actual bounds 1 and 1000, the value 10 maps to
		// 1/3.
		return (float) ((Math.log10(aValue) - logMinimum) / (logMaximum - logMinimum));
	}

	@Override
	public float fromFraction(float aFraction) {
		// Inverse of toFraction. With bounds 1 and 1000, fraction 0.5 gives 10^1.5, about 31.6.
		return (float) Math.pow(10, aFraction * (logMaximum - logMinimum)
				+ logMinimum);
	}

	@Override
	public boolean updateRange() {
		this.valid = true;
		// Pull out our current values as set by the user.
		float min = this.getMinimum();
		float max = this.getMaximum();

		if (Float.isNaN(min) || Float.isNaN(max)) {
			// Min or max hasn't been set.
			float computedMin = Float.NaN;
			float computedMax = Float.NaN;

			// Compute the approprite min/max values for the extents that we've
			// been
			// provided.
			for (ExtentProvider extentProvider : this.extentProviders) {
				float[] extent = extentProvider.getExtent(this);

				if (extent != null) {
					if (Float.isNaN(computedMin)) {
						computedMin = extent[0];
					} else {
						computedMin = Math.min(computedMin, extent[0]);
					}

					if (Float.isNaN(computedMax)) {
						computedMax = extent[1];
					} else {
						computedMax = Math.max(computedMax, extent[1]);
					}
				}
			}

			// Snap to nearest 'nice' value.
			//
			// If a user defined minimum has been set then set the maximum to an
			// appropriate value.
			// Else if a user defined maximum has been set then set the minimum
			// to an appropriate value.
			// Else set the min and max of the scale to a nearest 'nice' value.
			if (!Float.isNaN(min)) {
				// Adds a power of ten covering the span. With min 2 and extent max 50, log10(48)
				// rounds up to 2, so max becomes 102.
				max = min
						+ (float) Math
								.pow(10, Math.ceil(Math.log10(computedMax - min)));
			} else if (!Float.isNaN(max)) {
				min = (float) Math.pow(10, Math.floor(Math.log10(computedMin)));
			} else {
				// Rounds outward to powers of ten, so extents 3..450 become 1..1000. Extents at or
				// below zero give 0 or NaN here, so providers must report positive values.
				min = (float) Math.pow(10, Math.floor(Math.log10(computedMin)));
				max = (float) Math.pow(10, Math.ceil(Math.log10(computedMax)));
			}
		}

		if (min != this.getActualMinimum() || max != this.getActualMaximum()) {
			// Adopt the new values for the min and max of the scale.
			if (min != this.getActualMinimum()) {
				this.setActualMinimum(min);
			}

			if (max != this.getActualMaximum()) {
				this.setActualMaximum(max);
			}

			// Fire a notification to any change listeners.
			this.notifyListeners(null);

			// The update was made.
			return true;
		}
		// No update was made.
		return false;
	}

	@Override
	protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
		super.firePropertyChange(aProperty, aOld, aNew);
		if (aProperty == MINIMUM_VALUE_PROPERTY
				|| aProperty == MAXIMUM_VALUE_PROPERTY) {
			// Force the update.
			this.updateRange();
		}

		// This is needed for interpolation on a log scale.
		if (aProperty == ACTUAL_MINIMUM_PROPERTY) {
			this.logMinimum = Math.log10(this.getActualMinimum());
		}

		if (aProperty == ACTUAL_MAXIMUM_PROPERTY) {
			this.logMaximum = Math.log10(this.getActualMaximum());
		}
	}
}
