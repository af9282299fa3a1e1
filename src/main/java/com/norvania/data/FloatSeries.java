package com.norvania.data;

import com.norvania.fit.Regression;
import java.util.ArrayList;
import java.util.List;

/**
 * A cached view of the float values of a named property of the items in a
 * DataSource.  Summary statistics are kept up to date incrementally when items
 * are inserted, removed or updated in the source.
 * 
 * @see DataSource
 */
public class FloatSeries extends BaseSeries<Float> {
  
  /**
   * Set by rebuild. Insert, remove and update edit the cached list only when this is set;
   * otherwise they only adjust or clear statistics.
   */
  private boolean dirty = false;

  /**
   * A negative count means unknown, and countValid recounts on demand. NaN in minValue, maxValue
   * or sum likewise means it is recomputed lazily by min, max or sum.
   */
  private int validCount = (-1);
  private float minValue = Float.NaN;
  private float maxValue = Float.NaN;
  private float sum = Float.NaN;
  
  /**
   * Cached fit coefficients, null until first requested, cleared by every change. Each holds the
   * fit computed by its own getter, e.g. indexArray holds the quadratic fit.
   */
  private double[] valueArray = null;
  private double[] indexArray = null;
  private double[] deltaArray = null;
  private double[] squareArray = null;
  private double[] cumulativeArray = null;
  private double[] rankArray = null;
  private double[] normalizedArray = null;
  private double[] logArray = null;
  
  /**
   * Create a series based on a chart model.
   * 
   * @param source the model to base the series on
   * @param name the name of the javabean property containing the float value
   */
  public FloatSeries(DataSource source, String name) {
    super(source, name);
  }
  
  /**
   * Update the cached view of the model.
   * This drops everything and starts again from the current state of the model.
   */
  @Override
  public void rebuild() {
    dirty = true;
    if (list == null) {
      list = new RangeArrayList<Float>();
    }
    // The existing list is reused in place: trailing extras are dropped, the overlap is
    // overwritten and new items are appended. For example, 5 cached and 3 in the source removes 2
    // entries and sets 3.
    int count2 = source.size();
    // if the list is bigger, remove excess
    while (count2 < size()) {
      list.remove(size() - 1);
    }
    list.ensureCapacity(count2);
    // set values for all cached items
    for (int i = 0 ; i < Math.min(size(), count2) ; ++i) {
      list.set(i, toFloat(source.get(i)));
    }
    // append additional values for items that are not yet cached
    for (int i = Math.min(size(), count2) ; i < count2 ; ++i) {
      list.add(toFloat(source.get(i)));
    }
    // Release spare capacity left by ensureCapacity or by an earlier, larger build.
    list.trimToSize();
    // invalidate any cached values
    validCount = (-1);
    // All statistics are recomputed lazily by countValid, min, max and sum.
    minValue = Float.NaN;
    maxValue = Float.NaN;
    sum = Float.NaN;
    valueArray = null;
    indexArray = null;
    deltaArray = null;
    squareArray = null;
    cumulativeArray = null;
    rankArray = null;
    normalizedArray = null;
    logArray = null;
  }
  
  /**
   * Insert items from the model at a specified index.
   * This should be called after an insert is made to the model with the index
   * of the inserted items.
   * 
   * @param index the index where the items were inserted
   * @param count the number of inserted items
   */
  @Override
  public void insert(int index, int count) {
    
    // Values come from the source because the new items are not in this list yet. Min and max can
    // only widen on insert, so they are updated rather than cleared.
    if (dirty) {
      List<Float> temp = new ArrayList<Float>(count);
      for (int i = 0 ; i < count ; ++i) {
        float val = toFloat(source.get(index + i));
        if (!Float.isNaN(val)) {
          // Unknown statistics (a negative count, NaN) stay unknown and are recounted on demand.
          validCount = (validCount < 0) ? validCount : validCount + 1;
          minValue = Math.min(minValue, val);
          maxValue = Math.max(maxValue, val);
          sum += val;
        }
        temp.add(val);
      }
      // A single addAll shifts the tail once instead of once per item.
      list.addAll(index, temp);
    } else {
      for (int i = 0 ; i < count ; ++i) {
        float val = toFloat(source.get(index + i));
        if (!Float.isNaN(val)) {
          // Unknown statistics (a negative count, NaN) stay unknown and are recounted on demand.
          validCount = (validCount < 0) ? validCount : validCount + 1;
          minValue = Math.min(minValue, val);
          maxValue = Math.max(maxValue, val);
          sum += val;
        }
      }
    }
    
    // Any insert can change every fit, so all cached coefficients are dropped.
    valueArray = null;
    indexArray = null;
    deltaArray = null;
    squareArray = null;
    cumulativeArray = null;
    rankArray = null;
    normalizedArray = null;
    logArray = null;
    
  }
  
  /**
   * Remove items from the model at a specified index.
   * This should be called after items are removed from the model with the index
   * of the removed items.  Cached statistics that the removed values may have
   * affected are invalidated.
   * 
   * @param index the index where the items were removed
   * @param count the number of removed items
   */
  @Override
  public void remove(int index, int count) {
    
    // Values are read before removeRange discards them. A removed value equal to the current min
    // or max may have been its only occurrence, so that bound becomes NaN and min() or max()
    // rescans.
    if (dirty) {
      for (int i = 0 ; i < count ; ++i) {
        float val = list.get(index + i);
        if (!Float.isNaN(val)) {
          --validCount;
          minValue = (val == minValue) ? Float.NaN : minValue;
          maxValue = (val == maxValue) ? Float.NaN : maxValue;
          // A NaN sum stays unknown; a known sum is adjusted in place.
          sum = (Float.isNaN(sum)) ? sum : sum - val;
        }
      }
      list.removeRange(index, index + count);
    } else {
      minValue = Float.NaN;
      maxValue = Float.NaN;
      sum = Float.NaN;
    }
    
    // An empty list has no bounds, matching the NaN that min() and max() return when there are no
    // valid values.
    if (list.size() == 0) {
      minValue = Float.NaN;
      maxValue = Float.NaN;
    }
    valueArray = null;
    indexArray = null;
    deltaArray = null;
    squareArray = null;
    cumulativeArray = null;
    rankArray = null;
    normalizedArray = null;
    logArray = null;
    
  }
  
  /**
   * Update specified items after a change in the model to their values.
   * This should be called after items are updated in the model with the index
   * of the updated items.  In additional to updating the locally cached values,
   * this invalidates any other statistics that might have changed.  The minimum
   * and maximum are only invalidated if the old values could have affected them.
   * 
   * @param index the index of the first updated item
   * @param count the number of updated items
   */
  @Override
  public void update(int index, int count) {
    
    // These start at the identities for min, max and addition, so NaN-only batches leave them
    // untouched.
    float updateMin = Float.POSITIVE_INFINITY;
    float updateMax = Float.NEGATIVE_INFINITY;
    float updateDelta = 0;
    
    if (dirty) {
      float removeMin = Float.POSITIVE_INFINITY;
      float removeMax = Float.NEGATIVE_INFINITY;
      for (int i = 0 ; i < count ; ++i) {
        // The old value must be read before set overwrites it.
        float oldval = list.get(index + i);
        float newval = toFloat(source.get(index + i));
        if (!Float.isNaN(oldval)) {
          --validCount;
          removeMin = Math.min(removeMin, oldval);
          removeMax = Math.max(removeMax, oldval);
          updateDelta -= oldval;
        }
        list.set(index + i, newval);
        if (!Float.isNaN(newval)) {
          validCount = (validCount < 0) ? validCount : validCount + 1;
          updateMin = Math.min(updateMin, newval);
          updateMax = Math.max(updateMax, newval);
          updateDelta += newval;
        }
      }
      // Comparisons with a NaN minValue are false, so an unknown minimum stays NaN. Example: min
      // 2, old values {2, 5} become {3, 4}; 3 is not below 2 and 2 was removed, so the minimum
      // becomes NaN and is rescanned.
      if (updateMin < minValue) {
        minValue = updateMin;
      } else if (minValue == removeMin) {
        // the old minimum may have been removed, search again later
        minValue = Float.NaN;
      }
      if (updateMax > maxValue) {
        maxValue = updateMax;
      } else if (maxValue == removeMax) {
        // the old maximum may have been removed, search again later
        maxValue = Float.NaN;
      }
      // Only a known sum is adjusted; a NaN sum is recomputed by sum().
      if (!Float.isNaN(sum)) {
        sum += updateDelta;
      }
    } else {
      minValue = Float.NaN;
      maxValue = Float.NaN;
      sum = Float.NaN;
    }
    
    valueArray = null;
    indexArray = null;
    deltaArray = null;
    squareArray = null;
    cumulativeArray = null;
    rankArray = null;
    normalizedArray = null;
    logArray = null;
    
  }
  
  /**
   * Read the series property of an item and convert it to a float if possible.
   * 
   * @param value the item to read
   * @return the converted value or NaN if the conversion wasn't possible
   */
  private float toFloat(Object value) {
    float convertedValue = Float.NaN;
    // Only boxed Float values are kept. Null and any other type, including Double or Integer,
    // become NaN.
    value = accessor.read(value);
    if (value != null) {
      if (value instanceof Float) {
        convertedValue = ((Float)value).floatValue();
      }
    }
    return convertedValue;
  }
  
  /**
   * Compute the number of valid items in the list.
   * 
   * @return the number of values that are not NaN
   */
  public int countValid() {
    // The full scan runs only while the count is unknown, and its result is cached.
    if (validCount < 0) {
      validCount = 0;
      for (int i = 0 ; i < list.size() ; ++i) {
        if (!Float.isNaN(list.get(i))) {
          ++validCount;
        }
      }
    }
    return (validCount);
  }
  
  /**
   * Find the smallest value in the model.
   * 
   * @return the smallest value in the model, or NaN if there are no valid values
   */
  public float min() {
    if (Float.isNaN(minValue)) {
      // With no valid values nothing is scanned and NaN is returned.
      if (countValid() > 0) {
        // POSITIVE_INFINITY is always replaced, because countValid() > 0 guarantees at least one
        // non-NaN value.
        minValue = Float.POSITIVE_INFINITY;
        for (int i = 0, count = size() ; i < count ; ++i) {
          float d = list.get(i);
          if (!Float.isNaN(d)) {
            minValue = Math.min(minValue, d);
          }
        }
      }
    }
    return (minValue);
  }
  
  /**
   * Find the largest value in the model.
   * 
   * @return the largest value in the model, or NaN if there are no valid values
   */
  public float max() {
    if (Float.isNaN(maxValue)) {
      if (countValid() > 0) {
        maxValue = Float.NEGATIVE_INFINITY;
        for (int i = 0, count = size() ; i < count ; ++i) {
          Float d = list.get(i);
          if (!Float.isNaN(d)) {
            maxValue = Math.max(maxValue, d);
          }
        }
      }
    }
    return (maxValue);
  }
  
  /**
   * Find the sum of the values in the model.
   * 
   * @return the sum of the values in the model, or NaN if there are no valid values
   */
  public float sum() {
    if (Float.isNaN(sum)) {
      if (countValid() > 0) {
        // Starting from 0 only when a valid value exists keeps NaN as the result for an empty or
        // all-NaN series.
        sum = 0;
        for (int i = 0, count = size() ; i < count ; ++i) {
          Float d = list.get(i);
          if (!Float.isNaN(d)) {
            sum += d;
          }
        }
      }
    }
    return (sum);
  }
  
  /**
   * Get the linear fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#linearFit(java.util.List, boolean)
   */
  public double[] getValueArray() {
    if (valueArray == null) {
      // The second argument is true only when no entry in the list is NaN.
      valueArray = Regression.linearFit(list, size() == countValid());
    }
    return valueArray;
  }
  
  /**
   * Get the quadratic fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#quadraticFit(java.util.List, boolean)
   */
  public double[] getIndexArray() {
    if (indexArray == null) {
      indexArray = Regression.quadraticFit(list, size() == countValid());
    }
    return indexArray;
  }
  
  /**
   * Get the cubic fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#cubicFit(java.util.List, boolean)
   */
  public double[] getDeltaArray() {
    if (deltaArray == null) {
      deltaArray = Regression.cubicFit(list, size() == countValid());
    }
    return deltaArray;
  }
  
  /**
   * Get the quartic fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#quarticFit(java.util.List, boolean)
   */
  public double[] getSquareArray() {
    if (squareArray == null) {
      squareArray = Regression.quarticFit(list, size() == countValid());
    }
    return squareArray;
  }
  
  /**
   * Get the quintic fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#quinticFit(java.util.List, boolean)
   */
  public double[] getCumulativeArray() {
    if (cumulativeArray == null) {
      cumulativeArray = Regression.quinticFit(list, size() == countValid());
    }
    return cumulativeArray;
  }
  
  /**
   * Get the logarithmic fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#logFit(java.util.List, boolean)
   */
  public double[] getRankArray() {
    if (rankArray == null) {
      rankArray = Regression.logFit(list, size() == countValid());
    }
    return rankArray;
  }
  
  /**
   * Get the exponential fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#exponentialFit(java.util.List, boolean)
   */
  public double[] getNormalizedArray() {
    if (normalizedArray == null) {
      normalizedArray = Regression.exponentialFit(list, size() == countValid());
    }
    return (normalizedArray);
  }
  
  /**
   * Get the power fit of the series, computing it when it is not cached.
   * 
   * @return the fit coefficients
   * @see com.norvania.fit.Regression#powerFit(java.util.List, boolean)
   */
  public double[] getLogArray() {
    if (logArray == null) {
      logArray = Regression.powerFit(list, size() == countValid());
    }
    return (logArray);
  }
  
}
