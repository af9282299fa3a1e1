package com.norvania.scale;

import com.norvania.gradient.Gradient;
import java.util.List;

/**
 * This interface should be implemented to create new scales to apply
 * gradients/color ranges to/for.
 */
public interface ColorScale {
	/**
	 * Perform this scale's updateRange routine and notify any listeners.
	 */
	boolean updateRange();

	/**
	 * Maps a value to its fraction of the scale's range.
	 */
	float toFraction(float aValue);

	/**
	 * Reverse of toFraction.
	 */
	float fromFraction(float aFraction);

	/**
	 * Search the color stops within this scale and return a gradient based on
	 * (and computed from) the map's current range etc.
	 */
	Gradient getBrush(float aValue);

	/**
	 * If this is returning false, updateRange should be called before
	 * calculation.
	 */
	boolean isValid();

	/**
	 * Invalidate this ColorScale.
	 */
	void invalidate();

	/**
	 * Retrieves the list of Brush collections contained within this scale.
	 */
	List<Gradient> getBrushes();

	/**
	 * Populates a list of Brush lists for this ColorScale.
	 */
	void setBrushes(List<Gradient> aBrushes);

	/**
	 * Providers contribute extents that updateRange combines into the actual minimum and maximum.
	 */
	void addExtentProvider(ExtentProvider aProvider);

	void removeExtentProvider(ExtentProvider aExtentProvider);

	void addListener(ColorScaleListener aListener);

	void removeListener(ColorScaleListener aListener);

	/**
	 * Actual bounds are the ones in use for interpolation, not necessarily the user-set limits.
	 */
	float getActualMinimum();

	float getActualMaximum();

	/**
	 * Implementations call listeners after a range update changes the actual bounds.
	 */
	interface ColorScaleListener {
		/**
		 * This listener callback is triggered whenever a ColorScale raises a
		 * change event.
		 */
		void onChanged(ColorScale aSender, Object aContext);
	}
}
