/*
 * Converts a float series into pixel geometry for a category chart and builds Android paths from
 * it. The series is the one named by the value member. Update methods either reduce it to min/max
 * buckets or sample Hermite curves between indices, and write triples of x, min pixel and max
 * pixel into the target BaselinePath state. They also fill that state's trendline pairs. The build
 * methods then turn target.points and baseValues into fill, line and trendline paths, so they need
 * an update to have filled the target first. Data and property changes clear the cached tangents
 * and the trendline flag and request redraws.
 */
package com.norvania.controls.render;

import android.graphics.Path;
import android.graphics.RectF;

import com.norvania.animation.AnimationTarget;
import com.norvania.controls.AlignedElement;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.axis.AxisScale;
import com.norvania.controls.axis.CategoryScale;
import com.norvania.controls.axis.ScaleType;
import com.norvania.controls.category.CategoryAxis;
import com.norvania.data.DataSource;
import com.norvania.data.FloatSeries;
import com.norvania.fit.HermiteSpline;
import com.norvania.fit.MathUtil;
import com.norvania.fit.Regression;
import com.norvania.scale.ColorScale;

import java.util.Iterator;

/**
 * Extends the category axis element. The update and build methods are protected, and none of them
 * is called from the lifecycle overrides here, so running an update before a build is left to the
 * caller.
 */
public abstract class RendererBase extends CategoryAxis {
    private String valueMember;
    /**
     * Holds one Hermite tangent per series entry, reused across frames. They are rebuilt in
     * fillInterpolated only when tangentsValid is false, which onDataChanged sets.
     */
    private float[] tangents;
    private boolean tangentsValid = false;
    protected FloatSeries series;
    protected boolean dirty = false;
    protected boolean trendlineValid = false;
    protected boolean pathsValid = false;
    /**
     * Every build method rewinds the Path it is given before refilling it, so these objects are
     * reused frame after frame.
     */
    protected Path fillPath = new Path();
    protected Path outlinePath = new Path();
    protected Path areaPath = new Path();
    protected Path trendlinePath = new Path();

    /**
     * onPropertyChanged compares this key by reference, so its handler matches when this exact
     * constant is passed, as setValueMember does.
     */
    protected static final String VALUE_MEMBER_PROP = "ValueMember";

    /**
     * A change event fires whenever the reference differs; onPropertyChanged then drops the old
     * series from the data model and looks up the new one.
     */
    public void setValueMember(String value) {
        if (value != valueMember) {
            String oldValue = valueMember;
            valueMember = value;
            onPropertyChanged(VALUE_MEMBER_PROP, oldValue, value);
        }
    }

    public String getValueMember() {
        return valueMember;
    }

    @Override
    public float[] getExtent(ColorScale scale) {
        // Only the value axis gets an extent, the series' min and max. Other scales, or a renderer
        // with no series yet, get null.
        return (scale == getValueAxis() && series != null) ? new float[] { series.min(), series.max() } : null;
    }

    @Override
    protected void onDataChanged(DataSource.ChangeEvent evt) {

        // The value axis is invalidated first, since getExtent now reports the changed series' min
        // and max.
        if (getValueAxis() != null) {
            getValueAxis().invalidate();
        }

        // Cached tangents and the trendline are marked stale for any change kind. Only kinds 0 to
        // 3 request a redraw; any other kind just clears these flags.
        tangentsValid = false;
        trendlineValid = false;
        switch (evt.getKind()) {
            case 0:
                requestRedraw(true);
                break;
            case 1:
                requestRedraw(true);
                break;
            case 2:
                requestRedraw(true);
                break;
            case 3:
                requestRedraw(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPropertyChanged(String member, Object oldValue, Object newValue) {
        super.onPropertyChanged(member, oldValue, newValue);

        // The old series is removed from the data model before the new one is fetched. A null
        // member leaves series null, so getExtent returns null and the update methods skip their
        // work.
        if (member == VALUE_MEMBER_PROP) {
            if (series != null) {
                dataModel.removeSeries(series);
                series = null;
            }

            if (newValue != null) {
                series = dataModel.getSeries((String) newValue);
            }
            requestRedraw(true);
        } else if (member == "trendlineType") {
            trendlineValid = false;
            requestRedraw(true);
        }
    }

    @Override
    public void setRunning(boolean value) {
        super.setRunning(value);
        // A change of running state marks the built paths stale, so they are rebuilt from the
        // current animation state.
        pathsValid = false;
    }

    @Override
    public void setProgress(float value, boolean immediate) {
        // The flag is cleared before the base call, so the paths already count as stale while
        // super applies the new progress.
        pathsValid = false;
        super.setProgress(value, immediate);
    }

    @Override
    protected AnimationTarget createState() {
        // Animation states are BaselinePath instances; the update and build methods cast their
        // AnimationTarget arguments to it.
        return new BaselinePath();
    }

    /**
     * Area charts always use buckets, whatever the stride, and then recompute the trendline. The
     * origin state is passed along, but only the target is written.
     */
    protected void updateAreaPaths(AnimationTarget origin, AnimationTarget target) {
        BaselinePath o = (BaselinePath) origin;
        BaselinePath t = (BaselinePath) target;

        //the target state is tested: old rendering data is kept until the target is ready.
        if (series != null && getExtent(t)) {
            fillBuckets(o, t);
            computeTrendline(o, t);
        }
    }

    protected void updateStepPaths(AnimationTarget origin, AnimationTarget target) {
        BaselinePath o = (BaselinePath) origin;
        BaselinePath t = (BaselinePath) target;

        //the target state is tested: old rendering data is kept until the target is ready.
        if (series != null && getExtent(t)) {
            // A stride above 1 means more than one data index per category step, so values are
            // reduced to min/max buckets. At 1 or below, each index is its own point and Hermite
            // curves are sampled between them.
            if (t.stride > 1f) {
                fillBuckets(o, t);
            } else {
                fillInterpolated(o, t);
            }

            computeTrendline(o, t);
        }
    }

    protected void computeTrendline(AnimationTarget o, AnimationTarget t) {
        BaselinePath m = (BaselinePath) t;

        // With no trendline the values are emptied, which buildTrendlinePath turns into an empty
        // path.
        if (getTrendlineType() == TrendlineType.NONE) {
            m.baseValues = new float[0];
            return;
        }

        RectF windowBounds = getChart().getWindowRect();
        RectF bounds = getChart().getPlotAreaRect();

        CategoryScale group = getCategoryAxis();
        AxisScale scale = getValueAxis();
        double[] y = null;

        // from and to are data indices: the target's interpolatedValue and endIndex times the
        // stride. Left is floored and right ceiled, then both are shifted by the bar offset like
        // the data points. Example: stride 2, interpolatedValue 3 and endIndex 10 give from 6 and
        // to 20.
        float anchor = group.getBarOffset(getGroup(), windowBounds, bounds);
        float from = m.interpolatedValue * m.stride;
        float left = (float) Math.floor(group.toPixel(from, windowBounds, bounds)) + anchor;
        float to = m.endIndex * m.stride;
        float right = anchor + (float) Math.ceil(group.toPixel(to, windowBounds, bounds));

        if (getTrendlineType() == TrendlineType.LINEARFIT && scale.getScaleType() == ScaleType.LINEAR) {
            // Regression inputs are offset by 1, so data index 0 is evaluated at x = 1; the loop
            // below uses the same offset.
            y = series.getValueArray();

            //a linear fit on a linear axis is a single line segment,
            //between the values at the beginning and at the end of the visible range.
            float y0 = (float) Regression.evaluateLinear(y, 1f + from);
            float y1 = (float) Regression.evaluateLinear(y, 1f + to);

            // The four values are left x, the fit's pixel at from, right x, and the fit's pixel at
            // to. The array is reused when it already has that length.
            if (m.baseValues.length != 4) {
                m.baseValues = new float[4];
            }

            m.baseValues[0] = left;
            m.baseValues[1] = scale.toPixel(y0, windowBounds, bounds);
            m.baseValues[2] = right;
            m.baseValues[3] = scale.toPixel(y1, windowBounds, bounds);
        } else {
            switch (getTrendlineType()) {
                case LINEARFIT:
                    y = series.getValueArray();
                    break;
                case LOGARITHMICFIT:
                    y = series.getRankArray();
                    break;
                case EXPONENTIALFIT:
                    y = series.getNormalizedArray();
                    break;
                case POWERLAWFIT:
                    y = series.getLogArray();
                    break;
                case QUADRATICFIT:
                    y = series.getIndexArray();
                    break;
                case CUBICFIT:
                    y = series.getDeltaArray();
                    break;
                case QUARTICFIT:
                    y = series.getSquareArray();
                    break;
                case QUINTICFIT:
                    y = series.getCumulativeArray();
                    break;
            }

            //one trendline segment per resolution step
            int segments = (int) Math.ceil((right - left) / getChart().getResolution());
            // Example: left 10, right 110 and resolution 2 give 50 segments, so 100 values as x/y
            // pairs. The array is reallocated only when that count changes.
            if (m.baseValues.length != segments * 2) {
                m.baseValues = new float[segments * 2];
            }

            for (int j = 0; j < segments; j++) {
                // frac runs from 0 at j = 0 to exactly 1 at j = segments - 1, so the first and
                // last pairs land on left and right. With 50 segments, j = 25 gives frac 25/49,
                // about 0.51; tt moves linearly from 1 + from to 1 + to as x moves from left to
                // right.
                float frac = (float) j / (float) (segments - 1);
                float tt = 1f + (1f - frac) * from + to * frac;
                float x = (1f - frac) * left + frac * right;
                float unscaled = Float.NaN;
                switch (getTrendlineType()) {
                    case LINEARFIT:
                        unscaled = (float) Regression.evaluateLinear(y, tt);
                        break;
                    case LOGARITHMICFIT:
                        unscaled = (float) Regression.evaluateLog(y, tt);
                        break;
                    case EXPONENTIALFIT:
                        unscaled = (float) Regression.evaluateExponential(y, tt);
                        break;
                    case POWERLAWFIT:
                        unscaled = (float) Regression.evaluatePower(y, tt);
                        break;
                    case QUADRATICFIT:
                    case CUBICFIT:
                    case QUARTICFIT:
                    case QUINTICFIT:
                        unscaled = (float) Regression.evaluatePolynomial(y, tt);
                        break;
                }

                m.baseValues[j * 2 + 0] = x;
                m.baseValues[j * 2 + 1] = scale.toPixel(unscaled, windowBounds, bounds);
            }
        }
    }

    private void fillBuckets(BaselinePath o, BaselinePath t) {
        RectF windowBounds = getChart().getWindowRect();
        RectF bounds = getChart().getPlotAreaRect();
        float resolution = getChart().getResolution();

        CategoryScale group = getCategoryAxis();
        float anchor = group.getBarOffset(getGroup(), windowBounds, bounds);
        AlignedElement scale = getValueAxis();
        int N = series.size();
        // sparse is true when the valid count differs from the size, and only then are NaN values
        // skipped; otherwise every value read enters min and max.
        boolean sparse = series.size() != series.countValid();
        // Buckets run from category index leftIndex to rightIndex inclusive, with rightIndex
        // capped at ceil(N / stride). Example: N 10 and stride 2.5 give a cap of 4, so 5 buckets
        // from index 0; the last one starts at N and stays empty.
        int leftIndex = Math.max(t.interpolatedValue, 0);
        int rightIndex = Math.min(t.endIndex, (int) Math.ceil(N / t.stride));
        int count = rightIndex - leftIndex + 1;
        float[] data;
        // Each bucket takes three floats: x, the pixel of its min and the pixel of its max. The
        // target's array is reused when the count matches.
        if (t.points == null || t.points.length != count * 3) {
            data = new float[count * 3];
        } else {
            data = t.points;
        }

        boolean jump = false;
        // Bucket i covers data indices [last, next), where next is (leftIndex + i + 1) * stride
        // truncated and capped at N. With stride 2.5 from index 0, the first buckets cover 0 to 1
        // and 2 to 4. The iterator starts at last and advances once per covered index, so the
        // buckets must stay contiguous.
        int last = (int) (leftIndex * t.stride);
        Iterator s = series.listIterator(last);
        for (int i = 0; i < count; i++) {
            int next = Math.min((int) ((leftIndex + i + 1) * t.stride), N);
            float max = Float.NaN, min = Float.NaN;
            float value;
            boolean first = true;

            for (int j = last; j < next; j++) {
                value = (Float) s.next();
                if (!sparse || !Float.isNaN(value)) {
                    if (first) {
                        min = max = value;
                        first = false;
                    } else if (value < min) {
                        min = value;
                    } else if (value > max) {
                        max = value;
                    }
                }
            }

            //the bucket is placed at its first index
            data[i * 3 + 0] = anchor + group.toPixel(last, windowBounds, bounds);

            // A bucket with no counted value gets NaN in both slots, which the path builders treat
            // as a gap.
            if (first) {
                data[i * 3 + 1] = data[i * 3 + 2] = Float.NaN;
            } else {
                data[i * 3 + 1] = scale.toPixel(min, windowBounds, bounds);
                if (min != max) {
                    data[i * 3 + 2] = scale.toPixel(max, windowBounds, bounds);
                    // jump marks any bucket whose min and max pixels are more than two resolution
                    // steps apart. The path builders then draw the whole target as a min/max
                    // envelope instead of steps.
                    jump = jump || Math.abs(data[i * 3 + 1] - data[i * 3 + 2]) > 2f * resolution;
                } else {
                    data[i * 3 + 2] = data[i * 3 + 1];
                }
            }

            last = next;
        }

        t.hasJump = jump;
        t.points = data;
    }

    private void fillInterpolated(BaselinePath o, BaselinePath t) {
        boolean sparse = series.countValid() != series.size();
        if (!tangentsValid) {
            // Tangents are computed for the whole series, not just the visible part, so scrolling
            // reuses them until the next data change.
            if (tangents == null || tangents.length != series.size()) {
                tangents = new float[series.size()];
            }

            tangents = HermiteSpline.computeTangents(tangents, series, 0f, sparse);
            tangentsValid = true;
        }

        AlignedElement scale = getValueAxis();
        CategoryScale group = getCategoryAxis();
        RectF windowBounds = getChart().getWindowRect();
        RectF bounds = getChart().getPlotAreaRect();
        float resolution = getChart().getResolution();
        float anchor = group.getBarOffset(getGroup(), windowBounds, bounds);

        int leftIndex = Math.max(t.interpolatedValue, 0);
        int rightIndex = Math.min(t.endIndex, series.size() - 1);
        int count = rightIndex - leftIndex + 1;
        // Every interval between two indices gets the same number of segments, sized to give about
        // one sample per resolution step across the plot width. Example: width 399 (plus 1 is
        // 400), resolution 1 and count 11 give ceil(400 / 11) = 37 segments, so (11 - 1) * 37 + 1
        // = 371 points, or 1113 floats.
        int segments = (int) Math.ceil((bounds.right - bounds.left + 1f) / (resolution * count));
        int length = (count - 1) * segments + 1;
        int idx = 0;
        Iterator s = series.listIterator(leftIndex);
        float y0, y1 = 0f, m0, m1 = 0f;
        float x0, x1;
        float[] data;
        if (t.points == null || t.points.length != length * 3) {
            data = new float[length * 3];
        } else {
            data = t.points;
        }

        // The first index seeds x1, y1 and m1. Each loop pass shifts them into x0, y0 and m0, so
        // the iterator and the tangent lookups advance one index per pass.
        x1 = anchor + group.toPixel(leftIndex, windowBounds, bounds);
        y1 = (Float) s.next();
        m1 = tangents[leftIndex];

        for (int i = 1; i < count; i++) {
            x0 = x1;
            x1 = anchor + group.toPixel(leftIndex + i, windowBounds, bounds);

            y0 = y1;
            y1 = (Float) s.next();
            m0 = m1;
            m1 = tangents[leftIndex + i];

            // An interval is a gap when its end tangent is NaN, or when its start tangent is NaN
            // and the series is sparse.
            if ((sparse && Float.isNaN(m0)) || Float.isNaN(m1)) {
                for (int j = 0; j < segments; j++) {
                    float frac = (float) j / (float) segments;
                    float x = frac * x1 + (1f - frac) * x0;

                    //no value for this segment: it is left as a gap.
                    data[idx + 0] = x;
                    data[idx + 1] = Float.NaN;
                    data[idx + 2] = data[idx + 1];
                    idx += 3;
                }
            } else {
                for (int j = 0; j < segments; j++) {
                    float unscaled, frac = (float) j / (float) segments;
                    float x = frac * x1 + (1f - frac) * x0;
                    // frac runs from 0 up to but not including 1, so an interval's end point is
                    // written as the next interval's start, and the very last index is appended
                    // after the loop.
                    unscaled = HermiteSpline.hermite(frac, y0, m0, y1, m1);

                    data[idx + 0] = x;
                    data[idx + 1] = scale.toPixel(unscaled, windowBounds, bounds);
                    data[idx + 2] = data[idx + 1];
                    idx += 3;
                }
            }
        }

        //last point
        assert (idx == data.length - 3);
        // After the loop, x1 and y1 hold the last index. When count is 1 the loop is skipped, and
        // this single point is the whole result.
        data[idx + 0] = x1;
        data[idx + 1] = scale.toPixel(y1, windowBounds, bounds);
        data[idx + 2] = data[idx + 1];
        // Interpolated points carry one value each in both slots, so no jump is possible.
        t.hasJump = false;
        t.points = data;
    }

    protected void buildRangePaths(Path fill, Path line, BaselinePath target) {
        if (target.hasJump) {
            //buckets with jumps are drawn as lines
            buildLinePaths(fill, line, target);
            return;
        }

        // Only the max slot is drawn. Without a jump, each bucket's min and max differ by at most
        // two resolution steps in pixels.
        float y0 = getBaselineY();
        fill.rewind();
        line.rewind();
        boolean first = true;
        int length = target.points.length;
        float left = Float.NaN, right = Float.NaN;
        // Step width is the x distance between the first two points, 0 with fewer; each point is
        // drawn as a flat step centred on its x.
        float width = length > 3 ? target.points[3] - target.points[0] : 0;

        for (int i = 0; i < length; i += 3) {
            if (first) {
                //still skipping NaN
                if (!Float.isNaN(target.points[i + 1])) {
                    first = false;
                    left = target.points[i + 0] - 0.5f * width;
                    right = target.points[i + 0] + 0.5f * width;
                    // left is kept from the run's first step so the fill can be closed back to it
                    // along the baseline.
                    fill.moveTo(left, y0);
                    fill.moveTo(left, target.points[i + 2]);
                    fill.lineTo(right, target.points[i + 2]);
                    line.moveTo(left, target.points[i + 2]);
                    line.lineTo(right, target.points[i + 2]);
                }
            } else {
                if (Float.isNaN(target.points[i + 1])) {
                    //terminate a segment that ends with NaN.
                    first = true;
                    // The fill drops from the last step's right edge to the baseline and runs back
                    // to the run's left edge. The line just stops, and the next valid point starts
                    // a new sub-path with moveTo.
                    fill.lineTo(right, y0);
                    fill.lineTo(left, y0);
                    fill.close();
                } else {
                    right = target.points[i + 0] + 0.5f * width;
                    fill.lineTo(target.points[i + 0] - 0.5f * width, target.points[i + 2]);
                    fill.lineTo(right, target.points[i + 2]);
                    line.lineTo(target.points[i + 0] - 0.5f * width, target.points[i + 2]);
                    line.lineTo(right, target.points[i + 2]);
                }
            }
        }

        if (!first) {
            //cap if last data point is valid
            fill.lineTo(right, y0);
            fill.lineTo(left, y0);
            fill.close();
        }

        pathsValid = true;
    }

    protected void buildLinePaths(Path fill, Path line, BaselinePath target) {
        fill.rewind();
        line.rewind();
        boolean first = true;
        int length = target.points.length;
        int base = 0;
        float y0 = getBaselineY();

        for (int i = 0; i < length; i += 3) {
            if (first) {
                //still skipping NaN
                if (!Float.isNaN(target.points[i + 1])) {
                    first = false;
                    // base records the offset of the run's first point so closeRange can return to
                    // it.
                    base = i;
                    fill.moveTo(target.points[i + 0], y0);
                    fill.lineTo(target.points[i + 0], target.points[i + 2]);
                    line.moveTo(target.points[i + 0], target.points[i + 2]);
                }
            } else {
                if (Float.isNaN(target.points[i + 1])) {
                    //terminate a segment that ends with NaN.
                    first = true;
                    // i - 3 is the last valid point before the gap; start and end are inclusive
                    // offsets into the triples.
                    closeRange(fill, line, target, y0, base, i - 3);
                } else {
                    fill.lineTo(target.points[i + 0], target.points[i + 2]);
                    line.lineTo(target.points[i + 0], target.points[i + 2]);
                }
            }
        }

        if (!first) {
            //cap if last data point is valid
            closeRange(fill, line, target, y0, base, length - 3); //inclusive indices
        }

        pathsValid = true;
    }

    /**
     * start and end must both be offsets of valid triples with start not after end. The fill goes
     * down from the end x to the baseline, back to the start x, and up to the start point.
     */
    private void closeRange(Path fill, Path line, BaselinePath target, float y0, int start, int end) {
        //build line paths for a segment that ends or begins with a valid point.
        fill.lineTo(target.points[end + 0], y0);
        fill.lineTo(target.points[start + 0], y0);
        fill.lineTo(target.points[start + 0], target.points[start + 2]);
        fill.close();

        // With a jump, the line walks back through the min slots from end to start and closes, so
        // it outlines the run's min/max envelope rather than just its max.
        if (target.hasJump) {
            for (int i = end; i >= start; i -= 3) {
                line.lineTo(target.points[i + 0], target.points[i + 1]);
            }
            line.lineTo(target.points[start + 0], target.points[start + 2]);
            line.close();
        }
    }

    /**
     * Only the line is built, as flat steps width wide at each point's max slot. The fill is
     * rewound and stays empty, and each NaN point breaks the line so the next valid point starts
     * with moveTo.
     */
    protected void buildBandPaths(Path fill, Path line, BaselinePath target) {
        if (target.hasJump) {
            //buckets with jumps are drawn as lines
            buildLinePaths(fill, line, target);
            return;
        }

        fill.rewind();
        line.rewind();
        boolean first = true;
        int length = target.points.length;
        float width = length > 3 ? target.points[3] - target.points[0] : 0;

        for (int i = 0; i < length; i += 3) {
            if (first) {
                //still skipping NaN
                if (!Float.isNaN(target.points[i + 1])) {
                    first = false;
                    line.moveTo(target.points[i + 0] - 0.5f * width, target.points[i + 2]);
                    line.lineTo(target.points[i + 0] + 0.5f * width, target.points[i + 2]);
                }
            } else {
                if (Float.isNaN(target.points[i + 1])) {
                    //terminate a segment that ends with NaN.
                    first = true;
                } else {
                    line.lineTo(target.points[i + 0] - 0.5f * width, target.points[i + 2]);
                    line.lineTo(target.points[i + 0] + 0.5f * width, target.points[i + 2]);
                }
            }
        }

        pathsValid = true;
    }

    /**
     * Points are joined directly here, with no step or jump fallback; closeRange still adds the
     * min envelope to the line when the target has a jump.
     */
    protected void buildAreaPaths(Path fill, Path line, BaselinePath target) {
        fill.rewind();
        line.rewind();
        boolean first = true;
        int length = target.points.length;
        int base = 0;
        float y0 = getBaselineY();

        for (int i = 0; i < length; i += 3) {
            if (first) {
                //still skipping NaN
                if (!Float.isNaN(target.points[i + 1])) {
                    first = false;
                    base = i;
                    // The fill rises from the baseline under the run's first point.
                    fill.moveTo(target.points[i + 0], y0);
                    fill.lineTo(target.points[i + 0], target.points[i + 2]);
                    line.moveTo(target.points[i + 0], target.points[i + 2]);
                }
            } else {
                if (Float.isNaN(target.points[i + 1])) {
                    //terminate a segment that ends with NaN.
                    first = true;
                    // The area is closed down to the baseline at every gap.
                    closeRange(fill, line, target, y0, base, i - 3);
                } else {
                    fill.lineTo(target.points[i + 0], target.points[i + 2]);
                    line.lineTo(target.points[i + 0], target.points[i + 2]);
                }
            }
        }

        if (!first) {
            //cap if last data point is valid
            closeRange(fill, line, target, y0, base, length - 3); //inclusive indices
        }
    }

    protected void buildTrendlinePath(Path path, BaselinePath target) {
        path.rewind();
        // More than two values means at least two points. The empty array set for
        // TrendlineType.NONE, or a lone pair, yields an empty path.
        if (target.baseValues.length > 2) {
            path.moveTo(target.baseValues[0], target.baseValues[1]);
            for (int i = 2; i < target.baseValues.length; i += 2) {
                path.lineTo(target.baseValues[i + 0], target.baseValues[i + 1]);
            }
        }
    }

    protected float getBaselineY() {
        AlignedElement value = getValueAxis();
        RectF windowBounds = getChart().getWindowRect();
        RectF bounds = getChart().getPlotAreaRect();
        // The baseline is value 0 in pixels, clamped to the plot area, so when zero is out of
        // range the fills stop at the nearest plot edge.
        return MathUtil.clamp(value.toPixel(0f, windowBounds, bounds), bounds.top, bounds.bottom);
    }
}
