package com.norvania.scale;

/**
 * Utilizies the Linear Interpolation formula for creating the gradient map.
 */
public class LinearScale extends AbstractScale {
	protected static final String MINIMUM_VALUE_PROPERTY = "minimumValue";
	protected static final String MAXIMUM_VALUE_PROPERTY = "maximumValue";
	/**
	 * NaN means unset, and updateRange then derives that bound from the extent providers.
	 */
	private Float minimum = Float.NaN;
	private Float maximum = Float.NaN;

	public float getMinimum() {
		return this.minimum;
	}

	public void setMinimum(float aValue) {
		// Float unboxes here. NaN != NaN, so setting NaN again still fires and reruns updateRange.
		if (this.minimum != aValue) {
			Float oldVal = this.minimum;
			this.minimum = aValue;
			this.firePropertyChange(MINIMUM_VALUE_PROPERTY, oldVal, aValue);
		}
	}

	public float getMaximum() {
		return this.maximum;
	}

	public void setMaximum(float aValue) {
		if (this.maximum != aValue) {
			Float oldVal = this.maximum;
			this.maximum = aValue;
			this.firePropertyChange(MAXIMUM_VALUE_PROPERTY, oldVal, aValue);
		}
	}

	@Override
	public float toFraction(float aValue) {
		// Depends on the actual bounds differing. For example, bounds 0 and 200 map 50 to 0.25.
		return (aValue - this.actualMinimum)
				/ (this.actualMaximum - this.actualMinimum);
	}

	@Override
	public float fromFraction(float aFraction) {
		return this.actualMinimum * (1 - aFraction) + this.actualMaximum
				* aFraction;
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

			// Adjust min and max if equal.
			if (computedMax == computedMin) {
				computedMax = computedMin + 0.5f;
				computedMin = computedMax - 1;
			}

			// Snap to nearest 'nice' value.
			//
			// If a user defined minimum has been set then set the maximum to an
			// appropriate value.
			// Else if a user defined maximum has been set then set the minimum
			// to an appropriate value.
			// Else set the min and max of the scale to a nearest 'nice' value.
			if (!Float.isNaN(min)) {
				max = min + com.norvania.fit.MathUtil.niceNumber(computedMax - min, false);
			} else if (!Float.isNaN(max)) {
				min = max - com.norvania.fit.MathUtil.niceNumber(max - computedMin, false);
			} else {
				// Bounds snap outward to multiples of a tick near one tenth of the span. If the
				// tick were 10, extents 3..87 would become 0..90.
				float niceRange = com.norvania.fit.MathUtil.niceNumber(
						com.norvania.fit.MathUtil.niceNumber(computedMax - computedMin, false) / 10,
						true);
				min = (float) Math.floor(computedMin / niceRange) * niceRange;
				max = (float) Math.ceil(computedMax / niceRange) * niceRange;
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
		// Changing a user bound reruns updateRange immediately, so each setter also notifies
		// listeners.
		if (aProperty == MINIMUM_VALUE_PROPERTY
				|| aProperty == MAXIMUM_VALUE_PROPERTY) {
			// Force the update.
			this.updateRange();
		}
	}
}
