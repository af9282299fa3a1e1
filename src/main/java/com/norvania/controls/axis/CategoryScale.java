/*
 * Draws a category axis. updateLayout fills an AxisExtent from the chart's window and plot-area
 * rectangles with a minimum spacing of 128. draw reads the extent held in tickLayout to paint
 * alternating stripes and major and minor vertical lines clipped to the plot area, then labels
 * clipped to the axis bounds. The rectangle-based overrides pass on only the left and right edges
 * to the base class's scalar helpers, so the axis measures along x.
 */
package com.norvania.controls.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.DataChart;
import com.norvania.controls.category.CategoryMode;

/**
 * A category axis that draws stripes, grid lines and labels for its categories.
 */
public final class CategoryScale extends CategoryAxisBase {
	
  @Override
  public float getCrossingValue() {
    // No explicit crossing value is set. The actual crossing falls back to the actual minimum,
    // which updateRange sets to 0.
    return Float.NaN;
  };

  @Override
  public float getActualCrossingValue() {
    return getActualMinimum();
  };

  @Override
  public float getCategoryWidth(RectF windowRect, RectF plotAreaRect) {
    return categoryWidth(windowRect.left, windowRect.right, plotAreaRect.left, plotAreaRect.right);
  }

  @Override
  public float getBarWidth(RectF windowRect, RectF plotAreaRect) {
    return barWidth(windowRect.left, windowRect.right, plotAreaRect.left, plotAreaRect.right);
  }


  @Override
  public float getBarOffset(int series, RectF windowRect, RectF plotAreaRect) {
    return barOffset(series, windowRect.left, windowRect.right, plotAreaRect.left, plotAreaRect.right);
  }


  /**
   * Hands a category index to pixelToValue, which divides it by the last category (the count in
   * DISCRETE mode, otherwise count - 1) and maps that fraction from the window to the plot area.
   * For example, with 4 DISCRETE categories, index 2, window 0..1 and plot area 0..400, 2 / 4 =
   * 0.5 and the result is 200.
   */
  @Override
  public float toPixel(float pixel, RectF windowRect, RectF plotAreaRect) {
    return pixelToValue(pixel, windowRect.left, windowRect.right, plotAreaRect.left, plotAreaRect.right);
  }

  @Override
  public float fromPixel(float value, RectF windowRect, RectF plotAreaRect) {
    // Runs the reverse mapping and scales back by the same last-category count.
    return valueToPixel(value, windowRect.left, windowRect.right, plotAreaRect.left, plotAreaRect.right);
  }

  @Override
  protected void updateLayout(AnimationTarget t) {
    DataChart chart = getChart();
    RectF window = chart.getWindowRect();
    RectF plotArea = chart.getPlotAreaRect();
    // Categories narrower than 128 are grouped so that the interval times the category width
    // reaches at least 128.
    computeExtent((AxisExtent)t, 128, window.left, window.right, plotArea.left, plotArea.right);
  }

  @Override
  public void draw(Canvas canvas) {
    // Any visibility other than 0 skips drawing entirely.
    if (getVisibility() != 0) return;
    AxisExtent e = (AxisExtent)tickLayout;
    // An empty source leaves the interval at 0, so nothing is drawn.
    if (e.interval <= 0) return;
    DataChart chart = getChart();
    RectF window = chart.getWindowRect();
    RectF plotArea = chart.getPlotAreaRect();
    Paint stripes = getStripPaint();
    Paint majorLinesPaint = getMajorLinePaint();
    Paint minorLinesPaint = getMinorLinePaint();
    if (stripes != null || majorLinesPaint != null || minorLinesPaint != null) {
      canvas.save();
      // The clip keeps stripes and lines inside the plot area; restore at the end of the block
      // undoes it.
      canvas.clipRect(plotArea.left, plotArea.top, plotArea.right, plotArea.bottom);
      for (int i = e.firstIndex; i <= e.lastIndex; i++) {
        float mainLinePosition = toPixel(i * (int)e.interval, window, plotArea);
        // Stripes fill every other band, from each even grid index to the next major line.
        if (stripes != null && ((i & 1) == 0)) {
          float bandEnd = toPixel((i + 1) * (int)e.interval, window, plotArea);
          canvas.drawRect(mainLinePosition, plotArea.top, bandEnd, plotArea.bottom, stripes);
        }
        if (majorLinesPaint != null) {
          canvas.drawLine(mainLinePosition, plotArea.bottom, mainLinePosition, plotArea.top, majorLinesPaint);
        }
        if (minorLinesPaint != null && e.subdivisions > 0) {
          // With one category per line, in DISCRETE mode subdivisions holds the group count, so
          // one minor line is drawn at each series' bar offset.
          if (e.interval == 1) {
            for (int j = 0; j < e.subdivisions; j++) {
              float minorLinePosition = toPixel(i * e.interval, window, plotArea) + getBarOffset(j, window, plotArea);
              canvas.drawLine(minorLinePosition, plotArea.bottom, minorLinePosition, plotArea.top, minorLinesPaint);
            }
          }
          else {
            // Otherwise the interval is split evenly, and j starts at 1 so the major line is not
            // drawn again. For example, interval 6 with 3 subdivisions puts minor lines at +2 and
            // +4.
            float step = e.interval / (float) e.subdivisions;
            for (int j = 1; j < e.subdivisions; j++) {
              float minorLinePosition = toPixel(i * e.interval + j * step, window, plotArea);
              canvas.drawLine(minorLinePosition, plotArea.bottom, minorLinePosition, plotArea.top, minorLinesPaint);
            }
          }
        }
      }
      canvas.restore();
    }
    Paint labelsPaint = getLabelPaint();
    if (labelsPaint != null) {
      LabelFormatter formatter = getLabelFormatter();
      float offset = 0;
      if (getActualCategoryMode() == CategoryMode.DISCRETE) {
        // Shifts DISCRETE labels by half a category so they sit mid-category rather than on the
        // line.
        offset = getCategoryWidth(window, plotArea) * 0.5f;
      }
      Rect rect = new Rect ();
      canvas.save ();
      canvas.clipRect (bounds.left, bounds.top, bounds.right, bounds.bottom);
      for (int i = e.firstIndex; i <= e.lastIndex; i++) {
        int index = i * (int)e.interval;
        float position = toPixel(index, window, plotArea) + offset;
        // firstIndex and lastIndex come from floor and ceil, so an index can fall outside the data
        // and is skipped.
        if (index >= 0 && index < dataSource.size ()) {
          Object obj = dataSource.get(index);
          String label;
          if (formatter != null) {
            label = formatter.format (this, obj);
          } else {
            label = obj.toString ();
          }
          if (label != null) {
            labelsPaint.getTextBounds (label, 0, label.length (), rect);
            // Subtracting half the measured text width centres the label, with its baseline on the
            // bottom of the axis bounds.
            canvas.drawText(label, position - rect.width() * 0.5f, bounds.bottom, labelsPaint);
          }
        }
      }
      canvas.restore ();
    }
  }

}
