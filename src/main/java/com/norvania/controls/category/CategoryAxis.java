/*
 * Base for chart series plotted against a category scale and a value axis grid. Each setter fires
 * onPropertyChanged only when the stored reference actually changes. For either axis property, the
 * override moves the data listener and the extent-provider registration from the old object to the
 * new one, then requests a redraw with true. Window and clip changes request a redraw with false.
 * categoryToPixel and pixelToCategory map between category indices and plot pixels through the
 * chart's window rectangle. getExtent writes a resampled visible index range into an
 * AnimatablePath.
 */
package com.norvania.controls.category;

import android.graphics.RectF;

import com.norvania.controls.ChartSeries;
import com.norvania.controls.DataChart;
import com.norvania.controls.axis.AxisGrid;
import com.norvania.controls.axis.CategoryScale;
import com.norvania.scale.ColorScale;

public abstract class CategoryAxis extends ChartSeries {
    private CategoryScale categoryAxis;
    private AxisGrid valueAxis;
        
    private int group;
    
    /**
     * onPropertyChanged compares names with ==, so callers must pass these constants themselves
     * rather than equal strings built elsewhere.
     */
    private static final String CATEGORY_AXIS_PROP = "CategoryAxis";
    protected static final String VALUE_AXIS_PROP = "valueAxis";
    protected static final String GROUP_PROP = "group";

    /**
     *  Gets or sets the scale object used to map a value from the category axis domain to a 
     *  linear value which can then be drawn into the data chart plot area.
     */
    public void setCategoryAxis(CategoryScale val) {
        // Compares by reference, so passing the same object again sends no notification.
        if (categoryAxis != val) {
            CategoryScale old = categoryAxis;
            categoryAxis = val;
            onPropertyChanged(CATEGORY_AXIS_PROP, old, val);
        }
    }
    
    public CategoryScale getCategoryAxis() {
        return categoryAxis; 
    }
    
    /**
     * Gets or sets the value axis used to map a value to the corresponding value in the data chart. 
     */
    public void setValueAxis(AxisGrid val) {
        if (valueAxis != val) {
            AxisGrid old = valueAxis;
            valueAxis = val;
            onPropertyChanged(VALUE_AXIS_PROP, old, val);
        }
    }
    
    public AxisGrid getValueAxis() {
        return valueAxis;
    }
    
    /**
     * Sets the group number for this series. 
     */
    public void setGroup(int val) {
        if (group != val) {
            // Boxed so the old value can be passed as an Object.
            Integer old = group;
            group = val;
            onPropertyChanged(GROUP_PROP, old, Integer.valueOf(val));
        }
    }
    
    public int getGroup() {
        return group;
    }

    /**
     * Returns the scaling mode of the category axis.
     */
    public abstract CategoryMode getScaleMode();
    
    /**
     * NaN is the default result here.
     */
    protected float getFixedWidth() {
        return Float.NaN;
    }
    
    /**
     * Pixel distance between two adjacent categories, measured between categories 0 and 1.
     */
    protected float getSpacing() {
        return categoryToPixel(1) - categoryToPixel(0); 
    }
    
    /**
     * Turns the scale fraction into a position within the window, then interpolates linearly
     * across the plot. For example, fraction 0.5, window 0..1 and plot 100..300 give 200. Needs a
     * chart and a category axis to be set.
     */
    protected float categoryToPixel(int value) {
        DataChart c = getChart();
        RectF plot = c.getPlotAreaRect();
        RectF window = c.getWindowRect();
        float fraction = (categoryAxis.toFraction(value) - window.left) / (window.right - window.left);
        return plot.left * (1 - fraction) + plot.right * fraction;
    }
    
    /**
     * Inverse of categoryToPixel, floored to a whole category. For example, plot 100..300 and
     * pixel 250 give a plot fraction of 0.75, which is mapped into the window and then through
     * fromFraction.
     */
    protected int pixelToCategory(float value) {
        DataChart c = getChart();
        RectF plot = c.getPlotAreaRect();
        RectF window = c.getWindowRect();
        float fraction = (value - plot.left) / (plot.right - plot.left);
        return (int)(Math.floor(categoryAxis.fromFraction(window.left * (1 - fraction) + window.right * fraction)));            
    }

    @Override
    public void onWindowChanged(RectF oldWindow, RectF newWindow) {
        super.onWindowChanged(oldWindow, newWindow);
        // Passes false, whereas axis, property and series changes pass true.
        requestRedraw(false);
    }

    @Override
    public void onClipChanged(RectF oldClip, RectF newClip) {
        super.onClipChanged(oldClip, newClip);
        requestRedraw(false);
    }
    
    @Override
    public void onSeriesChanged(ColorScale value) {
        requestRedraw(true);
    }

    @Override
    protected void onPropertyChanged(final String propertyName, Object oldValue, Object newValue) {
        super.onPropertyChanged(propertyName, oldValue, newValue);

        // For either axis, registration follows the current object: a null old value skips the
        // removal and a null new value skips the addition. Both values are cast to ColorScale.
        if (propertyName == CATEGORY_AXIS_PROP || propertyName == VALUE_AXIS_PROP) {
            ColorScale oldScale = (ColorScale)oldValue;
            ColorScale newScale = (ColorScale)newValue;
            if (oldScale != null) {
                oldScale.removeListener(dataChangeListener);
                oldScale.removeExtentProvider(this);
            }
            if (newScale != null) {
                newScale.addListener(dataChangeListener);
                newScale.addExtentProvider(this);
            }
            
            requestRedraw(true);
        }
    }

    /**
     * Returns false and leaves the path unchanged when the chart, window, plot or axes are
     * missing, the rectangles are empty or the resolution is NaN. Otherwise it stores the stride,
     * the first index and the last index, and returns true.
     */
    protected boolean getExtent(AnimatablePath path) {
        DataChart c = getChart();
        RectF window = c != null ? c.getWindowRect() : null;
        RectF plot = c != null ? c.getPlotAreaRect() : null;
        float resolution = c != null ? c.getResolution() : Float.NaN;
        if (c == null || window == null || window.isEmpty() || plot == null || plot.isEmpty() || Float.isNaN(resolution))
            return false;
        
        AxisGrid value = getValueAxis();
        CategoryScale category = getCategoryAxis();
        if (value == null || category == null)
            return false;
        
        // Resample per pixel
        final int maxPixels = (int)Math.ceil((plot.right - plot.left) / resolution);
        
        final int start = (int)Math.floor(category.fromPixel(plot.left, window, plot));
        final int end = (int)Math.ceil(category.fromPixel(plot.right, window, plot));

        // Categories per sample, never below 1. For example, start 0 and end 999 over 200 samples
        // give 1000/200 = 5.
        final float resample = Math.max(1.0f, (end - start + 1) / (float)maxPixels);

        // Indices in resampled units. With start 10, end 999 and resample 5 this gives s=2 and
        // e=200.
        int s = (int)Math.floor(start / resample);
        int e = (int)Math.ceil(end / resample);
        // Widens the range by one sample on each side, clamped to 0 and to the last resampled
        // category index. With 1000 categories the upper limit is ceil(999/5) = 200.
        s = Math.max(s - 1, 0);
        e = Math.min(e + 1, (int)Math.ceil((category.getCount() - 1) / resample));
        
        // interpolatedValue receives the start index of the range.
        path.stride = resample;
        path.interpolatedValue = s;
        path.endIndex = e;
        return true;
    }
}
