package com.norvania.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norvania.animation.AnimationRenderer;
import com.norvania.animation.AnimationTarget;
import com.norvania.controls.axis.TickLayout;
import com.norvania.scale.AbstractScale;

/**
 * Base of the chart's elements (axes): a scale that DataChart lays out around or inside its plot
 * area. DataChart fills bounds from the preferred size and alignment; the element maps values
 * to pixels for the current window and plot area and keeps its tick layout in step with them.
 */
public abstract class AlignedElement extends AbstractScale implements AnimationRenderer {

  /** Pixel rectangle given to the element by DataChart's layout. */
  protected final RectF bounds = new RectF();

  protected AnimationState animationState = AnimationState.IDLE;
  protected long animationStartTime = 0;

  /** The tick layout drawn now; updateLayout fills it for the current window and plot area. */
  protected AnimationTarget tickLayout = new TickLayout();
  private AnimationTarget startLayout = null;
  private AnimationTarget endLayout = null;

  private DataChart chart = null;
  private final Alignment alignment = Alignment.OUTSIDE_START;
  private final Alignment labelAlignment = Alignment.END;
  private final float labelWidth = 40f;
  private final int visibility = 0; // android.view.View.VISIBLE
  private final boolean inverted = false;

  private final Paint stripPaint = new Paint();
  private final Paint majorLinePaint = new Paint();
  private final Paint minorLinePaint = new Paint();
  private final Paint labelPaint = new Paint();

  protected AlignedElement() {
    stripPaint.setColor(0x10000000);
    stripPaint.setStyle(Paint.Style.FILL);
    majorLinePaint.setColor(0xff9e9e9e);
    majorLinePaint.setStyle(Paint.Style.STROKE);
    minorLinePaint.setColor(0xffe0e0e0);
    minorLinePaint.setStyle(Paint.Style.STROKE);
    labelPaint.setColor(0xff404040);
    labelPaint.setTextSize(12f);
    labelPaint.setAntiAlias(true);
  }

  /** Maps a value of this scale to a pixel of the plot area for the given window. */
  public abstract float toPixel(float value, RectF window, RectF plot);

  /** Inverse of toPixel. */
  public abstract float fromPixel(float pixel, RectF window, RectF plot);

  /** Fills the given layout (ticks, extent) for the chart's current window and plot area. */
  protected abstract void updateLayout(AnimationTarget layout);

  void setChart(DataChart value) {
    if (chart != value) {
      chart = value;
      invalidate();
      setDirty(true);
    }
  }

  public DataChart getChart() {
    return chart;
  }

  /** NaN: takes no width of its own. */
  public float getPreferredWidth() {
    return Float.NaN;
  }

  /** A horizontal element's height is its label band. */
  public float getPreferredHeight() {
    return getLabelWidth();
  }

  /** Thickness of the label band across the axis, in pixels. */
  public float getLabelWidth() {
    return labelWidth;
  }

  public Alignment getAlignment() {
    return alignment;
  }

  public Alignment getLabelAlignment() {
    return labelAlignment;
  }

  /** 0 (View.VISIBLE) draws the element. */
  public int getVisibility() {
    return visibility;
  }

  public boolean isInverted() {
    return inverted;
  }

  public Paint getStripPaint() {
    return stripPaint;
  }

  public Paint getMajorLinePaint() {
    return majorLinePaint;
  }

  public Paint getMinorLinePaint() {
    return minorLinePaint;
  }

  public Paint getLabelPaint() {
    return labelPaint;
  }

  /** NaN lets the axis cross at its actual crossing value. */
  public float getCrossingValue() {
    return Float.NaN;
  }

  public float getActualCrossingValue() {
    float value = getCrossingValue();
    return Float.isNaN(value) ? getActualMinimum() : value;
  }

  /**
   * Marks the layout out of date: it is rebuilt at once when the chart has a plot area, and the
   * chart redraws.
   */
  protected void setDirty(boolean value) {
    if (value) {
      if (canLayout())
        updateLayout(endLayout != null ? endLayout : tickLayout);
      if (chart != null)
        chart.postInvalidate();
    }
  }

  private boolean canLayout() {
    if (chart == null)
      return false;
    RectF window = chart.getWindowRect();
    RectF plot = chart.getPlotAreaRect();
    return window != null && !window.isEmpty() && plot != null && !plot.isEmpty();
  }

  /** Called by DataChart when its plot area changes. */
  public void onWindowChanged(RectF oldValue, RectF newValue) {
    setDirty(true);
  }

  /** Called by DataChart when its window changes. */
  public void onClipChanged(RectF oldValue, RectF newValue) {
    setDirty(true);
  }

  /**
   * Starting takes the drawn layout as the start and lays out a fresh end; stopping settles on
   * the end.
   */
  @Override
  public void setRunning(boolean running) {
    if (running) {
      startLayout = tickLayout;
      endLayout = new TickLayout();
      if (canLayout())
        updateLayout(endLayout);
      tickLayout = new TickLayout();
      tickLayout.interpolate(startLayout, endLayout, 0f);
    } else if (endLayout != null) {
      setProgress(1f, true);
    }
  }

  @Override
  public void setProgress(float progress, boolean done) {
    if (endLayout == null)
      return;
    if (done) {
      tickLayout = endLayout;
      startLayout = null;
      endLayout = null;
    } else {
      tickLayout.interpolate(startLayout, endLayout, progress);
    }
  }

  /**
   * Bean listeners hear every change first; the chart then redraws.
   */
  public void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
    if (chart != null)
      chart.postInvalidate();
  }

  /** Changes raised by AbstractScale (actual minimum/maximum, brushes) take the same path. */
  @Override
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    onPropertyChanged(propertyName, oldValue, newValue);
  }
}
