/*
 * Holds an animatable path as a flat array of (x, y1, y2) triplets, plus a stride and a start and
 * end index, and blends two such paths into this one. interpolate takes the range fields from the
 * target path unchanged. It then blends the triplets both arrays share by the weight tm, and pairs
 * each surplus triplet of the longer array with the last triplet of the shorter one, or with zeros
 * when that array is empty. Subclasses supply the duration, values and offset hooks.
 */
package com.norvania.controls.category;

import com.norvania.animation.AnimationTarget;

public abstract class AnimatablePath implements AnimationTarget {
    
    /**
     * Flat triplets (x, y1, y2). The loops step by 3 and read i+2, so the length is expected to be
     * a multiple of 3.
     */
    public float[]    points;
    public int        interpolatedValue;
    public int        endIndex;
    public float      stride;
    /**
     * Set when any blended triplet has y1 and y2 more than 2 apart. interpolate only ORs into it
     * and never clears it.
     */
    public boolean hasJump = false;

    /**
     * Weighted sum that treats NaN inputs as 0. For example, ft=NaN, tt=8, fm=0.5, tm=0.5 gives 4.
     */
    private float interpolateValue(float ft, float fm, float tt, float tm) {
        if (Float.isNaN(ft)) 
            ft = 0;
        if (Float.isNaN(tt))
            tt = 0;
        
        return (ft * fm) + (tt * tm);
    }

    @Override
    public void interpolate(AnimationTarget f, AnimationTarget t, float tm) {
        AnimatablePath from = (AnimatablePath)f;
        AnimatablePath to = (AnimatablePath)t;
        // Complementary weight: tm=0 yields the source values and tm=1 the target values. For
        // example, tm=0.25 with x from 10 to 20 gives 12.5.
        float fm = 1 - tm;
        
        // These fields are copied from the target, not blended, so every frame uses the target's
        // range.
        interpolatedValue = to.interpolatedValue;
        endIndex = to.endIndex;
        stride = to.stride;
        // Reallocates only when the size changes, so the same array is reused across frames of
        // equal length.
        if (points.length != Math.max(from.points.length, to.points.length))
            points = new float[Math.max(from.points.length, to.points.length)];
        
        int fc = from.points.length;
        int tc = to.points.length;
        for(int i=0, l=Math.min(fc, tc); i<l; i+=3) {
            points[i + 0] = interpolateValue(from.points[i + 0], fm, to.points[i + 0], tm);
            points[i + 1] = interpolateValue(from.points[i + 1], fm, to.points[i + 1], tm);                          
            points[i + 2] = interpolateValue(from.points[i + 2], fm, to.points[i + 2], tm);
            hasJump |= Math.abs(points[i + 1] - points[i + 2]) > 2;
        }
        
        // The target has more triplets, so the new ones grow out of the source's last triplet. For
        // example, last source x=5, target x=9, tm=0.5 gives 7.
        if (tc > fc) {
            float x = fc > 0 ? from.points[fc - 3] : 0;
            float y1 = fc > 0 ? from.points[fc - 2] : 0;
            float y2 = fc > 0 ? from.points[fc - 1] : 0;

            for(int i=fc; i<tc; i+=3) {
                points[i + 0] = interpolateValue(x, fm, to.points[i + 0], tm);
                points[i + 1] = interpolateValue(y1, fm, to.points[i + 1], tm);                          
                points[i + 2] = interpolateValue(y2, fm, to.points[i + 2], tm);
                hasJump |= Math.abs(points[i + 1] - points[i + 2]) > 2;
            }
        }

        // The source has more triplets, so the surplus ones shrink toward the target's last
        // triplet and reach it at tm=1.
        if (fc > tc) {
            float x = tc > 0 ? to.points[tc - 3] : 0;
            float y1 = tc > 0 ? to.points[tc - 2] : 0;
            float y2 = tc > 0 ? to.points[tc - 1] : 0;

            for(int i=tc; i<fc; i+=3) {
                points[i + 0] = interpolateValue(from.points[i + 0], fm, x, tm);
                points[i + 1] = interpolateValue(from.points[i + 1], fm, y1, tm);                          
                points[i + 2] = interpolateValue(from.points[i + 2], fm, y2, tm);
                hasJump |= Math.abs(points[i + 1] - points[i + 2]) > 2;
            }
        }
    }

    @Override
    public abstract int getDuration();

    @Override
    public abstract void setValues(int h1, int h2);

    @Override
    public abstract void setOffset(int h1, int h2);

}
