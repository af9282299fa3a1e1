/*
 * Draws a numeric-mode series as a filled area with an outline and an optional trendline, taken
 * from the current BaselinePath. Animation goes through updateAreaPaths. hitTest reads both axes
 * but returns -1 in every case.
 */
package com.norvania.controls.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.AlignedElement;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;

public final class NumericAreaRenderer extends RendererBase {

    @Override
    public int hitTest(PointF location) {
        // Returns -1 at once when either axis is missing.
        AlignedElement x = getCategoryAxis();
        AlignedElement y = getValueAxis();
        if (x == null || y == null)
            return -1;

        // Both conversions use the chart's current window and plot rectangles.
        x.fromPixel(location.x, getChart().getWindowRect(), getChart().getPlotAreaRect());
        y.fromPixel(location.y, getChart().getWindowRect(), getChart().getPlotAreaRect());

        return -1;
    }

    @Override
    public CategoryMode getScaleMode() {
        return CategoryMode.NUMERIC;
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

        // Area paths are rebuilt only while pathsValid is false; otherwise the existing fill and
        // outline are reused.
        if (!pathsValid)
            buildAreaPaths(fillPath, outlinePath, path);

        Paint fill = getFillPaint();
        fill.setStyle(Style.FILL);
        canvas.drawPath(fillPath, fill);
        
        Paint outline = getOutlinePaint();
        // When hasJump is set, the outline is drawn at alpha 128 with FILL_AND_STROKE; otherwise
        // it is opaque and stroked.
        outline.setAlpha(path.hasJump ? 128 : 255);
        outline.setStyle(path.hasJump ? Style.FILL_AND_STROKE : Style.STROKE);
        canvas.drawPath(outlinePath, outline);
            
        if (getTrendlineType() != TrendlineType.NONE) {
            // The trendline is built lazily when trendlineValid is false and drawn only if a
            // trendline paint exists.
            if (!trendlineValid)
                buildTrendlinePath(trendlinePath, path);
            
            Paint trenndline = getTrendlinePaint();
            if (trenndline != null)
                canvas.drawPath(trendlinePath, trenndline);
        }
    }

}
