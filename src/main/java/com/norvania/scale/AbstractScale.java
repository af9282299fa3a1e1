package com.norvania.scale;

import com.norvania.gradient.Gradient;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A scale is capable of being notified of extent providers registration and can
 * then compute and serve appropriate gradients back to the callee.
 */
public abstract class AbstractScale implements ColorScale {
	// This flag checks if this scale is up-to-date with regards to its extent
	// providers.
	protected boolean valid = true;
	/**
	 * firePropertyChange compares property names by reference, so callers must pass these
	 * constants and not equal strings built elsewhere.
	 */
	protected static final String ACTUAL_MINIMUM_PROPERTY = "actualMinimumValue";
	protected static final String ACTUAL_MAXIMUM_PROPERTY = "actualMaximumValue";
	protected static final String BRUSHES_PROPERTY = "brushes";
	protected List<ExtentProvider> extentProviders = new ArrayList<ExtentProvider>();
	/**
	 * Serves java.beans listeners; ColorScaleListener instances in listeners receive onChanged
	 * separately.
	 */
	private PropertyChangeSupport changeSupport;
	private List<Gradient> brushes;
	protected List<ColorScaleListener> listeners = new ArrayList<ColorScaleListener>();
	/**
	 * Holds 256 lazily filled slots while brushes is non-empty. When it is null, getBrush returns
	 * null.
	 */
	private Gradient[] brushCache = null;
	protected float actualMinimum;
	protected float actualMaximum;

	public AbstractScale() {
		changeSupport = new PropertyChangeSupport(this);
	}

	public void addChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void addChangeListener(String propertyName,
			PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void removeChangeListener(String propertyName,
			PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public void invalidate() {
		this.valid = false;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	/**
	 * Registers an extent provider and invalidates this scale.
	 */
	@Override
	public void addExtentProvider(ExtentProvider aExtentProvider) {
		// Duplicates are ignored, and the scale is invalidated only when the list actually
		// changes.
		if (!extentProviders.contains(aExtentProvider)) {
			extentProviders.add(aExtentProvider);
			this.invalidate();
		}
	}

	@Override
	public void removeExtentProvider(ExtentProvider aExtentProvider) {
		if (extentProviders.contains(aExtentProvider)) {
			extentProviders.remove(aExtentProvider);
			this.invalidate();
		}
	}

	protected List<ExtentProvider> getExtentProviders() {
		return extentProviders;
	}

	@Override
	public void addListener(ColorScaleListener aListener) {
		if (!listeners.contains(aListener)) {
			listeners.add(aListener);
		}
	}

	@Override
	public void removeListener(ColorScaleListener aListener) {
		if (listeners.contains(aListener)) {
			listeners.remove(aListener);
		}
	}

	/**
	 * Listeners must not add or remove listeners inside onChanged, because the for-each over an
	 * ArrayList would then throw ConcurrentModificationException.
	 */
	protected void notifyListeners(Object aContext) {
		for (ColorScaleListener listener : listeners) {
			listener.onChanged(this, aContext);
		}
	}

	/**
	 * Exact float comparison. NaN never equals itself, so setting NaN always fires.
	 */
	protected void setActualMinimum(float f) {
		if (f != this.actualMinimum) {
			Float oldVal = this.actualMinimum;
			this.actualMinimum = f;
			this.firePropertyChange(ACTUAL_MINIMUM_PROPERTY, oldVal, f);
		}
	}

	/**
	 * This is the backing minimum value used internally by this AbstractScale
	 * instance for its interpolations.
	 */
	@Override
	public float getActualMinimum() {
		return this.actualMinimum;
	}

	protected void setActualMaximum(float f) {
		if (f != this.actualMaximum) {
			Float oldVal = this.actualMaximum;
			this.actualMaximum = f;
			this.firePropertyChange(ACTUAL_MAXIMUM_PROPERTY, oldVal, f);
		}
	}

	/**
	 * This is the backing maximum value used internally by this AbstractScale
	 * instance for its interpolations.
	 */
	@Override
	public float getActualMaximum() {
		return this.actualMaximum;
	}

	/**
	 * Returns a collection of brush instances used by this scale instance. This
	 * is is the editable list of brushes for user interaction not the
	 * internally generated list used for claculations.
	 */
	@Override
	public List<Gradient> getBrushes() {
		return this.brushes;
	}

	/**
	 * The brushes provided to this scale are treated as color stops and are
	 * interpolated to form a full range used for the coloring/gradieting of
	 * data.
	 */
	@Override
	public void setBrushes(List<Gradient> aBrushes) {
		if (this.brushes != aBrushes) {
			List<Gradient> oldBrushes = this.brushes;
			this.brushes = aBrushes;
			// This call is what rebuilds brushCache. Editing the list in place never reaches it,
			// so cached gradients from the old stops remain.
			this.firePropertyChange(BRUSHES_PROPERTY, oldBrushes, aBrushes);
		}
	}

	@Override
	public Gradient getBrush(float aValue) {

		Gradient retValue = null;
		// NaN input and a missing or empty brush list both yield null.
		if (this.brushCache != null && brushCache.length > 0
				&& !Float.isNaN(aValue)) {

			// aValue is treated as a fraction and clamped to [0,1], then spread over the slots.
			// For example, 0.5 gives floor(0.5*255) = 127.
			int idx = (int) Math.floor(com.norvania.fit.MathUtil.clamp(aValue, 0, 1)
					* (this.brushCache.length - 1));

			// Lazily get the brush (can save performance).
			retValue = this.brushCache[idx];

			if (retValue == null) {

				// After clamping, the last slot takes the last stop directly, since ci+1 would run
				// past the list.
				if (idx == (this.brushCache.length - 1)) {
					// Catch length+1 exceptions.
					retValue = this.brushes.get(this.brushes.size() - 1);
				} else {
					// For example, with 3 stops and value 0.75: ci = floor(1.5) = 1 and cf = 0.5,
					// so the result lies midway between stops 1 and 2.
					int ci = (int) Math.floor(com.norvania.fit.MathUtil.clamp(aValue, 0,
							1) * (this.brushes.size() - 1));// Color navigation
															// index.
					float cf = (com.norvania.fit.MathUtil.clamp(aValue, 0, 1) * (this.brushes
							.size() - 1)) - ci;// Color weight between [ci]
												// and [ci+1] colors.
					retValue = (ci + 1 < brushes.size()) ? Gradient.interpolate(brushes.get(ci),
							brushes.get(ci + 1), cf) : brushes.get(ci);
				}

				this.brushCache[idx] = retValue;
			}
		}

		return retValue;
	}

	@Override
	public abstract float toFraction(float aValue);

	@Override
	public abstract float fromFraction(float aFraction);

	@Override
	public abstract boolean updateRange();

	protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
		this.changeSupport.firePropertyChange(aProperty, aOld, aNew);
		if (aProperty == BRUSHES_PROPERTY) {
			// Recreate the cache every time the brushes property changes.
			if (this.brushes == null || this.brushes.size() == 0) {
				this.brushCache = null;
			} else {
				// 256 slots fix the colour resolution, so values within the same 1/255 step share
				// one gradient.
				this.brushCache = new Gradient[256];// cache for quick
													// lookups.
			}
		}
	}
}
