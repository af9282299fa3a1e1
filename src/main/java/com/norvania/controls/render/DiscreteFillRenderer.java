/*
 * Draws a discrete-mode series from range paths: a filled shape, an outline and an optional
 * trendline. Animation goes through updateAreaPaths. hitTest returns -1 for every location.
 */
package com.norvania.controls.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;

public final class DiscreteFillRenderer extends RendererBase {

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

        // Range paths are rebuilt only while pathsValid is false; otherwise the existing paths are
        // reused.
        if (!pathsValid)
            buildRangePaths(fillPath, outlinePath, path);

        Paint fill = getFillPaint();
        fill.setStyle(Style.FILL);
        canvas.drawPath(fillPath, fill);

        Paint outline = getOutlinePaint();
        // When hasJump is set, the outline switches to alpha 128 and FILL_AND_STROKE; otherwise it
        // is opaque and stroked only.
        outline.setAlpha(path.hasJump ? 128 : 255);
        outline.setStyle(path.hasJump ? Style.FILL_AND_STROKE : Style.STROKE);
        canvas.drawPath(outlinePath, outline);

        if (getTrendlineType() != TrendlineType.NONE) {
            // The trendline is rebuilt lazily through trendlineValid and drawn only when a
            // trendline paint exists.
            if (!trendlineValid)
                buildTrendlinePath(trendlinePath, path);

            Paint trenndline = getTrendlinePaint();
            if (trenndline != null)
                canvas.drawPath(trendlinePath, trenndline);
        }
    }

}
