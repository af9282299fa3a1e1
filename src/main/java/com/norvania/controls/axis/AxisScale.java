package com.norvania.controls.axis;

import android.graphics.RectF;
import android.util.FloatMath;

import com.norvania.controls.AlignedElement;
import com.norvania.controls.DataChart;
import com.norvania.fit.MathUtil;
import com.norvania.scale.ExtentProvider;

import java.text.NumberFormat;

/**
 * Base for axes whose range can come from owner-set limits or from the extents of attached series.
 * A ScaleStrategy chosen by the scale type computes the actual range, maps values to fractions and
 * lays out ticks.
 */
public abstract class AxisScale extends AlignedElement {
  protected static final String MIN_VALUE_PROP = "minimumValue";
  protected static final String MAX_VALUE_PROP = "maximumValue";

  /**
   * Optional function that allows customization of the axis label format.
   * 
   * <p>
   * The method is passed the numeric value to be displayed and the minimum number of fraction
   * digits suggested, and must return a String.
   */
  public static interface LabelFormatter {
    /**
     * Creates a String representation of the value passed.
     * 
     * @param scale
     *          the current axis scale.
     * @param value
     *          The value to be displayed.
     * @param fractionDigits
     *          The minimum number of fraction digits suggested.
     * @return A string representation of the value.
     */
    String format(AxisScale scale, float value, int fractionDigits);
  }

  /**
   * The property name {@value #LABEL_FORMATTER_PROP}.
   */
  public static final String LABEL_FORMATTER_PROP = "labelFormatter";

  private LabelFormatter labelFormatter = null;

  /**
   * Optionally specifies a function that customizes the axis label format.
   * 
   * @param labelFormatter a custom formatter of axis labels.
   */
  public void setLabelFormatter(LabelFormatter labelFormatter) {
    // Compared by reference, so assigning the same formatter instance raises no change
    // notification.
    if (this.labelFormatter != labelFormatter) {
      LabelFormatter old = this.labelFormatter;
      this.labelFormatter = labelFormatter;
      onPropertyChanged(LABEL_FORMATTER_PROP, old, labelFormatter);
    }
  }

  /**
   * Specifies a custom label format function.
   * 
   * @return the most recently assigned formatting function, or <code>null</code> if none.
   */
  public LabelFormatter getLabelFormatter() {
    return labelFormatter;
  }

  /**
   * Defines the type of scale applied to the axis.
   * 
   * @see ScaleType
   */
  protected static final String SCALE_TYPE_PROP = "scaleType";

  /**
   * Must match the strategy that the scale field starts with, because a strategy is only swapped
   * when this property changes.
   */
  private ScaleType scaleType = ScaleType.LINEAR;

  /**
   * Assigns the type of scale applied to the axis.
   * 
   * @see ScaleType
   */
  public void setScaleType(ScaleType scaleType) {
    if (this.scaleType != scaleType) {
      final ScaleType old = this.scaleType;
      this.scaleType = scaleType;
      onPropertyChanged(SCALE_TYPE_PROP, old, scaleType);
    }
  }

  /**
   * Provides the type of scale applied to the axis.
   * 
   * @return The type of scale applied to the axis.
   * 
   * @see ScaleType
   */
  public ScaleType getScaleType() {
    return scaleType;
  }

  /**
   * NaN means unset: the strategy then derives this limit from the series extents.
   */
  private Float minimumValue = Float.NaN;

  /**
   * Specifies the minimum value shown at the one end of the axis.
   * 
   * @param minimumValue the minimum axis value shown.
   */
  public void setMinimumValue(float minimumValue) {
    // NaN never equals itself, so assigning NaN while the limit is already NaN still raises a
    // change notification.
    if (this.minimumValue.floatValue() != minimumValue) {
      Float old = this.minimumValue;
      this.minimumValue = minimumValue;
      onPropertyChanged(MIN_VALUE_PROP, old, minimumValue);
    }
  }

  /**
   * Gets the minimum value shown at the one end of the axis.
   * 
   * @return the minimum axis value shown.
   */
  public float getMinimumValue() {
    return minimumValue;
  }

  private Float maximumValue = Float.NaN;

  /**
   * Specifies the maximum value shown at the one end of the axis.
   * 
   * @param maximumValue the maximum axis value shown.
   */
  public void setMaximumValue(float maximumValue) {
    if (this.maximumValue.floatValue() != maximumValue) {
      Float old = this.maximumValue;
      this.maximumValue = maximumValue;
      onPropertyChanged(MAX_VALUE_PROP, old, maximumValue);
    }
  }

  /**
   * Gets the maximum value shown at the one end of the axis.
   * 
   * @return the maximum axis value shown.
   */
  public float getMaximumValue() {
    return maximumValue;
  }

  /**
   * Internal strategy interface that defines the differences between linear, logarithmic, and
   * exponential axis scales.
   */
  protected interface ScaleStrategy extends LabelFormatter {
    /**
     * Computes the axis range from the owner-specified limits and the extents of the attached
     * series.
     * 
     * @param axis the axis to update.
     * @return <code>true</code> if the axis configuration was changed by this method.
     */
    boolean computeRange(AxisScale axis);

    /**
     * Provides the location of a value within the data space, as a value between 0 and 1. This is a
     * linear transformation for linear curves, and non-linear for logarithmic and exponential
     * scales.
     * 
     * @param value the value to transform
     * @return the value transformed into the coordinate space.
     */
    float toFraction(float value);

    /**
     * Inverses a value within the data space to a logical value. This is a linear transformation
     * for linear curves, and non-linear for logarithmic and exponential scales.
     * 
     * @param value the value to transform
     * @return the value transformed from the coordinate space
     */
    float fromFraction(float value);

    /**
     * Provides a moving window of labels for the axis.
     * 
     * @param layout the tick layout to fill in.
     * @param rmin the high extent.
     * @param rmax the low extent.
     */
    void layoutTicks(TickLayout layout, float rmin, float rmax);
  }

  /**
   * Linear scale algorithm.
   */
  private class LinearScale implements ScaleStrategy {
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private int fractionDigits = -1;

    @Override
    public String format(AxisScale axis, float value, int minimumFractionDigits) {
      if (minimumFractionDigits != fractionDigits) {
        // Minimum and maximum are set equal so labels show exactly this many fraction digits. The
        // count is cached so the format is only reconfigured when it changes.
        numberFormat.setMinimumFractionDigits(minimumFractionDigits);
        numberFormat.setMaximumFractionDigits(minimumFractionDigits);
        fractionDigits = minimumFractionDigits;
      }

      return numberFormat.format(value);
    }

    @Override
    public float toFraction(float value) {
      // Maps the actual minimum to 0 and the actual maximum to 1, e.g. range 0..50 and value 10
      // give 0.2.
      return (value - actualMinimum) / (actualMaximum - actualMinimum);
    }

    @Override
    public float fromFraction(float value) {
      // Inverse of toFraction: with range 0..50, 0.2 gives 0.8*0 + 0.2*50 = 10.
      return (1 - value) * actualMinimum + value * actualMaximum;
    }

    @Override
    public boolean computeRange(AxisScale axis) {
      valid = true;

      // Find range of values of all attached series.
      float min = getMinimumValue(), max = getMaximumValue();
      // When the owner set both limits they are used as they are, and series extents are not read.
      if (Float.isNaN(min) || Float.isNaN(max)) {
        float dataMin = Float.NaN, dataMax = Float.NaN;
        for (ExtentProvider series : extentProviders) {
          float[] vals = series.getExtent(axis);
          // Series with no extent are skipped. vals[0] is the low end and vals[1] the high end.
          if (vals != null) {
            if (Float.isNaN(dataMin))
              dataMin = vals[0];
            else
              dataMin = Math.min(dataMin, vals[0]);

            if (Float.isNaN(dataMax))
              dataMax = vals[1];
            else
              dataMax = Math.max(dataMax, vals[1]);
          }
        }

        // Make sure range is non-zero.
        if (dataMax == dataMin) {
          // A single-valued extent becomes a unit-wide range centred on it, e.g. 5 gives 4.5..5.5.
          // This keeps toFraction from dividing by zero.
          dataMax = dataMin + 0.5f;
          dataMin = dataMax - 1.0f;
        }

        // Round the missing limits to nice multiples; a limit set by the owner is kept.
        if(!Float.isNaN(min)) {
          // The owner minimum is kept and the maximum is rounded up to a multiple of the step ts,
          // e.g. ts 5 and dataMax 42 give 45.
          float range = MathUtil.niceNumber(dataMax - min, false), ts = MathUtil.niceNumber(range / 10, true);
          float tn = min, tx = ts * FloatMath.ceil(dataMax / ts);
          min = tn;
          max = tx;
        }
        else if(!Float.isNaN(max)) {
          float range = MathUtil.niceNumber(max - dataMin, false), ts = MathUtil.niceNumber(range / 10, true);
          // The owner maximum is kept and the minimum is rounded down to a multiple of ts, e.g. ts
          // 5 and dataMin 12 give 10.
          float tn = ts * FloatMath.floor(dataMin / ts), tx = max;
          min = tn;
          max = tx;
        }
        else {
          // Both limits are rounded outward to multiples of ts, so the data lies inside whole
          // steps.
          float range = MathUtil.niceNumber(dataMax - dataMin, false), ts = MathUtil.niceNumber(range / 10, true);
          float tn = ts * FloatMath.floor(dataMin / ts), tx = ts * FloatMath.ceil(dataMax / ts);
          min = tn;
          max = tx;
        }
      }

      // Only pushes and notifies when a limit differs. The result tells onPropertyChanged whether
      // a redraw was already requested.
      boolean changed =
          !(min == getActualMinimum() && max == getActualMaximum());
      if (changed) {
        setActualMinimum(min);
        setActualMaximum(max);
        setDirty(true);
        notifyListeners(null);
      }
      return changed;
    }

    @Override
    public void layoutTicks(TickLayout layout, float rmin, float rmax) {
      // Resolve the chart, plot area, scale windows and base resolution:
      DataChart ch = getChart();
      RectF pa = ch != null ? ch.getPlotAreaRect() : null;
      RectF sc = ch != null ? ch.getWindowRect() : null;
      float resolution = ch.getResolution();

      // Find the proper range for even 5 or 10-unit increments
      float rn = fromPixel(rmin, sc, pa), rx = fromPixel(rmax, sc, pa);
      float range = MathUtil.niceNumber(rx - rn, false), inc = MathUtil.niceNumber(range / 10, true);

      // Ordinals are whole steps of inc. With inc 10, rn 3, rx 47 and actual minimum 0: firstIndex
      // 0, lastIndex 0 + (1 + 5 - 0) = 6.
      int minOrd = (int) FloatMath.floor(rn / inc);
      int maxOrd = 1 + (int) FloatMath.ceil(rx / inc);
      int floatMinOrd = (int) FloatMath.floor(getActualMinimum() / inc);

      // firstIndex is relative to the ordinal of the actual minimum, which is how AxisGrid
      // rebuilds tick values.
      minOrd -= floatMinOrd;
      maxOrd -= (int) FloatMath.floor(rn / inc);

      // Find an appropriate scaling factor for the number of digits after the decimal point.
      int scale = (int) Math.floor(Math.log10(inc));
      scale = Math.max(-scale, 0);

      // Find an appropriate number of grid segments.
      float pxd = toPixel(getActualMinimum(), sc, pa)
          - toPixel(getActualMinimum() + inc, sc, pa);
      // Picks the most minor divisions whose spacing exceeds 4*resolution pixels. With resolution
      // 1, pxd 50 gives 10 and pxd 30 gives 5.
      int grids = (pxd / 10 > 4 * resolution) ? 10 : (pxd / 5 > 4 * resolution) ? 5
          : (pxd / 4 > 4 * resolution) ? 4 : (pxd / 2 > 4 * resolution) ? 2 : 0;

      // Assign values back to the element.
      layout.firstIndex = minOrd;
      layout.lastIndex = minOrd + maxOrd;
      layout.interval = inc;
      layout.labelDigits = scale;
      layout.gridDivisions = grids;
    }
  }

  /**
   * Price scale algorithm.
   */
  private class PriceScale extends LinearScale {
    @Override
    public String format(AxisScale axis, float value, int minimumFractionDigits) {
      // A non-negative digit count prints only the whole part. A negative count d selects the
      // binary denominator 2^-d, e.g. -3 gives eighths.
      float base = FloatMath.floor(value);
      if (minimumFractionDigits >= 0)
        return Integer.toString((int) (base));
      else {
        int denom = (int) (1 / Math.pow(2, minimumFractionDigits));
        // Truncated count of denominator units, e.g. 12.375 in eighths gives numer 3 and the text
        // "12 ⅜".
        int numer = (int) ((value - base) * denom);
        if (numer == 0)
          return Integer.toString((int) (base));
        else {
          // Vulgar fraction characters indexed by [denominator][numerator].
          char[][] s = new char[9][8];
          s[2][1] = '½';
          s[4][1] = '¼';
          s[4][2] = '½';
          s[4][3] = '¾';
          s[8][1] = '⅛';
          s[8][2] = '¼';
          s[8][3] = '⅜';
          s[8][4] = '½';
          s[8][5] = '⅝';
          s[8][6] = '¾';
          s[8][7] = '⅞';
          // Denominators 2, 4 and 8 use single characters. A denominator of 16 or more is written
          // as "n/d".
          return (denom >= s.length)
              ? Integer.toString((int) base) + " " + Integer.toString(numer) + "/"
                  + Integer.toString(denom)
              : Integer.toString((int) base) + " " + s[denom][numer];
        }
      }
    }

    @Override
    public void layoutTicks(TickLayout layout, float rmin, float rmax) {
      // Resolve the chart, plot area, scale windows and base resolution:
      DataChart ch = getChart();
      RectF pa = ch != null ? ch.getPlotAreaRect() : null;
      RectF sc = ch != null ? ch.getWindowRect() : null;
      ch.getResolution();

      // Find the proper range for even 5 or 10-unit increments
      float rn = fromPixel(rmin, sc, pa), rx = fromPixel(rmax, sc, pa), ex = 0;
      float range = MathUtil.niceNumber(rx - rn, false), inc = MathUtil.niceNumber(range / 10, true);
      // Below 1, the step becomes the power of two at or below it, e.g. 0.2 becomes 0.125 with ex
      // -3. ex is then passed as labelDigits, so format uses eighths.
      if (inc < 1) {
        ex = (int) Math.floor(MathUtil.log2(inc));
        inc = (float) Math.pow(2, ex);
      }

      int minOrd = (int) Math.floor(rn / inc);
      int maxOrd = 1 + (int) Math.ceil(rx / inc);

      minOrd -= (int) Math.floor(getActualMinimum() / inc);
      maxOrd -= (int) Math.floor(rn / inc);

      // Assign values back to the element.
      layout.firstIndex = minOrd;
      layout.lastIndex = maxOrd + minOrd;
      layout.interval = inc;
      layout.labelDigits = (int) ex;
      // Price axes draw no minor divisions.
      layout.gridDivisions = 0;
    }
  }

  /** Logarithmic scale algorithm. */
  private class LogScale implements ScaleStrategy {
    private int fractionDigits = -1;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    @Override
    public String format(AxisScale axis, float value, int minimumFractionDigits) {
      if (minimumFractionDigits != fractionDigits) {
        numberFormat.setMinimumFractionDigits(minimumFractionDigits);
        numberFormat.setMaximumFractionDigits(minimumFractionDigits);
        fractionDigits = minimumFractionDigits;
      }

      return numberFormat.format(value);
    }

    @Override
    public float toFraction(float value) {
      // Uses the logs cached in onPropertyChanged. With a range of 1..1000, value 10 maps to 1/3.
      // Zero and negative values have no finite log.
      return (float) ((Math.log(value) - logMinimum) / (logMaximum - logMinimum));
    }

    @Override
    public float fromFraction(float value) {
      return (float) Math.exp((logMaximum - logMinimum) * value + logMinimum);
    }

    @Override
    public boolean computeRange(AxisScale axis) {
      valid = true;

      // Find range of values of all attached series.
      float min = getMinimumValue(), max = getMaximumValue();
      if (Float.isNaN(min) || Float.isNaN(max)) {
        float dataMin = Float.NaN, dataMax = Float.NaN;
        for (ExtentProvider series : extentProviders) {
          float[] vals = series.getExtent(axis);
          if (vals != null) {
            if (Float.isNaN(dataMin))
              dataMin = vals[0];
            else
              dataMin = Math.min(dataMin, vals[0]);

            if (Float.isNaN(dataMax))
              dataMax = vals[1];
            else
              dataMax = Math.max(dataMax, vals[1]);
          }
        }

        // If the owner has applied a minimum value, that determines the axis minimum:
        float tn = (Float.isNaN(min)) ? (float) Math.pow(10, Math.floor(Math.log10(dataMin))) : min;
        float tx = (Float.isNaN(max)) ? (float) Math.pow(10, Math.ceil(Math.log10(dataMax))) : max;
        min = tn;
        max = tx;
      }

      boolean changed =
          !(min == getActualMinimum() && max == getActualMaximum());
      if (changed) {
        // Owner-set limits and derived limits are both written to the actual limits.
        setActualMinimum(min);

        setActualMaximum(max);
        setDirty(true);
        notifyListeners(null);
      }
      return changed;
    }

    @Override
    public void layoutTicks(TickLayout layout, float rmin, float rmax) {
      // Resolve the chart, plot area, scale windows and base resolution:
      DataChart ch = getChart();
      RectF pa = ch != null ? ch.getPlotAreaRect() : null;
      RectF sc = ch != null ? ch.getWindowRect() : null;
      ch.getResolution();

      // Find the proper range for powers of 10
      float rn = fromPixel(rmin, sc, pa), rx = fromPixel(rmax, sc, pa);
      // Decade ordinals, e.g. 3..420 gives 0..3.
      int minOrd = (int) Math.floor(Math.log10(rn));
      int maxOrd = (int) Math.ceil(Math.log10(rx));

      // Find the spacing between integer decades:
      float dp = Math.abs(toPixel((float) Math.pow(10, maxOrd), sc, pa)
          - toPixel((float) Math.pow(10, minOrd), sc, pa));

      // Find the maximum number of divisions.
      int lx = 1;
      while ((float) (1 - Math.log10(lx)) * dp > 40)
        lx++;

      // One unit of interval is one decade, and AxisGrid draws ticks at 10^(interval*k).
      layout.interval = 1.0f;
      layout.firstIndex = minOrd;
      layout.lastIndex = maxOrd;
      layout.gridDivisions = lx - 1;
    }
  }

  /** Scale algorithm matching the current scale type. */
  protected ScaleStrategy scale = new LinearScale();

  @Override
  public void onPropertyChanged(String property, Object oldBoxedValue, Object newBoxedValue) {
    super.onPropertyChanged(property, oldBoxedValue, newBoxedValue);
    // Identity comparison; it matches the constants and literals used here because they are
    // interned, but a name built at run time would not match.
    if (property == SCALE_TYPE_PROP) {
      switch (getScaleType()) {
        case PRICE:
          scale = new PriceScale();
          break;
        case LINEAR:
          scale = new LinearScale();
          break;
        case EXPONENTIAL:
          scale = new NullScale();
          break;
        case LOGARITHMIC:
          scale = new LogScale();
          break;
        default:
          throw new IllegalArgumentException();
      }
      // If the new strategy left the range unchanged it did not request a redraw, so the redraw is
      // requested here.
      if (!updateRange()) {
        setDirty(true);
        notifyListeners(null);
      }
    }

    if (property == MIN_VALUE_PROP || property == MAX_VALUE_PROP)
      updateRange();

    // Keeps the cached logs in step with the actual limits for LogScale.
    if (property == "actualMinimumValue")
      logMinimum = (float) Math.log(actualMinimum);

    if (property == "actualMaximumValue")
      logMaximum = (float) Math.log(actualMaximum);
  }

  @Override
  public boolean updateRange() {
    return scale.computeRange(this);
  }

  /**
   * NaN until the actual limits are first assigned.
   */
  private float logMinimum = Float.NaN, logMaximum = Float.NaN;

  /**
   * Converts a logical value to a data value. The meaning of the data value depends on the scale
   * type: for a linear axis, it is a value between zero and one indicating a location as a
   * percentage across the data range. For a logarithmic axis, it is the log of that same percentage
   * between the intrinsic minimum and maximum, which is the same as the logarithm of the logical
   * value expressed as a percentage of the true minimum and maximum.
   * 
   * @param value the logical value.
   * @return the transformed value.
   */
  @Override
  public float toFraction(float value) {
    return scale.toFraction(value);
  }

  /**
   * Converts a data value to a logical value. The meaning of the data value depends on the scale
   * type: for a linear axis, it is a value between zero and one indicating a location as a
   * percentage across the data range. For a logarithmic axis, it is the log of that same percentage
   * between the intrinsic minimum and maximum, which is the same as the logarithm of the logical
   * value expressed as a percentage of the true minimum and maximum.
   * 
   * @param value the data value.
   * @return the transformed value.
   */
  @Override
  public float fromFraction(float value) {
    return scale.fromFraction(value);
  }

  /** Placeholder for labels on the exponential axis. */
  private class NullScale implements ScaleStrategy {
    private int fractionDigits = -1;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    @Override
    public String format(AxisScale axis, float value, int minimumFractionDigits) {
      if (minimumFractionDigits != fractionDigits) {
        numberFormat.setMinimumFractionDigits(minimumFractionDigits);
        numberFormat.setMaximumFractionDigits(minimumFractionDigits);
        fractionDigits = minimumFractionDigits;
      }

      return numberFormat.format(value);
    }

    /**
     * Every value maps to 0 and computeRange never reports a change, so the axis stays flat.
     */
    @Override
    public float toFraction(float value) {
      return 0;
    }

    @Override
    public float fromFraction(float value) {
      return 0;
    }

    @Override
    public boolean computeRange(AxisScale axis) {
      return false;
    }

    @Override
    public void layoutTicks(TickLayout layout, float rmin, float rmax) {}
  }
}
