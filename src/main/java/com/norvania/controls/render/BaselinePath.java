/*
 * Path state for the fast renderers: the inherited point triplets plus a flat baseValues array of
 * pairs. It has zero duration and empty value and offset hooks. interpolate first runs the
 * inherited triplet blend, then blends baseValues pair by pair in the same way. Surplus pairs of
 * the longer array are blended against the last pair of the shorter one.
 */
package com.norvania.controls.render;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.category.AnimatablePath;

/**
 * Storage for the batch values for rendering fast paths.
 */
final class BaselinePath extends AnimatablePath {

    public float[]    baseValues;

    /**
     * Both arrays start empty, so the first interpolate sizes them.
     */
    BaselinePath() {
        points = new float[0];
        baseValues = new float[0];
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void setValues(int h1, int h2) {
    }

    @Override
    public void setOffset(int h1, int h2) {
    }

    @Override
    public void interpolate(AnimationTarget f, AnimationTarget t, float tm) {
        super.interpolate(f, t, tm);

        BaselinePath from = (BaselinePath)f;
        BaselinePath to = (BaselinePath)t;
        float fm = 1 - tm;
        
        if (baseValues.length != Math.max(from.baseValues.length, to.baseValues.length))
            baseValues = new float[Math.max(from.baseValues.length, to.baseValues.length)];

        // Steps by pairs and reads i+1, so the length is expected to be even.
        for(int i=0, l=Math.min(from.baseValues.length, to.baseValues.length); i<l; i+=2) {
            baseValues[i + 0] = from.baseValues[i + 0] * fm + to.baseValues[i + 0] * tm;
            baseValues[i + 1] = from.baseValues[i + 1] * fm + to.baseValues[i + 1] * tm;
        }

        if (to.baseValues.length > from.baseValues.length) {
            // The source weight is applied once here. For example, a last source pair of (4, 6)
            // with fm=0.5 gives y1=2 and y2=3, and each new target pair adds its own value times
            // tm.
            float y1 = (from.baseValues.length > 0 ? from.baseValues[from.baseValues.length - 2] : 0) * fm;
            float y2 = (from.baseValues.length > 0 ? from.baseValues[from.baseValues.length - 1] : 0) * fm;

            for(int i=from.baseValues.length; i<to.baseValues.length; i+=2) {
                baseValues[i + 0] = y1 + to.baseValues[i + 0] * tm;
                baseValues[i + 1] = y2 + to.baseValues[i + 1] * tm;
            }
        }

        // The source is longer, so its surplus pairs fade toward the target's last pair.
        if (from.baseValues.length > to.baseValues.length) {
            float y1 = (to.baseValues.length > 0 ? to.baseValues[to.baseValues.length - 2] : 0) * tm;
            float y2 = (to.baseValues.length > 0 ? to.baseValues[to.baseValues.length - 1] : 0) * tm;

            for(int i=to.baseValues.length; i<from.baseValues.length; i+=2) {
                baseValues[i + 0] = y1 + from.baseValues[i + 0] * fm;
                baseValues[i + 1] = y2 + from.baseValues[i + 1] * fm;
            }
        }
    }

}
