/*
 * Draws a spread-mode series either as bars or as an area. Each draw clears all three paths and
 * returns early when there are no points. When stride is above 1, the area path is drawn with both
 * paints. Otherwise, each triplet becomes a bar from its y1 to the baseline, skipped when it lies
 * entirely outside the plot vertically. The trendline is rebuilt on every draw.
 */
package com.norvania.controls.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;

public final class SpreadBarRenderer extends RendererBase {

    @Override
    public int hitTest(PointF location) {
        return -1;
    }

    @Override
    public CategoryMode getScaleMode() {
        return CategoryMode.SPREAD;
    }
    
    @Override
    public void interpolate(AnimationTarget f, AnimationTarget t) {
        final BaselinePath from = (BaselinePath)f;
        final BaselinePath to = (BaselinePath)t;

        updateAreaPaths(from, to);
    }

    @Override
    public void draw(Canvas canvas) {
        final BaselinePath path = (BaselinePath)currentState;

        // The paths are cleared on every call, so pathsValid plays no part in this renderer.
        fillPath.rewind();
        outlinePath.rewind();
        trendlinePath.rewind();

        if (path.points.length <= 0)
            return;

        Paint fill = getFillPaint();
        Paint outline = getOutlinePaint();

        // When stride exceeds 1, the area path is filled and then drawn again with the outline
        // paint in FILL_AND_STROKE; either paint may be null and is then skipped.
        if (path.stride > 1) {
            buildAreaPaths(fillPath, outlinePath, path);

            if (fill != null) {
                fill.setStyle(Style.FILL);
                canvas.drawPath(fillPath, fill);
            }
            if (outline != null) {
                outline.setStyle(Style.FILL_AND_STROKE);
                canvas.drawPath(fillPath, outline);
            }
        } else {
            if (fill != null || outline != null) {
                RectF plotArea = getChart().getPlotAreaRect();
                RectF area = getChart().getWindowRect();
                float barWidth = getCategoryAxis().getBarWidth(area, plotArea);
                // One bar per triplet; any leftover elements beyond a multiple of 3 are ignored.
                int count = path.points.length / 3;

                float baseValue = getBaselineY();

                if (fill != null)
                    fill.setStyle(Style.FILL);
                if (outline != null)
                    outline.setStyle(Style.STROKE);

                for(int i=0; i<count; i++) {
                    final float x = path.points[i * 3 + 0]; 
                    final float y1 = path.points[i * 3 + 1];
                    // Orders the two ends so bars on either side of the baseline work. For
                    // example, y1=50 and baseline 200 give t=50 and b=200.
                    float t = Math.min(y1, baseValue); 
                    float b = Math.max(y1, baseValue);
                    
                    // Bars entirely above or below the plot are skipped. Visible ones are clamped
                    // to 5 px beyond the plot edges, so plot top 20 and t=-300 give t=15.
                    if (b > plotArea.top && t < plotArea.bottom) {
                        t = Math.max(plotArea.top - 5, t); 
                        b = Math.min(plotArea.bottom + 5, b);
                        if (fill != null)
                            canvas.drawRect(x - barWidth * 0.5f, t, x + barWidth * 0.5f, b, fill);
                        if (outline != null)
                            canvas.drawRect(x - barWidth * 0.5f, t, x + barWidth * 0.5f, b, outline);
                    }
                }
            }
        }
        
        if (getTrendlineType() != TrendlineType.NONE) {
            // Rebuilt on every draw regardless of trendlineValid, and stroked with the style
            // forced to STROKE.
            buildTrendlinePath(trendlinePath, path);
            
            Paint trenndline = getTrendlinePaint();
            if (trenndline != null) {
                trenndline.setStyle(Style.STROKE);
                canvas.drawPath(trendlinePath, trenndline);
            }
        }
    }

}
