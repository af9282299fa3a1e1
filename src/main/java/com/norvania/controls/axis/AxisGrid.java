/*
 * Acts as a vertical value axis: it maps values to y pixels inside the plot area and paints bands,
 * major and minor lines and text labels for them. toPixel and fromPixel invert each other through
 * the scale strategy's toFraction and fromFraction, flipping the fraction unless inverted because
 * screen y grows downward. updateLayout has the strategy fill a TickLayout with first and last
 * index, interval, label digits and grid divisions, and draw reads tickLayout to place each tick.
 */
package com.norvania.controls.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.Alignment;

public final class AxisGrid extends AxisScale {
  @Override
  public float getPreferredWidth() {
    return getLabelWidth();
  }

  @Override
  public float getPreferredHeight() {
    return Float.NaN;
  }

  @Override
  public float toPixel(float value, RectF scale, RectF plot) {
    // The value's 0..1 fraction is flipped unless inverted, then the scale window is stretched
    // over the plot rows; with plot rows 0..200, window 0..1 and fraction 0.25, the flip gives
    // 0.75 and y = 150.
    float v2 = toFraction(value);
    if (!isInverted())
      v2 = 1 - v2;
    float pTop = plot.top;
    float pHeight = plot.bottom - plot.top;
    return pTop + pHeight * (v2 - scale.top) / (scale.bottom - scale.top);
  }

  @Override
  public float fromPixel(float position, RectF scale, RectF plot) {
    // Undoes toPixel: y 150 on the same plot gives window fraction 0.75, flipped back to 0.25
    // before fromFraction.
    float data = scale.top + (scale.bottom - scale.top) * (position - plot.top)
        / (plot.bottom - plot.top);
    return fromFraction(!isInverted() ? 1 - data : data);
  }

  @Override
  protected void updateLayout(AnimationTarget context) {
    getChart().getWindowRect();
    RectF plot = getChart().getPlotAreaRect();
    // plot.bottom goes in as the low end and plot.top as the high end, so the bottom row maps to
    // the smaller value when not inverted.
    scale.layoutTicks((TickLayout) context, plot.bottom, plot.top);
  }

  @Override
  public void draw(Canvas c) {
    if (getVisibility() == 0) {
      switch (getScaleType()) {
        case LINEAR:
          drawLinearAxis(c, (TickLayout) tickLayout);
          break;
        case EXPONENTIAL:
          drawExponentialAxis(c, (TickLayout) tickLayout);
          break;
        case LOGARITHMIC:
          drawLogarithmicAxis(c, (TickLayout) tickLayout);
          break;
        case PRICE:
          drawLinearAxis(c, (TickLayout) tickLayout);
          break;
      }
    }
  }

  private void drawLinearAxis(Canvas c, TickLayout context) {
    RectF scaleRect=getChart().getWindowRect();
    RectF plot = getChart().getPlotAreaRect();
    Paint stripPaint = getStripPaint(), majorPaint = getMajorLinePaint(),
        minorPaint = getMinorLinePaint(), labelPaint = getLabelPaint();

    // Bands, axis lines and gridlines
    if (stripPaint != null || majorPaint != null || minorPaint != null) {
      c.save();
      // Clipping keeps bands and lines that fall outside the plot area from being painted.
      c.clipRect(plot.left, plot.top, plot.right, plot.bottom);
      for (int k = context.firstIndex; k < context.lastIndex; k++) {
        // Tick k sits at interval * (k + floor(actualMinimum / interval)); with minimum 23 and
        // interval 10 the base is 2, so k = 0 gives 20 and k = 1 gives 30.
        float y = toPixel(
            context.interval * ((float) k + (float) Math.floor(actualMinimum / context.interval)),
            scaleRect, plot);

        // Banding
        if (stripPaint != null && (k & 1) == 0) {
          // Even ticks get a band up to the next tick; min and max order the two y values
          // whichever way the axis runs.
          float y2 =
              toPixel(context.interval
                  * ((float) (k + 1) + (float) Math.floor(actualMinimum / context.interval)),
                  scaleRect, plot);
          c.drawRect(plot.left, Math.min(y, y2), plot.right, Math.max(y, y2), stripPaint);
        }

        // Axis
        if (majorPaint != null)
          c.drawLine(plot.left, y, plot.right, y, majorPaint);

        // Gridlines
        if (minorPaint != null)
          for (int m = 1; m < context.gridDivisions; m++) {
            // Minor lines split each interval into gridDivisions parts: base 20, interval 10 and 5
            // divisions give 22, 24, 26, 28; with 0 divisions the loop draws none.
            float ys = toPixel((k + (float) Math.floor(actualMinimum / context.interval)
                + (float) m / context.gridDivisions) * context.interval,
                scaleRect, plot);
            c.drawLine(plot.left, ys, plot.right, ys, minorPaint);
          }
      }

      c.restore();
    }

    if (labelPaint != null) {
      // The scale strategy itself implements LabelFormatter and serves when no custom formatter is
      // set.
      LabelFormatter formatter = (getLabelFormatter() != null) ? getLabelFormatter() : scale;

      Rect bounds = new Rect();
      Alignment alignment = getLabelAlignment();

      c.save();
      c.clipRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
      for (int k = context.firstIndex; k < context.lastIndex; k++) {
        float rv = context.interval
            * ((float) k + (float) Math.floor(actualMinimum / context.interval));
        float sv = toPixel(rv, scaleRect, plot);

        String text = formatter.format(this, rv, context.labelDigits);
        labelPaint.getTextBounds(text, 0, text.length(), bounds);

        // Half the text height is added to the tick y so the label's baseline sits below the line
        // and the text straddles it; 20 px text lands 10 px lower.
        float ox = 0, oy = .5f * bounds.height();
        // Offsets place text within the axis width: axis 100 wide, text 40 wide, CENTER gives 30
        // and END gives 60.
        switch (alignment) {
          case START:
            ox = 0;
            break;
          case CENTER:
            ox = .5f * (this.bounds.width() - bounds.width());
            break;
          case END:
            ox = this.bounds.width() - bounds.width();
            break;
        }
        c.drawText(text, this.bounds.left + ox, sv + oy, labelPaint);
      }

      c.restore();
    }
  }

  /** Draws a symbolic version of a logarithmic axis. */
  private void drawLogarithmicAxis(Canvas c, TickLayout context) {
    RectF scaleRect=getChart().getWindowRect();
    
    RectF plot = getChart().getPlotAreaRect();
    getStripPaint();
    Paint majorPaint = getMajorLinePaint(), minorPaint = getMinorLinePaint(),
        labelPaint = getLabelPaint();
    LabelFormatter formatter = (getLabelFormatter() != null) ? getLabelFormatter() : scale;

    // Define axis labels

    Rect bounds = new Rect();
    for (int k = context.firstIndex; k < context.lastIndex; k++) {
      // Major ticks fall at powers of ten; with interval 1, k = 2 gives 100.
      float rv = (float) Math.pow(10, context.interval * k);
      float sv = toPixel(rv, scaleRect, plot);

      // Axis
      if (majorPaint != null)
        c.drawLine(plot.left, sv, plot.right, sv, majorPaint);

      // Gridlines
      for (int m = 0; m < context.gridDivisions; m++) {
        // Sub-ticks step by a tenth of the next decade: rv 10 with 9 divisions gives 10, 20 … 90.
        float gv = m * (10 * rv) / context.gridDivisions + rv;
        sv = toPixel(gv, scaleRect, plot);

        if (labelPaint != null) {
          String text = formatter.format(this, gv, context.labelDigits);
          labelPaint.getTextBounds(text, 0, text.length(), bounds);

          float oy = .5f * bounds.height();
          c.drawText(text, .5f + plot.left, oy + sv, labelPaint);
        }

        // m = 0 repeats the major tick, so only later steps get a minor line, while every step
        // gets a label.
        if (m > 0)
          if (minorPaint != null)
            c.drawLine(plot.left, sv, plot.right, sv, minorPaint);
      }
    }
  }

  private void drawExponentialAxis(Canvas c, TickLayout context) {
  }
}
