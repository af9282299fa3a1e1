package com.norvania.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norvania.RenderQuality;
import com.norvania.animation.AnimationRenderer;
import com.norvania.animation.AnimationTarget;
import com.norvania.data.DataSource;
import com.norvania.gradient.Gradient;
import com.norvania.gradient.SolidGradient;
import com.norvania.scale.ColorScale;
import com.norvania.scale.ExtentProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * Base for chart series. It holds the appearance properties, a shared data model, the brush
 * transform and three animation states (start, current, end) that subclasses interpolate between.
 */
public abstract class ChartSeries implements AnimationRenderer, ExtentProvider {
    // Property names
    public static final String BRUSH = "Brush";
    public static final String THICKNESS = "thickness";
    public static final String DASHES = "Dashes";
    public static final String OUTLINE = "Outline";
    public static final String TRENDLINE_TYPE = "trendlineType";
    public static final String TRENDLINE_BRUSH = "trendlineBrush";
    public static final String TRENDLINE_THICKNESS = "trendlineThickness";
    public static final String TRENDLINE_DASHES = "trendlineDashes";
    public static final String MARKER_BRUSH = "markerBrush";
    public static final String MARKER_OUTLINE = "markerOutline";
    protected static final String DATA_SOURCE = "DataSource";
    protected static final String MISSING_VALUE_TYPE = "MissingValueType";
    protected static final String DATA_CHART = "DataChart";
    protected static final String SLOT = "Slot";

    /**
     * While an animation runs, currentState is a blend of startState and endState. Outside an
     * animation only currentState is non-null.
     */
    protected AnimationTarget startState;
    protected AnimationTarget currentState;
    protected AnimationTarget endState;

    private DataChart chart;

    /* Series properties */
    private Gradient brush = null;
    private float thickness = 2;
    private float[] dashes = null;
    private Gradient outline = new SolidGradient(Color.WHITE);
    protected TrendlineType trendlineType = TrendlineType.NONE;
    private Gradient trendlineBrush = new SolidGradient(Color.WHITE);
    private float trendlineThickness = 2;
    private float[] trendlineDashes = null;
    private Gradient markerBrush = null;
    private Gradient markerOutline = new SolidGradient(Color.BLACK);
    private Iterable dataSource = null;
    private MissingValueType missingValueType = MissingValueType.GAP;
    /**
     * A negative slot means no palette lookup is done for the fill.
     */
    private int slot = -1; // if set >= 0, then look up color in DataChart.getPalette()
    protected final ColorScale.ColorScaleListener dataChangeListener = new DataChangeListener(this);

    /**
     * Model of the chart data.
     */
    protected DataSource dataModel = new DataSource();

    /**
     * Animated drawing state.
     */
    protected AnimationRenderer.AnimationState animationState =
            AnimationRenderer.AnimationState.IDLE;
    protected long animationStartTime = 0;
    protected Bitmap cachedBitmap = null;
    private RenderQuality renderQuality = RenderQuality.QUALITY;
    private Gradient.Listener brushListener = new BrushChangeListener(this);
    /**
     * Maps the unit square to page coordinates. It is applied to every shader handed out by the
     * paint getters.
     */
    private final Matrix brushMatrix = new Matrix();
    /**
     * These Paint objects are reused and reconfigured on every getter call, so a returned paint
     * must not be kept across calls.
     */
    private Paint fillPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private DashPathEffect dashEffect = null;
    private Paint trendlinePaint = new Paint();
    private DashPathEffect trendlineDashEffect = null;

    private PropertyChangeSupport changeSupport;

    /**
     * createState() runs here, before any subclass constructor body. An override must therefore
     * not depend on subclass fields.
     */
    protected ChartSeries() {
        currentState = createState();
        changeSupport = new PropertyChangeSupport(this);
        dataModel.addObserver(new DataObserver(this));
    }

    /**
     * Sets the fill brush for the series. The fill brush is used to shade the body or item fills.
     */
    public void setBrush(Gradient brush) {
        // Comparison is by reference. Passing the same instance again fires nothing and triggers
        // no redraw.
        if (this.brush != brush) {
            Gradient oldBrush = this.brush;
            this.brush = brush;
            onPropertyChanged(BRUSH, oldBrush, brush);
        }
    }

    /**
     * Returns the brush used to fill the series. A null brush indicates that the series brush is
     * determined by the slot in the palette.
     */
    public Gradient getBrush() {
        return brush;
    }

    /**
     * Sets the default line or dash thickness.
     */
    public void setThickness(float thickness) {
        // Zero is accepted, and Android strokes a width of 0 as a one-pixel hairline. Negative
        // values and NaN are rejected.
        if ((thickness < 0) || Float.isNaN(thickness)) {
            throw new IllegalArgumentException();
        }

        if (this.thickness != thickness) {
            Float oldThickness = this.thickness;
            this.thickness = thickness;
            onPropertyChanged(THICKNESS, oldThickness, thickness);
        }
    }

    /**
     * Returns the thickness of the series stroke.
     */
    public float getThickness() {
        return thickness;
    }

    /**
     * Sets the default dashing style.
     */
    public void setDashes(float[] dashes) {
        // The array is held by reference and the dash effect is built only when a different array
        // is set. Editing the array in place afterwards has no effect. DashPathEffect needs at
        // least two entries.
        if (this.dashes != dashes) {
            float[] oldDashes = this.dashes;
            this.dashes = dashes;
            onPropertyChanged(DASHES, oldDashes, dashes);
        }
    }

    /**
     * Returns the series stroke dash pattern.
     */
    public float[] getDashes() {
        return dashes;
    }

    /**
     * Sets the outline brush for the series.
     */
    public void setOutline(Gradient outline) {
        if (this.outline != outline) {
            Gradient oldOutline = this.outline;
            this.outline = outline;
            onPropertyChanged(OUTLINE, oldOutline, outline);
        }
    }

    /**
     * Returns the current outline of the series.
     */
    public Gradient getOutline() {
        return outline;
    }

    /**
     * Sets the trendline type for the series. The default is TrendlineType.NONE.
     */
    public void setTrendlineType(TrendlineType trendlineType) {
        // Null is rejected; use TrendlineType.NONE to hide the trendline.
        if (trendlineType == null) {
            throw new IllegalArgumentException();
        }

        if (this.trendlineType != trendlineType) {
            TrendlineType oldType = this.trendlineType;
            this.trendlineType = trendlineType;
            onPropertyChanged(TRENDLINE_TYPE, oldType, trendlineType);
        }
    }

    /**
     * Gets the trendline type for the series. The trendline is the function that is used to draw a
     * trendline through the series. By default a trendline is not shown.
     */
    public TrendlineType getTrendlineType() {
        return trendlineType;
    }

    /**
     * Sets the brush used to draw the trendline. A null brush means no trendline paint is
     * provided.
     */
    public void setTrendlineBrush(Gradient brush) {
        if (trendlineBrush != brush) {
            Gradient oldBrush = trendlineBrush;
            trendlineBrush = brush;
            onPropertyChanged(TRENDLINE_BRUSH, oldBrush, brush);
        }
    }

    /**
     * Gets the brush used to draw the trendline. The trendlineBrush is the brush used to draw the
     * trendline when the series trendlineType is drawn.
     */
    public Gradient getTrendlineBrush() {
        return trendlineBrush;
    }

    /**
     * Set the default trendline thickness.
     */
    public void setTrendlineThickness(float thickness) {
        if ((thickness < 0) || Float.isNaN(thickness)) {
            throw new IllegalArgumentException();
        }

        if (trendlineThickness != thickness) {
            Float oldThickness = trendlineThickness;
            trendlineThickness = thickness;
            onPropertyChanged(TRENDLINE_THICKNESS, oldThickness, thickness);
        }
    }

    /**
     * Get the trendline thickness.
     */
    public float getTrendlineThickness() {
        return trendlineThickness;
    }

    /**
     * Set the default trendline dashing style.
     */
    public void setTrendlineDashes(float[] dashes) {
        if (trendlineDashes != dashes) {
            float[] oldDashes = trendlineDashes;
            trendlineDashes = dashes;
            onPropertyChanged(TRENDLINE_DASHES, oldDashes, dashes);
        }
    }

    /**
     * Get the trendline dashing style.
     */
    public float[] getTrendlineDashes() {
        return trendlineDashes;
    }

    /**
     * Sets the brush used to fill data point markers.
     */
    public void setMarkerBrush(Gradient brush) {
        if (markerBrush != brush) {
            Gradient oldBrush = markerBrush;
            markerBrush = brush;
            onPropertyChanged(MARKER_BRUSH, oldBrush, brush);
        }
    }

    /**
     * Gets the brush used to fill data point markers.
     */
    public Gradient getMarkerBrush() {
        return markerBrush;
    }

    /**
     * Sets the brush used to outline data point markers.
     */
    public void setMarkerOutline(Gradient outline) {
        if (markerOutline != outline) {
            Gradient oldOutline = markerOutline;
            markerOutline = outline;
            onPropertyChanged(MARKER_OUTLINE, oldOutline, outline);
        }
    }

    /**
     * Gets the brush used to outline data point markers.
     */
    public Gradient getMarkerOutline() {
        return markerOutline;
    }

    /**
     * Sets the collection of data values used by the series.
     */
    public void setDataSource(Iterable iterable) {
        // The old value is reported from the data model, which onPropertyChanged then updates to
        // the new source.
        if (dataSource != iterable) {
            Iterable oldSource = dataModel.getSource();
            dataSource = iterable;
            onPropertyChanged(DATA_SOURCE, oldSource, iterable);
        }
    }

    /**
     * Gets the collection of data values used by the series.
     */
    public Iterable getDataSource() {
        return dataModel.getSource();
    }

    /**
     * Notify the series that points have been inserted into the data source.
     *
     * @param start
     * @param count
     */
    public void insertPoints(int start, int count) {
        dataModel.notifyInserted(start, count);
    }

    /**
     * Notify the series that points have been removed from the data source.
     *
     * @param start
     * @param count
     */
    public void removePoints(int start, int count) {
        dataModel.notifyRemoved(start, count);
    }

    /**
     * Notify the series that points have been replaced in the data source.
     *
     * @param start
     * @param count
     */
    public void replacePoints(int start, int count) {
        dataModel.notifySet(start, count);
    }

    /**
     * Notify the series that the whole data source has changed.
     */
    public void clearPoints() {
        dataModel.refresh();
    }

    /**
     * Sets how missing values should be handled by the chart.
     */
    public void setMissingValueType(MissingValueType type) {
        // Null is accepted here and is stored as given.
        if (missingValueType != type) {
            MissingValueType oldType = missingValueType;
            missingValueType = type;
            onPropertyChanged(MISSING_VALUE_TYPE, oldType, type);
        }
    }

    /**
     * Gets how missing values should be handled by the chart.
     */
    public MissingValueType getMissingValueType() {
        return missingValueType;
    }

    /**
     * Sets the DataChart that contains the chart series.
     */
    void setChart(DataChart chart) {
        if (this.chart != chart) {
            DataChart oldChart = this.chart;
            this.chart = chart;
            onPropertyChanged(DATA_CHART, oldChart, chart);
        }
    }

    /**
     * Gets the DataChart that contains the chart series.
     */
    public DataChart getChart() {

        return chart;
    }

    /**
     * Sets the palette slot identifying the visualization color.
     */
    void setSlot(int slot) {
        // The value is later taken modulo the palette size, so it may exceed the palette length.
        if (this.slot != slot) {
            Integer oldSlot = this.slot;
            this.slot = slot;
            onPropertyChanged(SLOT, oldSlot, slot);
        }
    }

    /**
     * Gets the palette slot identifying the visualization color.
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Updates the brush transform for a new data window.
     *
     * @param newWindow  The new data window.
     * @param oldWindow  The old data window.
     */
    public void onWindowChanged(RectF newWindow, RectF oldWindow) {
        // The brush matrix depends on both the window and the plot area, so both changes rebuild
        // it.
        updateTransform();
    }

    /**
     * Updates the brush transform for a new clip area.
     *
     * @param newClip The new clip area.
     * @param oldClip The old clip area.
     */
    public void onClipChanged(RectF newClip, RectF oldClip) {
        updateTransform();
    }

    /**
     * Determines which data point, if any, lies at a given location.
     * @param pageLocation The location on the page, in page coordinates.
     * @return The index of the hit point.
     */
    public abstract int hitTest(PointF pageLocation);

    /**
     * Adds a property listener to this chart series.
     */
    public void addChangeListener(PropertyChangeListener changeListener) {
        changeSupport.addPropertyChangeListener(changeListener);
    }

    /**
     * Adds a property listener for a given property.
     *
     * @param propertyName the name of the property to listen to
     */
    public void addChangeListener(String propertyName,
                                  PropertyChangeListener changeListener) {
        changeSupport.addPropertyChangeListener(propertyName, changeListener);
    }

    /**
     * Removes a property listener.
     */
    public void removeChangeListener(PropertyChangeListener changeListener) {
        changeSupport.removePropertyChangeListener(changeListener);
    }

    /**
     * Removes a property listener.
     *
     * @param propertyName the name of the property listened to
     */
    public void removeChangeListener(String propertyName,
                                     PropertyChangeListener changeListener) {
        changeSupport.removePropertyChangeListener(propertyName, changeListener);
    }

    /**
     * Draws the series on a canvas.
     */
    @Override
    public abstract void draw(Canvas canvas);

    /**
     * Listeners are notified first, then side effects run. Properties not matched below only
     * notify listeners.
     */
    protected void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);

        if (propertyName == DATA_SOURCE) {
            dataModel.setSource((Iterable) newValue);
        }
        if (propertyName == DATA_CHART) {
            updateTransform();
            requestRedraw(false);
        }

        if (propertyName == SLOT) {
            requestRedraw(false);
        }

        // The redraw listener moves from the old gradient to the new one, so only the current
        // brush and outline trigger redraws.
        if (propertyName == BRUSH || propertyName == OUTLINE) {
            Gradient oldGradient = (Gradient) oldValue;
            Gradient newGradient = (Gradient) newValue;

            if (oldGradient != null) {
                oldGradient.removeListener(brushListener);
            }

            if (newGradient != null) {
                newGradient.addListener(brushListener);
            }

            requestRedraw(false);
        }

        if (propertyName == THICKNESS) {
            requestRedraw(false);
        }

        if (propertyName == DASHES) {
            // The effect is rebuilt once per change rather than on every paint request. Phase 0
            // starts the pattern at the beginning of each path.
            dashEffect = dashes != null ? new DashPathEffect(dashes, 0) : null;
            requestRedraw(false);
        }

        if (propertyName == TRENDLINE_THICKNESS) {
            requestRedraw(false);
        }

        if (propertyName == TRENDLINE_DASHES) {
            trendlineDashEffect = trendlineDashes != null ? new DashPathEffect(trendlineDashes, 0) : null;
            requestRedraw(false);
        }
    }

    protected abstract void onDataChanged(DataSource.ChangeEvent args);

    protected abstract AnimationTarget createState();

    /**
     * Requests a redraw of the series: animated from now when true, immediate when false.
     */
    protected void requestRedraw(boolean already) {
        // A repeated animated request while one is already pending keeps the original start time,
        // so the animation clock is not restarted.
        if (already) {
            if (this.animationState != AnimationRenderer.AnimationState.REQUESTED) {
                this.animationStartTime = System.currentTimeMillis();
                this.animationState = AnimationRenderer.AnimationState.REQUESTED;
                if (this.chart != null) {
                    this.chart.postInvalidate();
                }
            }
        } else {
            // An immediate request always invalidates, even if one is already pending. Without a
            // chart, only the state is changed.
            this.animationState = AnimationRenderer.AnimationState.IMMEDIATE;
            if (this.chart != null) {
                this.chart.postInvalidate();
            }
        }
    }

    // Interpolate based on parameter settings
    protected abstract void interpolate(AnimationTarget source,
                                        AnimationTarget target);

    /**
     * Called when a color scale used by the series changes.
     */
    protected abstract void onSeriesChanged(ColorScale sender);

    @Override
    public void setRunning(boolean running) {
        // The state last drawn becomes the start, so the animation begins from what is on screen.
        // Fresh current and end targets are then filled and reset to phase 0.
        if (running) {
            startState = currentState;
            currentState = createState();
            endState = createState();
            interpolate(startState, endState);
            setProgress(0.0f, false);
        } else {
            interpolate(startState, currentState);
        }
    }

    @Override
    public void setProgress(float phase, boolean done) {
        // Once done, the end state becomes current and the other two are dropped. A further
        // animation needs setRunning(true) first.
        if (done) {
            startState = null;
            currentState = endState;
            endState = null;
        } else {
            currentState.interpolate(startState, endState, phase);
        }
    }

    public void setRenderQuality(RenderQuality quality) {
        renderQuality = quality;
    }

    /**
     * Create a matrix that can be used to transform Brushes.
     */
    private void updateTransform() {
        if (this.getChart() == null) {
            return;
        }
        RectF window = this.getChart().getWindowRect();
        RectF clip = this.getChart().getPlotAreaRect();

        // An empty window or plot area would divide by zero, so in that case the previous matrix
        // is kept.
        if (window != null && !window.isEmpty() && clip != null && !clip.isEmpty()) {
            RectF unit = new RectF();
            unit.set(0, 0, 1, 1);

            final float localWindowWidth = window.width(),
                    localWindowHeight = window.height();
            RectF relURect = new RectF();
            // Each unit-square edge is expressed relative to the window origin, then scaled into
            // plot-area pixels.
            float left = 0 - window.left,
                    top = 0 - window.top,
                    right = 1 - window.left,
                    bottom = 1 - window.top;
            // Example: window left 0.25, width 0.5, height 1, and clip 0,0,200,100 give widthScale
            // 400. The unit square then maps to -100,0,300,100, so data 0.25..0.75 fills 0..200.
            float widthScale = clip.width() / localWindowWidth,
                    heightScale = clip.height() / localWindowHeight;
            left = clip.left + left * widthScale;
            top = clip.top + top * heightScale;
            right = clip.left + right * widthScale;
            bottom = clip.top + bottom * heightScale;
            relURect.set(left, top, right, bottom);

            // FILL scales x and y independently, so gradients stretch with the plot rather than
            // keeping their aspect ratio.
            brushMatrix.setRectToRect(unit, relURect, Matrix.ScaleToFit.FILL);
        }
    }

    protected Paint getFillPaint() {
        Gradient fillGradient = this.getBrush();
        if (fillGradient == null) {
            // An explicit brush wins. Otherwise the fill comes from the chart palette by slot.
            List<Gradient> palette = this.getChart().getPalette();
            int slot = this.getSlot();

            // The slot wraps around the palette: slot 5 with 3 entries uses entry 2. An empty
            // palette or negative slot leaves no gradient.
            if (palette != null && palette.size() > 0 && slot >= 0) {
                fillGradient = palette.get(this.getSlot() % palette.size());
            }
        }

        // With no gradient, the paint is returned anyway and keeps whatever settings it had from
        // the previous call.
        if (fillGradient != null) {

            fillPaint.setColor(fillGradient.getColor());
            fillPaint.setShader(fillGradient.getShader());
            fillPaint.setStrokeWidth(thickness);
            fillPaint.setAntiAlias(renderQuality == RenderQuality.QUALITY);
            fillPaint.setPathEffect(dashEffect);
            fillPaint.setStrokeCap(Paint.Cap.BUTT);
            fillPaint.setStrokeJoin(Paint.Join.BEVEL);
            if (fillPaint.getShader() != null) {
                fillPaint.getShader().setLocalMatrix(brushMatrix);
            }
        }
        return fillPaint;
    }

    protected Paint getOutlinePaint() {
        Gradient outlineGradient = this.getOutline();
        Paint paint = null;
        // Returns null when there is no outline brush, so callers must skip stroking in that case.
        if (outlineGradient != null) {

            outlinePaint.setColor(outlineGradient.getColor());
            outlinePaint.setShader(outlineGradient.getShader());
            outlinePaint.setStrokeWidth(thickness);
            outlinePaint.setAntiAlias(renderQuality == RenderQuality.QUALITY);
            outlinePaint.setPathEffect(dashEffect);
            outlinePaint.setStrokeCap(Paint.Cap.BUTT);
            outlinePaint.setStrokeJoin(Paint.Join.BEVEL);
            if (outlinePaint.getShader() != null) {
                outlinePaint.getShader().setLocalMatrix(brushMatrix);
            }

            paint = outlinePaint;
        }

        return paint;
    }

    protected Paint getTrendlinePaint() {
        Gradient trendGradient = this.getTrendlineBrush();
        Paint paint = null;
        if (trendGradient != null) {

            trendlinePaint.setColor(trendGradient.getColor());
            trendlinePaint.setShader(trendGradient.getShader());
            trendlinePaint.setStrokeWidth(trendlineThickness);
            trendlinePaint.setAntiAlias(renderQuality == RenderQuality.QUALITY);
            trendlinePaint.setPathEffect(trendlineDashEffect);
            trendlinePaint.setStrokeCap(Paint.Cap.BUTT);
            trendlinePaint.setStrokeJoin(Paint.Join.BEVEL);
            // The trendline is always stroked. The fill and outline paints leave the style to the
            // caller.
            trendlinePaint.setStyle(Paint.Style.STROKE);
            if (trendlinePaint.getShader() != null) {
                trendlinePaint.getShader().setLocalMatrix(brushMatrix);
            }

            paint = trendlinePaint;
        }

        return paint;
    }
}
