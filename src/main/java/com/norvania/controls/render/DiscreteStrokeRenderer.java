/*
 * Draws a discrete-mode series as a line built by buildLinePaths, with an optional trendline.
 * Animation goes through updateAreaPaths. hitTest returns -1 for every location.
 */
package com.norvania.controls.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;

public final class DiscreteStrokeRenderer extends RendererBase {
    @Override
    public int hitTest(PointF location) {
        return -1;
    }

    @Override
    public CategoryMode getScaleMode() {
        return CategoryMode.DISCRETE;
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

        // Line paths are rebuilt only when pathsValid is false; only outlinePath is drawn below.
        if (!pathsValid)
            buildLinePaths(fillPath, outlinePath, path);
        
        // The fill paint strokes the line, so the line takes the series fill color.
        Paint outline = getFillPaint();
        // When hasJump is set, the style is FILL_AND_STROKE; otherwise it is a plain stroke.
        if (path.hasJump) {
            outline.setStyle(Style.FILL_AND_STROKE);
            canvas.drawPath(outlinePath, outline);
        } else {
            outline.setStyle(Style.STROKE);
            canvas.drawPath(outlinePath, outline);
        }

        if (getTrendlineType() != TrendlineType.NONE) {
            // The trendline is rebuilt lazily through trendlineValid and skipped when there is no
            // trendline paint.
            if (!trendlineValid)
                buildTrendlinePath(trendlinePath, path);

            Paint trenndline = getTrendlinePaint();
            if (trenndline != null)
                canvas.drawPath(trendlinePath, trenndline);
        }
    }
}
