/*
 * Draws a set of chart series and colour-scale elements inside an Android view, with a zoomable,
 * pannable data window expressed as fractions between 0 and 1 on each axis. Series and elements
 * live in observable lists whose observers attach them to the chart and hand out series slots;
 * layoutElements then carves element bounds out of the view and keeps the leftover rectangle as
 * the plot area. Scroll, fling and pinch gestures build a new window and pass it to setWindow,
 * which forwards it to every series and aligned element and requests a redraw. onDraw starts and
 * settles per-item animations and keeps a frame loop running while any series animates, and each
 * property setter reports changes through PropertyChangeSupport.
 */
package com.norvania.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.norvania.FrameLoop;
import com.norvania.ObservableList;
import com.norvania.RenderQuality;
import com.norvania.animation.AnimationRenderer.AnimationState;
import com.norvania.gradient.ArrayGradient;
import com.norvania.gradient.Gradient;
import com.norvania.gradient.LinearGradient2;
import com.norvania.scale.ColorScale;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public final class DataChart extends View {

	protected static final String INTERPOLATOR_PROPERTY = "interpolator";
	protected static final String INTERPOLATION_DURATION_PROPERTY = "interpolationDuration";
	protected static final String PALETTE_PROPERTY = "palette";
	protected static final String HORIZONTAL_ZOOM_PROPERTY = "HorizontalZoomEnabled";
	protected static final String VERTICAL_ZOOM_PROPERTY = "VerticalZoomEnabled";
	protected static final String RESOLUTION_PROPERTY = "Resolution";
	protected static final String GRID_DISPLAY_TYPE_PROPERTY = "gridDisplayType";

	
		
	/**
	 * Plugins receive onUpdate once per fling frame, after the window has moved; adding the same
	 * plugin twice makes it run twice per frame, and remove drops only one entry.
	 */
	List<ChartPlugin> windowListeners = new ArrayList<>();
	
	public void addPlugin(ChartPlugin listener)
	{
		windowListeners.add(listener);
	}
	
	public void removePlugin(ChartPlugin listener)
	{
		windowListeners.remove(listener);
	}
	
	public interface ChartPlugin
	{
		void onUpdate(DataChart chart);
		void onAttached(DataChart chart);
	}

	public DataChart(Context context) {
		super(context);
		init(context, null);
	}

	public DataChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DataChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleDetector;

	/**
	 * Called from every constructor after the field initialisers have run, so series, elements and
	 * both gesture listeners already exist when the detectors and observers are created here.
	 */
	private void init(Context context, AttributeSet attrs) {
		gestureDetector = new GestureDetector(context, gestureListener);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);

		// Default palette colours, each turned into one gradient by the loop below.
		int[] colours = new int[]{
			0xff50a8be,
			0xfffc6754,
			0xffedb22c,
			0xff3c6399,
			0xff91af49,
			0xff91af49
		};

		// Must be created before setPalette at the end of init, because setPalette fires a
		// property change through this object.
		propertyChangeSupport = new PropertyChangeSupport(this);
		
		series.addObserver(new ObservableList.ListObserver<ChartSeries>() {
			@Override
			public void onListChanged(ObservableList.ListChangeEvent e) {
				onSeriesChanged(e);
			}
		});

		elements.addObserver(new ObservableList.ListObserver<ColorScale>() {
			@Override
			public void onListChanged(ObservableList.ListChangeEvent e) {
				onElementsChanged(e);
			}
		});

		List<Gradient> paletteList = new ArrayList<>();
		for (int colour : colours) {
			ArrayGradient gradient = new LinearGradient2();
			// Each gradient runs from the full colour to the same RGB with its alpha replaced by
			// 0x20; & binds tighter than |, so the mask clears the original alpha before 0x20 is
			// ORed in.
			gradient.setColors(new int[]{ colour, colour, colour & 0x00ffffff | 0x20000000});
			paletteList.add(gradient);
		}

		setPalette(paletteList);
	}

	/** Converts a point in screen coordinates in to a point in data coordinates.
	 * Data coordinates range between 0 and 1 in each direction. */
	public PointF screenToData(PointF point) {
		float x = point.x;
		float y = point.y;

		// px and py are the fraction of the way across the plot area in pixels, so plotAreaRect
		// must already be laid out; x at plotAreaRect.left gives 0 and x at its right edge gives
		// 1.
		float px = (x - plotAreaRect.left) / (plotAreaRect.right - plotAreaRect.left);
		float py = (y - plotAreaRect.top) / (plotAreaRect.bottom - plotAreaRect.top);

		// Interpolates linearly inside the current window: with a plot area from 0 to 200 pixels,
		// x = 50 gives px = 0.25, and a window from 0.2 to 0.6 gives 0.2 × 0.75 + 0.25 × 0.6 =
		// 0.3.
		float tx = window.left * (1 - px) + px * window.right;
		float ty = window.top * (1 - py) + py * window.bottom;
		return new PointF(tx, ty);
	}
	
	public PointF dataToScreen(PointF fps) {

		return null;
	}

	private ObservableList<ChartSeries> series = new ObservableList<>();

	public List<ChartSeries> getSeries() {
		return series;
	}

	private List<ChartSeries> seriesSlots = new ArrayList<>();

	/**
	 * Keeps seriesSlots in step with the series list so each attached series has a stable slot
	 * index; removing a series leaves a null hole rather than shifting later series down.
	 */
	private void onSeriesChanged(ObservableList.ListChangeEvent e) {
		ChartSeries oldSeries = (ChartSeries)e.oldValue;
		ChartSeries newSeries = (ChartSeries)e.newValue;

		switch (e.changeType) {
		case 1: // added
			// Reuses the first free slot before growing the list: with slots [A, null, C], adding
			// D gives D slot 1, and with no hole it would get slot 3 at the end.
			int i = seriesSlots.indexOf(null);
			if (i == -1) {
				i = seriesSlots.size();
				seriesSlots.add(newSeries);
			} else
				seriesSlots.set(i, newSeries);
			newSeries.setSlot(i);
			newSeries.setChart(this);
			break;
		case 2: // removed
			// Relies on the slot stored when the series was added; the series is then detached by
			// resetting its slot to -1 and its chart to null.
			i = oldSeries.getSlot();
			seriesSlots.set(i, null);
			oldSeries.setSlot(-1);
			oldSeries.setChart(null);
			break;
		case 3: // replaced
			// The replacement takes over the old series' slot index, so slot-dependent state stays
			// at the same position.
			i = seriesSlots.indexOf(oldSeries);
			oldSeries.setSlot(-1);
			oldSeries.setChart(null);
			newSeries.setSlot(i);
			newSeries.setChart(this);
			seriesSlots.set(i, newSeries);
			break;
		// Change type 0 is rejected; any other value not listed here is ignored.
		case 0:
			throw new UnsupportedOperationException();
		}
	}

	private ObservableList<ColorScale> elements = new ObservableList<>();

	public List<ColorScale> getElements() {
		return elements;
	}

	/**
	 * Only AlignedElement items get attached to or detached from the chart; any other ColorScale
	 * stays in the list without a chart reference, but every change still re-runs layout and
	 * requests a redraw.
	 */
	private void onElementsChanged(ObservableList.ListChangeEvent e) {
		AlignedElement oldItem = null;
		AlignedElement newItem = null;
		if (e.oldValue instanceof AlignedElement)
			oldItem = (AlignedElement)e.oldValue;
		if (e.newValue instanceof AlignedElement)
			newItem = (AlignedElement)e.newValue;
		switch (e.changeType) {
		case 1: // added
			if (newItem != null)
				newItem.setChart(this);
			break;
		case 2: // removed
			if (oldItem != null)
				oldItem.setChart(null);
			break;
		case 3: // replaced
			if (oldItem != null)
				oldItem.setChart(null);
			if (newItem != null)
				newItem.setChart(this);
			break;
		case 0:
			throw new UnsupportedOperationException();
		}
		// Layout runs after the attach step so newly added elements take part in the space split
		// at once.
		layoutElements();
		postInvalidate();
	}

	private Interpolator interpolator = new OvershootInterpolator();

	/**
	 * Compared by reference, so assigning the current interpolator again fires no event; a null
	 * interpolator is allowed and makes updateAnimations use linear progress.
	 */
	public void setInterpolator(Interpolator value) {
		if (interpolator != value) {
			Interpolator oldValue = interpolator;
			interpolator = value;
			firePropertyChanged(INTERPOLATOR_PROPERTY, oldValue, value);
		}
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	/**
	 * Length in milliseconds of each series or element animation; updateAnimations divides elapsed
	 * time by it.
	 */
	private long interpolationDuration = 1500;

	public void setInterpolationDuration(long value) {
		// Negative durations are rejected before any change is made.
		if (value < 0)
			throw new IllegalArgumentException();
		if (interpolationDuration != value) {
			Long oldValue = interpolationDuration;
			interpolationDuration = value;
			firePropertyChanged(INTERPOLATION_DURATION_PROPERTY, oldValue, value);
		}
	}

	public long getInterpolationDuration() {
		return interpolationDuration;
	}

	private List<Gradient> palette;

	/**
	 * Stores the caller's list itself, compared by reference, so editing that list later changes
	 * the palette without firing an event.
	 */
	public void setPalette(List<Gradient> value) {
		if (palette != value) {
			List<Gradient> oldValue = palette;
			palette = value;
			firePropertyChanged(PALETTE_PROPERTY, oldValue, value);
		}
	}

	public List<Gradient> getPalette() {
		return palette;
	}

	/**
	 * Read by the pinch handler, which forces the scale factor on a disabled axis to 1; vertical
	 * zoom below works the same way.
	 */
	boolean horizontalZoomEnabled = false;

	public void setHorizontalZoomEnabled(boolean value) {
		if (horizontalZoomEnabled != value) {
			Boolean oldValue = horizontalZoomEnabled;
			horizontalZoomEnabled = value;
			firePropertyChanged(HORIZONTAL_ZOOM_PROPERTY, oldValue, value);
		}
	}

	public boolean getHorizontalZoomEnabled() {
		return horizontalZoomEnabled;
	}

	boolean verticalZoomEnabled = false;

	public void setVerticalZoomEnabled(boolean value) {
		if (verticalZoomEnabled != value) {
			Boolean oldValue = verticalZoomEnabled;
			verticalZoomEnabled = value;
			firePropertyChanged(VERTICAL_ZOOM_PROPERTY, oldValue, value);
		}
	}

	public boolean getVerticalZoomEnabled() {
		return verticalZoomEnabled;
	}

	/**
	 * Must be at least 1; in this class a change only triggers a redraw.
	 */
	private float resolution = 3.0f;

	public void setResolution(float value) {
		if (value < 1.0f)
			throw new IllegalArgumentException();
		if (resolution != value) {
			Float oldValue = resolution;
			resolution = value;
			firePropertyChanged(RESOLUTION_PROPERTY, oldValue, value);
		}
	}

	public float getResolution() {
		return resolution;
	}

	/**
	 * Decides whether elements are drawn before the series (BACK), after them (FRONT) or not at
	 * all (NONE).
	 */
	private GridDisplayType gridDisplayType = GridDisplayType.BACK;

	public void setGridDisplayType(GridDisplayType value) {
		if (gridDisplayType != value) {
			GridDisplayType oldValue = gridDisplayType;
			gridDisplayType = value;
			firePropertyChanged(GRID_DISPLAY_TYPE_PROPERTY, oldValue, value);
		}
	}

	public GridDisplayType getGridDisplayType() {
		return gridDisplayType;
	}
	
	final DataChart getChart()
	{
		return this;
	}

	/**
	 * Feeds every event to the scale detector first, then the gesture detector, and always returns
	 * true so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		// Pans the window by the finger's movement, measured in plot-area fractions scaled by the
		// window size, and fits the result into the unit square.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// compute plot candidate in current window
			float xx = (e2.getX() - plotAreaRect.left) / (plotAreaRect.right - plotAreaRect.left);
			float yy = (e2.getY() - plotAreaRect.top) / (plotAreaRect.bottom - plotAreaRect.top);
			// point is the touch position mapped into data coordinates, the same mapping as
			// screenToData.
			PointF point = new PointF(xx * window.width() + window.left, yy * window.height() + window.top);

			// The pan is applied only when the window sits strictly inside the range on an axis,
			// or sits at an edge while the drag moves it away from that edge and the touch lies on
			// the far half of the data; otherwise the scroll is ignored but still consumed.
			if (window.left == 0.0f && distanceX > 0 && point.x > 0.5 ||
					window.right == 1.0f && distanceX < 0 && point.x < 0.5 ||
					window.top == 0.0f && distanceY > 0 && point.y > 0.5 ||
					window.bottom == 1.0f && distanceY < 0 && point.y < 0.5 ||
					window.left > 0.0f && window.right < 1.0f ||
							window.top > 0.0f && window.bottom < 1.0f) {
				// A new drag stops any running fling so the two do not both move the window.
				flingAnimator.setRunning(false);

				// scroll the window
				float dx = distanceX / (plotAreaRect.right - plotAreaRect.left);
				float dy = distanceY / (plotAreaRect.bottom - plotAreaRect.top);

				RectF newWindow = new RectF(window);
				float width = newWindow.width();
				float height = newWindow.height();

				newWindow.left += dx * width;
				newWindow.right += dx * width;
				newWindow.top += dy * height;
				newWindow.bottom += dy * height;

				// A window wider than 1 is recentred at exactly width 1; otherwise it keeps its
				// size and is slid back inside 0 to 1.
				if (newWindow.width() > 1) {
					float c = (newWindow.left + newWindow.right) * 0.5f;
					newWindow.left = c - 0.5f;
					newWindow.right = c + 0.5f;
				} else {
					if (newWindow.left < 0.0f)
						newWindow.offset(-newWindow.left, 0);
					if (newWindow.right > 1.0f)
						newWindow.offset(-(newWindow.right - 1.0f), 0);
				}

				if (newWindow.height() > 1) {
					float c = (newWindow.bottom + newWindow.top) * 0.5f;
					newWindow.top = c - 0.5f;
					newWindow.bottom = c + 0.5f;
				} else {
					if (newWindow.top < 0.0f)
						newWindow.offset(0, -newWindow.top);
					if (newWindow.bottom > 1.0f)
						newWindow.offset(0, -(newWindow.bottom - 1.0f));
				}

				setWindow(newWindow);
			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			// Turns pixel velocities into plot widths per second with the sign flipped, since
			// dragging content to the right moves the window toward smaller values.
			vx /= -plotAreaRect.width();
			vy /= -plotAreaRect.height();
			startFling(vx, vy);
			return true;
		}

	};

	private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			flingAnimator.setRunning(false);
			// The same detector factor serves both axes before disabled ones are reset; it
			// multiplies the window size, so a factor above 1 widens the window.
			float sx = detector.getScaleFactor();
			float sy = sx;
			if (! horizontalZoomEnabled)
				sx = 1.0f;
			if (! verticalZoomEnabled)
				sy = 1.0f;
			scaleWindowAboutFocusPoint(sx, sy, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

	};

	private long animationStartTime;

	private float animationLimit;

	private PointF flingOrigin;

	private PointF flingVelocity;

	private final FrameLoop flingAnimator = new FrameLoop(new FrameLoop.OnFrameListener() {
		@Override
		public void onFrame(float progress) {
			updateFling(progress);
		}
	});

	/**
	 * Time constant in seconds for the exponential slowdown of a fling; a fling travels at most
	 * zoomDecay times its starting speed.
	 */
	float zoomDecay = 0.1f;

	/**
	 * Records the start time, starting window centre, velocity and a time limit, then starts the
	 * fling loop, which calls updateFling each frame.
	 */
	public void startFling(float velocityX, float velocityY) {
		float minimumSpeed = 1e-4f;

		double time = Math.abs(velocityX) / 0.1;
		if (velocityX > 0) {
			double horHit = (1.0f - window.right) * 2.0 / Math.abs(velocityX);
		}
		double w = plotAreaRect.width() * velocityX / window.width();
		double decayScale = zoomDecay * velocityX;
		double decayDistance = (1 - Math.exp(-time / zoomDecay)) * decayScale;

		// time until the speed in each direction drops below the minimum; the longer one limits the fling
		double timeT = -zoomDecay * Math.log(minimumSpeed / Math.abs(velocityX));
		double accel = -zoomDecay;
		// The limit solves v × e^(−t/zoomDecay) = 1e-4 for each axis and takes the longer time: a
		// speed of 1 with zoomDecay 0.1 gives 0.1 × ln(10^4) ≈ 0.92 seconds; a zero speed on one
		// axis yields an infinite log whose product is negative infinity, so max picks the other
		// axis.
		float limit = (float)Math.max(timeT, Math.log(minimumSpeed / Math.abs(velocityY)) * accel);

		animationStartTime = System.currentTimeMillis();
		animationLimit = limit;
		flingOrigin = new PointF(window.centerX(), window.centerY());
		flingVelocity = new PointF(velocityX, velocityY);

		flingAnimator.setRunning(true);
	}

	/**
	 * Ignores the frame progress and works from wall-clock time since startFling, so a late frame
	 * still lands where the decay curve puts it.
	 */
	private void updateFling(float progress) {
		float dt = (System.currentTimeMillis() - animationStartTime) / 1e3f;
		float velocity = flingVelocity.x;
		// Distance travelled follows zoomDecay × v × (1 − e^(−t/zoomDecay)): with v = 2 and
		// zoomDecay 0.1 the centre moves about 0.126 after 0.1 seconds and never more than 0.2 in
		// total.
		double decayDistanceX = zoomDecay * velocity * (1.0 - Math.exp(-dt / zoomDecay));
		float centreX = flingOrigin.x + (float)decayDistanceX;
		// Only the horizontal centre moves; the vertical centre stays where the fling began.
		float y = flingOrigin.y;

		float windowWidth = getWindowRect().width();
		float windowHeight = getWindowRect().height();

		// Reaching either edge pins the window against it and stops the loop, so the fling never
		// carries the window past the data range.
		if (velocity > 0 && centreX + windowWidth * 0.5f >= 1.0f) {
			centreX = 1.0f - 0.5f * windowWidth;
			flingAnimator.setRunning(false);
		}
		if (velocity < 0 && centreX - windowWidth * 0.5f <= 0) {
			centreX = 0.5f * windowWidth;
			flingAnimator.setRunning(false);
		}

		// Keeps the current window size, read above before setWindow replaces the rectangle.
		RectF w = new RectF(centreX - windowWidth * 0.5f, y - windowHeight * 0.5f,
				centreX + windowWidth * 0.5f, y + windowHeight * 0.5f);
		setWindow(w);
		
		// Plugins are told after setWindow so they see the moved window.
		for (ChartPlugin listeners : windowListeners)
		{
			listeners.onUpdate(getChart());
		}
		
		// Ends the fling once the time limit computed in startFling has passed.
		if (dt >= animationLimit)
			flingAnimator.setRunning(false);
	}

	/**
	 * The visible part of the data, as fractions from 0 to 1 on each axis; starts as the whole
	 * range.
	 */
	RectF window = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

	/**
	 * Fits a requested window into the unit square and applies it only if any edge actually
	 * changes.
	 */
	public void setWindowClamped(final RectF value) {
		if (value == null)
			throw new IllegalArgumentException();
		// A NaN edge keeps the current window's value for that edge, so callers can change only
		// some edges.
		float left = (value != null && ! Float.isNaN(value.left) && ! Float.isNaN(value.left)) ? value.left : window.left;
		float top = (value != null && ! Float.isNaN(value.top) && ! Float.isNaN(value.top)) ? value.top : window.top;
		float right = (value != null && ! Float.isNaN(value.right) && ! Float.isNaN(value.right)) ? value.right : window.right;
		float bottom = (value != null && ! Float.isNaN(value.bottom) && ! Float.isNaN(value.bottom)) ? value.bottom : window.bottom;

		// An over-wide request is recentred at width 1 before the shifts below: -0.5 to 1.0
		// becomes -0.25 to 0.75, and the next step shifts it to 0 to 1.
		if (right - left > 1.0f) {
			float centre = (left + right) * 0.5f;
			left = centre - 0.5f;
			right = centre + 0.5f;
		}

		// Shifts rather than trims, so the width is kept: -0.1 to 0.4 becomes 0 to 0.5.
		if (left < 0.0f) {
			right -= left;
			left = 0.0f;
		}

		if (right > 1.0f) {
			left -= right - 1.0f;
			right = 1.0f;
		}

		if (bottom - top > 1.0f) {
			float centre = (bottom + top) * 0.5f;
			top = centre - 0.5f;
			bottom = centre + 0.5f;
		}

		if (top < 0.0f) {
			bottom -= top;
			top = 0.0f;
		}

		if (bottom > 1.0f) {
			top -= bottom - 1.0f;
			bottom = 1.0f;
		}

		if (left != window.left || top != window.top || right != window.right || bottom != window.bottom) {
			setWindow(new RectF(left, top, right, bottom));
		}
	}

	/**
	 * Stores the caller's rectangle itself, compared by reference, so handing back the same object
	 * after editing it fires no change, and getWindowRect returns this live object.
	 */
	public void setWindow(final RectF value) {
		if (value == null)
			throw new IllegalArgumentException();
		if (value != window) {
			RectF oldValue = window;
			window = value;
			onWindowChanged(oldValue, value);
		}
	}

	public RectF getWindowRect() {
		return window;
	}

	/**
	 * Pixel rectangle left for the series once elements are laid out; it stays null until the
	 * first layout, so gestures and screenToData need layout to have run.
	 */
	private RectF plotAreaRect;

	public RectF getPlotAreaRect() {
		return plotAreaRect;
	}

	private void setPlotAreaRect(RectF value) {
		if (plotAreaRect != value) {
			RectF oldValue = plotAreaRect;
			plotAreaRect = value;
			onPlotAreaChanged(oldValue, value);
		}
	}

	/**
	 * Runs while onDraw sees an animating series, driving updateAnimations each frame.
	 */
	private final FrameLoop redrawLoop = new FrameLoop(new FrameLoop.OnFrameListener() {
		@Override
		public void onFrame(float progress) {
			updateAnimations();
		}
	});

	/**
	 * Advances every active series and aligned element by the time since its own start, marks it
	 * idle once it reaches the end, then asks for a redraw so onDraw decides whether the loop
	 * keeps going.
	 */
	protected void updateAnimations() {
		long now = System.currentTimeMillis();

		for (ChartSeries series : getSeries()) {
			if (series.animationState == AnimationState.ACTIVE) {
				// Progress is elapsed time over interpolationDuration, capped at 1: 750 ms into a
				// 1500 ms animation gives 0.5, which the interpolator maps to the value handed on;
				// the second argument tells the item the animation has finished.
				float progress = (float)(now - series.animationStartTime) / interpolationDuration;
				progress = Math.min(progress, 1.0f);
				float value = interpolator != null ? interpolator.getInterpolation(progress) : progress;
				if (progress == 1.0f)
					series.animationState = AnimationState.IDLE;
				series.setProgress(value, progress == 1.0f);
			}
		}

		for (ColorScale element : getElements()) {
			if (element instanceof AlignedElement) {
				AlignedElement item = (AlignedElement)element;
				if (item.animationState == AnimationState.ACTIVE) {
					float progress = (float)(now - item.animationStartTime) / interpolationDuration;
					progress = Math.min(progress, 1.0f);
					float value = interpolator != null ? interpolator.getInterpolation(progress) : progress;
					if (progress == 1.0f)
						item.animationState = AnimationState.IDLE;
					item.setProgress(value, progress == 1.0f);
				}
			}
		}

		postInvalidate();
	}

	/**
	 * Falls back to 100 pixels wide only when the parent gives no constraint; AT_MOST and EXACTLY
	 * both take the offered size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 100;

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		//Measure Width
		switch (widthSpecMode) {
		case MeasureSpec.UNSPECIFIED:
			width = desiredWidth;
			break;
		default:
			width = widthSpecSize;
			break;
		}

		//Measure Height
		switch (heightSpecMode) {
		case MeasureSpec.UNSPECIFIED:
			// An unconstrained height matches the width, making the view square.
			height = width;
			break;
		default:
			height = heightSpecSize;
			break;
		}

		//MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutElements();
	}

	/**
	 * Splits the view in two passes: OUTSIDE elements take space away from the plot area, then
	 * INSIDE elements are stacked within what is left without shrinking it, and the leftover
	 * becomes the plot area.
	 */
	private void layoutElements() {
		// Spans up to the last pixel index on each axis, so a 401 × 301 view gives 0 to 400 by 0
		// to 300.
		RectF remainingRect = new RectF(0.0f, 0.0f, getWidth() - 1, getHeight() - 1);

		for (ColorScale element : getElements()) {
			if (element instanceof AlignedElement) {
				AlignedElement item = (AlignedElement)element;
				float prefW = item.getPreferredWidth();
				float prefH = item.getPreferredHeight();
				Alignment alignment = item.getAlignment();

				// A NaN preferred size means the element claims nothing on that axis;
				// OUTSIDE_START takes width from the left, OUTSIDE_END from the right.
				if (! Float.isNaN(prefW)) {
					if (alignment == Alignment.OUTSIDE_START) {
						float left = remainingRect.left;
						item.bounds.left = left;
						remainingRect.left += prefW;
					}

					if (alignment == Alignment.OUTSIDE_END) {
						remainingRect.right -= prefW;
						item.bounds.left = remainingRect.right;
					}
				}
				// On the vertical axis OUTSIDE_START takes height from the bottom and OUTSIDE_END
				// from the top.
				if (! Float.isNaN(prefH)) {
					if (alignment == Alignment.OUTSIDE_START) {
						remainingRect.bottom -= prefH;
						item.bounds.top = remainingRect.bottom;
					}
					if (alignment == Alignment.OUTSIDE_END) {
						item.bounds.top = remainingRect.top;
						remainingRect.top += prefH;
					}
				}
			}
		}

		// Separate cursors let INSIDE elements stack against each other while remainingRect stays
		// the final plot area.
		float left = remainingRect.left;
		float top = remainingRect.top;
		float right = remainingRect.right;
		float bottom = remainingRect.bottom;

		for (ColorScale element : getElements())
			if (element instanceof AlignedElement) {
				AlignedElement item = (AlignedElement)element;

				float prefW = item.getPreferredWidth();
				float prefH = item.getPreferredHeight();
				Alignment alignment = item.getAlignment();

				if (! Float.isNaN(prefW)) {
					if (alignment == Alignment.INSIDE_START) {
						item.bounds.left = left;
						left += prefW;
					}
					if (alignment == Alignment.INSIDE_END) {
						right -= prefW;
						item.bounds.left = right;
					}

					// Runs for every element with a preferred width, OUTSIDE ones too, so their
					// top, bottom and right are set here against the final plot area: an
					// OUTSIDE_START element 50 wide spans 0 to 50 across the plot area's full
					// height.
					item.bounds.top = remainingRect.top;
					item.bounds.bottom = remainingRect.bottom;
					item.bounds.right = item.bounds.left + prefW;
				}

				if (! Float.isNaN(prefH)) {
					if (alignment == Alignment.INSIDE_START) {
						item.bounds.top = top;
						top += prefH;
					}
					if (alignment == Alignment.INSIDE_END) {
						bottom -= prefH;
						item.bounds.top = bottom;
					}

					// Elements with a preferred height span the plot area's full width.
					item.bounds.bottom = item.bounds.top + prefH;
					item.bounds.left = remainingRect.left;
					item.bounds.right = remainingRect.right;
				}
			}

		// remainingRect is a new object on every call, so the plot area always counts as changed
		// and every item is told.
		setPlotAreaRect(remainingRect);
	}

	/**
	 * Draws every series clipped to the plot area; while repaintAll is true, series that are not
	 * animating are drawn from a cached bitmap instead of being re-rendered each frame.
	 */
	private void drawSeries(Canvas canvas, boolean repaintAll) {
		canvas.save();
		canvas.clipRect(plotAreaRect.left, plotAreaRect.top, plotAreaRect.right, plotAreaRect.bottom);

		for (ChartSeries series : getSeries()) {
			// A requested animation switches the series to performance rendering, drops its cache
			// and starts it running; it is drawn live from this frame on.
			if (series.animationState == AnimationState.REQUESTED) {
				series.setRenderQuality(RenderQuality.PERFORMANCE);
				series.cachedBitmap = null;
				series.animationState = AnimationState.ACTIVE;
				series.setRunning(true);
			}

			if (series.animationState == AnimationState.ACTIVE) {
				series.cachedBitmap = null;
				series.draw(canvas);
			} else {
				// IMMEDIATE stops the series and settles it as idle, after which it is drawn like
				// any idle series.
				if (series.animationState == AnimationState.IMMEDIATE) {
					series.setRunning(false);
					series.animationState = AnimationState.IDLE;
				}

				if (repaintAll) {
					// The cache covers the whole view and is rendered once at full quality; the
					// clip set above limits what reaches the screen.
					if (series.cachedBitmap == null) {
						series.setRenderQuality(RenderQuality.QUALITY);
						series.cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas axilary = new Canvas();
						axilary.setBitmap(series.cachedBitmap);
						series.draw(axilary);
					}

					canvas.drawBitmap(series.cachedBitmap, 0, 0, paint);
				} else if (series.cachedBitmap != null) {
					canvas.drawBitmap(series.cachedBitmap, 0, 0, paint);
					series.cachedBitmap = null;
				} else {
					series.setRenderQuality(RenderQuality.QUALITY);
					series.draw(canvas);
				}
			}
		}

		canvas.restore();
	}

	private void drawElements(Canvas canvas, boolean animationActive) {
		for (ColorScale element : getElements())
			if (element instanceof AlignedElement) {
				AlignedElement item = (AlignedElement)element;

				// Elements go through the same state steps as series but are always drawn
				// directly, with no cache.
				if (item.animationState == AnimationState.REQUESTED) {
					item.animationState = AnimationState.ACTIVE;
					item.setRunning(true);
				}

				if (item.animationState == AnimationState.ACTIVE)
					item.draw(canvas);
				else {
					if (item.animationState == AnimationState.IMMEDIATE) {
						item.setRunning(false);
						item.animationState = AnimationState.IDLE;
					}

					item.draw(canvas);
				}
			}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Refreshes stale ranges first so elements and series draw against current ranges.
		for (ColorScale element : getElements())
			if (! element.isValid())
				element.updateRange();

		boolean animationActive = false;

		// Only series decide whether animation is active; element animations do not by themselves
		// start the redraw loop.
		for (ChartSeries series : getSeries())
			if (series.animationState == AnimationState.REQUESTED || series.animationState == AnimationState.ACTIVE) {
				animationActive = true;
				break;
			}

		switch (gridDisplayType) {
			case NONE:
				drawSeries(canvas, animationActive);
				break;
			case BACK:
				drawElements(canvas, animationActive);
				drawSeries(canvas, animationActive);
				break;
			case FRONT:
				drawSeries(canvas, animationActive);
				drawElements(canvas, animationActive);
				break;
		}

		// Keeps frames coming while a series animates and stops the per-frame updates once all
		// series are idle.
		redrawLoop.setRunning(animationActive);
	}

	private Paint paint = new Paint();

	/**
	 * Hands the new pixel plot area to each item's onWindowChanged.
	 */
	protected void onPlotAreaChanged(RectF oldValue, RectF value) {
		for (ChartSeries item : getSeries())
			item.onWindowChanged(oldValue, value);

		for (ColorScale item : elements)
			if (item instanceof AlignedElement)
				((AlignedElement)item).onWindowChanged(oldValue, value);

		postInvalidate();
	}

	/**
	 * Hands the new data window to each item's onClipChanged.
	 */
	protected void onWindowChanged(RectF oldValue, RectF value) {
		for (ChartSeries item : getSeries())
			item.onClipChanged(oldValue, value);

		for (ColorScale item : elements)
			if (item instanceof AlignedElement)
				((AlignedElement)item).onClipChanged(oldValue, value);

		postInvalidate();
	}

	private PropertyChangeSupport propertyChangeSupport;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * PropertyChangeSupport skips the event when old and new values are equal and non-null; the
	 * checks below run either way.
	 */
	protected void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);

		// Names are compared by reference, so only the constant fields above reach these branches;
		// resolution and grid changes request a redraw.
		if (propertyName == INTERPOLATOR_PROPERTY) {

		} else if (propertyName == INTERPOLATION_DURATION_PROPERTY) {

		} else if (propertyName == RESOLUTION_PROPERTY) {
			postInvalidate();
		} else if (propertyName == GRID_DISPLAY_TYPE_PROPERTY) {
			postInvalidate();
		} else if (propertyName == PALETTE_PROPERTY) {
			for (ChartSeries item : getSeries())
				item.getSlot();
		}
	}

	/**
	 * Rescales the window by sx and sy while keeping the data point under the gesture focus at the
	 * same screen position.
	 */
	private void scaleWindowAboutFocusPoint(float sx, float sy, float x, float y) {
		RectF newRect = new RectF(window);
		// Focus position as a fraction across the plot area, 0 at its left edge and 1 at its
		// right.
		float frx = (x - plotAreaRect.left) / (plotAreaRect.right - plotAreaRect.left);
		float fry = (y - plotAreaRect.top) / (plotAreaRect.bottom - plotAreaRect.top);

		float newWidth = window.width() * sx;
		// The new left equals left + frx × (1 − sx) × width, which keeps the focus point fixed: a
		// window 0.2 to 0.6 with the focus in the middle and sx 0.5 becomes 0.3 to 0.5, still
		// centred on 0.4.
		if (newWidth <= 1.0f)
			newRect.left = window.left * (1 - frx) + (window.left * sx + window.right * (1 - sx)) * frx;
		else {
			// A zoom that would exceed the full range is cut to width exactly 1 starting at 0.
			sx = 1.0f / window.width();
			newRect.left = 0.0f;
		}

		float newHeight = window.height() * sy;
		if (newHeight <= 1.0f)
			newRect.top = window.top * (1 - fry) + (window.top * sy + window.bottom * (1 - sy)) * fry;
		else {
			sy = 1.0f / window.height();
			newRect.top = 0.0f;
		}

		newRect.right = newRect.left + sx * window.width();
		newRect.bottom = newRect.top + sy * window.height();

		// Fits the result into the unit square in the same way as onScroll.
		if (newRect.width() > 1.0f) {
			float centre = ( newRect.left + newRect.right) * 0.5f;
			newRect.left = centre - 0.5f;
			newRect.right = centre + 0.5f;
		} else {
			if (newRect.left < 0.0f)
				newRect.offset(-newRect.left, 0);
			if (newRect.right > 1.0f)
				newRect.offset(-(newRect.right - 1.0f), 0);
		}

		if (newRect.height() > 1.0f) {
			float centre = ( newRect.bottom + newRect.top) * 0.5f;
			newRect.top = centre - 0.5f;
			newRect.bottom = centre + 0.5f;
		} else {
			if (newRect.top < 0.0f)
				newRect.offset(0, -newRect.top);
			if (newRect.bottom > 1.0f)
				newRect.offset(0, -(newRect.bottom - 1.0f));
		}

		setWindow(newRect);
	}
}
