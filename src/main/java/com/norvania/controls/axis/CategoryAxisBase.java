package com.norvania.controls.axis;

import android.graphics.RectF;

import com.norvania.controls.AlignedElement;
import com.norvania.controls.DataChart;
import com.norvania.controls.category.CategoryAxis;
import com.norvania.controls.category.CategoryMode;
import com.norvania.data.DataSource;
import com.norvania.data.DataSource.ChangeEvent;
import com.norvania.scale.ExtentProvider;

import java.security.InvalidParameterException;

/**
 * Base for axes whose values are category positions taken from a data source. The extent always
 * runs from 0 to the category count.
 */
public abstract class CategoryAxisBase extends AlignedElement {
  public interface LabelFormatter {
    String format(CategoryAxisBase axis, Object source);
  }
	
  /** Label formatting: property name property. */
  public static final String LABEL_FORMATTER_PROP = "labelFormatter";
  protected static final String GAP_PROP = "gap";
  protected static final String OVERLAP_PROP = "overlap";
  protected static final String CATEGORY_MODE_PROP = "categoryMode";
  protected static final String ACTUAL_CATEGORY_MODE_PROP = "actualCategoryMode";
  protected static final String GROUP_COUNT_PROP = "groupCount";
  protected static final String DATA_SOURCE_PROP = "DataSource";
  
  private Iterable source = null;
  protected DataSource dataSource = new DataSource();
  private LabelFormatter labelFormatter = null;
  private float gap = 0.2f;
  private float overlap = 0.2f;
  private CategoryMode categoryMode = null;
  private CategoryMode actualCategoryMode;
  private int groupCount = -1;
  
  protected LabelFormatter defaultLabelFormatter = new DefaultLabelFormatter(this);
  
  protected CategoryAxisBase() {
    dataSource.addObserver(new SourceObserver(this));
  }

  /**
   * Only CategoryAxis providers are accepted, because updateModes casts every provider to
   * CategoryAxis.
   */
  @Override
  public void addExtentProvider(ExtentProvider source) {
    if (!(source instanceof CategoryAxis)) {
      throw new InvalidParameterException();
    }
    super.addExtentProvider(source);
    updateModes();
  }
  
  @Override
  public void removeExtentProvider(ExtentProvider oldSource) {
    if (!(oldSource instanceof CategoryAxis)) {
      throw new InvalidParameterException();
    }
    super.removeExtentProvider(oldSource);
    updateModes();
  }

  /**
   * Sets the source of the categories. {@code null} indicates no source.
   */
  public void setSource(Iterable value) {
    if (source != value) {
      Iterable oldValue = source;
      source = value;
      // The new source reaches dataSource only through onPropertyChanged, which handles
      // DATA_SOURCE_PROP.
      onPropertyChanged(DATA_SOURCE_PROP, oldValue, value);
    }
  }

  public Iterable getSource() {
    return this.dataSource.getSource();
  }

  /**
   * Notifies the data source that the given range of elements was inserted.
   * 
   * @param startIndex The beginning of the inserted range.
   * @param numElements The number of elements inserted.
   */
  public void notifyInserted(int startIndex, int numElements) {
    dataSource.notifyInserted(startIndex, numElements);
  }

  /**
   * Notifies the data source that the given range of elements was removed.
   * 
   * @param startIndex The beginning of the removed range.
   * @param numElements The number of elements removed.
   */
  public void notifyRemoved(int startIndex, int numElements) {
    dataSource.notifyRemoved(startIndex, numElements);
  }

  /**
   * Notifies the data source that the given range of elements was updated.
   * 
   * @param startIndex The beginning of the found-to-be-different range.
   * @param numElements The number of elements set/renewed.
   */
  public void notifySet(int startIndex, int numElements) {
    dataSource.notifySet(startIndex, numElements);
  }

  /**
   * Refreshes the data source after an assumed change somewhere in it.
   */
  public void refresh() {
    dataSource.refresh();
  }

  protected void onDataSourceChanged(ChangeEvent event) {
    // Kind 3 leaves the extent as it is. Every other kind clears extentInitialized so that
    // updateExtent recomputes the category range.
    if (event.getKind() == 3) {
      notifyListeners(false);
    } else {
      // other kinds of change also invalidate the extent
      valid = false;
      notifyListeners(false);
    }
  }

  public int getCount() {
    return this.dataSource.size();
  }

  /**
   * Sets the callback object used by this axis to format labels (default is {@code null},
   * meaning labels use {@code toString()} of the value). An instance must implement {@code format}
   * method taking a value and returning a string to be used as a label.
   */
  public void setLabelFormatter(LabelFormatter value) {
    if (labelFormatter != value) {
      LabelFormatter oldValue = labelFormatter;
      labelFormatter = value;
      onPropertyChanged(LABEL_FORMATTER_PROP, oldValue, value);
    }
  }

  public LabelFormatter getLabelFormatter() {
    return labelFormatter;
  }

  /**
   * Sets the extent to the range of categories, returning whether it has changed.
   */
  @Override
  public boolean updateRange () {
    // The extent is always [0, getCount()]. Returns false, with no notify or relayout, when it
    // already matches.
    boolean result = true;
    valid = true;
    if (actualMinimum == 0 && actualMaximum == getCount()) {
      result = false;
    } else {
      setActualMinimum(0);
      setActualMaximum(getCount());
      notifyListeners(true);
      setDirty(true);
    }
    return result;
  }

  /**
   * Sets the gap as a fraction of the maximum space allotted to a category. Default value is 0.2, i.e. 20%
   * gap.
   */
  public void setGap(float value) {
    // Negative and NaN gaps are rejected. There is no upper bound.
    if (value < 0 || Float.isNaN(value)) {
      throw new InvalidParameterException();
    }
    if (gap != value) {
      Float oldValue = gap;
      gap = value;
      onPropertyChanged(GAP_PROP, oldValue, value);
    }
  }

  public float getGap() {
    return gap;
  }

  /**
   * Sets the overlap between bars in a multi-series bar chart, between -1 and 1. Negative numbers indicate
   * extra gaps between bars, rather than overlap.
   */
  public void setOverlap(float value) {
    // Values outside [-1, 1] or NaN are rejected, which keeps the bar-width denominator in
    // barWidth and barOffset from going below 1 while groupCount is at least 1.
    if (value < -1 || value > 1 || Float.isNaN(value)) {
      throw new InvalidParameterException();
    }
    if (overlap != value) {
      Float oldValue = overlap;
      overlap = value;
      onPropertyChanged(OVERLAP_PROP, oldValue, value);
    }
  }

  public float getOverlap() {
    return overlap;
  }

  /**
   * Sets the interpretation of the underlying data points. {@code null} lets the mode be derived from the
   * attached providers. {@link CategoryMode#SPREAD} is not allowed.
   */
  public void setCategoryMode(CategoryMode value) {
    // SPREAD describes a provider's scale mode, not an axis mode. null means derive the mode in
    // updateModes.
    if (value == CategoryMode.SPREAD) {
      throw new IllegalArgumentException();
    }
    if (categoryMode != value) {
      CategoryMode oldValue = categoryMode;
      categoryMode = value;
      onPropertyChanged(CATEGORY_MODE_PROP, oldValue, value);
    }
  }

  public CategoryMode getCategoryMode() {
    return categoryMode;
  }

  /**
   * Gets the category mode actually in use: the set mode, or the one derived from the attached providers.
   */
  public CategoryMode getActualCategoryMode() {
    return actualCategoryMode;
  }

  protected int getGroupCount() {
    return groupCount;
  }

  /**
   * With no explicit mode, the mode is NUMERIC only when every provider is NUMERIC. A single
   * non-numeric provider makes it DISCRETE.
   */
  private void updateModes() {
    CategoryMode mode = getCategoryMode();
    if (mode == null) {
      mode = CategoryMode.NUMERIC;
      for (ExtentProvider extentProvider : getExtentProviders()) {
        CategoryAxis axis = (CategoryAxis) extentProvider;
        if (axis.getScaleMode() != CategoryMode.NUMERIC) {
          mode = CategoryMode.DISCRETE;
        }
      }
    }
    // SPREAD providers get consecutive group indices 0, 1, 2 in provider order. All others get -1.
    // The count becomes groupCount.
    int groupCount = 0;
    for (ExtentProvider extentProvider : getExtentProviders()) {
      CategoryAxis axis = (CategoryAxis) extentProvider;
      if (axis.getScaleMode() == CategoryMode.SPREAD) {
        axis.setGroup(groupCount++);
      } else {
        axis.setGroup(-1);
      }
    }
    if (mode != getActualCategoryMode() || groupCount != getGroupCount()) {
      this.groupCount = groupCount;
      actualCategoryMode = mode;
    }
  }

  /**
   * Gets total width for one category.
   *
   * @param windowRect The window rectangle of the containing chart.
   * @param plotArea The plot area rectangle of the containing chart.
   */
  public abstract float getCategoryWidth(RectF windowRect, RectF plotArea);

  /**
   * Plot length divided by the visible number of categories. Example: 10 categories, window 0 to
   * 0.5, plot 0 to 400 gives 400 / (10 * 0.5) = 80.
   */
  protected float categoryWidth(float minWindow, float maxWindow, float minPlotArea, float maxPlotArea) {
    return (maxPlotArea - minPlotArea) / (getCount() * (maxWindow - minWindow));
  }

  /**
   * Gets total width for one bar.
   *
   * @param windowRect The window rectangle of the containing chart.
   * @param plotAreaRect The plot area rectangle of the containing chart.
   */
  public abstract float getBarWidth(RectF windowRect, RectF plotAreaRect);

  /**
   * Both pairs of arguments are swapped, so the quotient is unchanged. Example: gap 0.2, overlap
   * 0.2, 3 groups, category 100 gives 0.9 * 100 / (3 - 0.4) ≈ 34.6.
   */
  protected float barWidth(float minWindow, float maxWindow, float minPlotArea, float maxPlotArea) {
    return (1 - gap * 0.5f) * categoryWidth(maxWindow, minWindow, maxPlotArea, minPlotArea) / (groupCount - overlap * (groupCount - 1));
  }
  
  /**
   * Gets the offset of the bar relative to the start of the category for the given series.
   * 
   * @param series The group index of the series to retrieve location for.
   * 
   * @return the offset of the bar relative to the start of the category.
   */
  public abstract float getBarOffset(int series, RectF windowRect, RectF plotAreaRect);

  /**
   * NUMERIC mode gives 0. Otherwise a lone group sits at the category centre (0.5). Example: 3
   * groups, gap 0.2, overlap 0.2 gives bar 0.346 and shift 0.277, so series 0 is centred at 0.223
   * and series 2 at 0.777, times the category width.
   */
  protected float barOffset(int series, float minWindow, float maxWindow, float minPlotArea, float maxPlotArea) {
    float barOffset;
    if (getActualCategoryMode() == CategoryMode.NUMERIC) {
      barOffset = 0;
    } else {
      float categoryCoord = 0.5f;
      if (groupCount > 1 && series >= 0) {
        float catLength = 1 - gap * 0.5f;
        float barLength = catLength / (groupCount - overlap * (groupCount - 1));
        float shift = (catLength - barLength) / (groupCount - 1);
        categoryCoord = 0.5f * barLength + 0.25f * gap + shift * series;
      }
      barOffset = categoryCoord * categoryWidth(minWindow, maxWindow, minPlotArea, maxPlotArea);
    }
    return barOffset;
  }

  @Override
  public float toFraction(float value) {
    // Maps the range [minimum, maximum] linearly onto [0, 1]. denormalize is its inverse.
    return (value - actualMinimum) / (actualMaximum - actualMinimum);
  }

  @Override
  public float fromFraction(float value) {
    return actualMinimum * (1 - value) + actualMaximum * value;
  }

  /**
   * Maps a category position to a plot-area coordinate. DISCRETE mode spans count slots, while
   * other modes span count - 1 gaps. Example: 10 discrete categories, value 5, window 0 to 1, plot
   * 0 to 200 gives 100. A span of 0 places the value in the middle.
   */
  protected float pixelToValue(float pixel, float windowStart, float windowEnd, float plotAreaStart, float plotAreaEnd) {
    float maxCategory = (getActualCategoryMode() == CategoryMode.DISCRETE) ? getCount() : getCount() - 1;
    float normalizedPosition;
    maxCategory = Math.max(0, maxCategory);
    if (maxCategory >= 1) {
      normalizedPosition = pixel / (float)maxCategory;
    } else if (maxCategory == 0) {
      normalizedPosition = 0.5f;
    } else {
      normalizedPosition = Float.NaN;
    }
    normalizedPosition = this.isInverted() ? 1 - normalizedPosition : normalizedPosition;
    return (normalizedPosition - windowStart) * (plotAreaEnd - plotAreaStart) / (windowEnd - windowStart) + plotAreaStart;
  }

  /**
   * Inverse of pixelToValue: maps a plot-area coordinate back to a category position.
   */
  protected float valueToPixel(float value, float windowStart, float windowEnd, float plotAreaStart, float plotAreaEnd) {
    float result = (value - plotAreaStart) * (windowEnd - windowStart) / (plotAreaEnd - plotAreaStart) + windowStart;
    result = isInverted() ? 1 - result : result;
    float maxCategory = (getActualCategoryMode() == CategoryMode.DISCRETE) ? getCount() : getCount() - 1;
    return result * Math.max(0, maxCategory);
  }

  /**
   * minDistance is the least spacing between major lines, in the same units as categoryWidth. When
   * categories are narrower than that, the interval becomes the smallest multiple reaching it.
   * Example: res 2, width 20, minDistance 128 gives interval 1, then groupCount 7 (7 * 20 = 140),
   * so interval 7.
   */
  protected void computeExtent(AxisExtent e, float minDistance, float minWindow, float maxWindow, float minRect, float maxRect) {
    // Empty data yields interval 0, which draw treats as nothing to draw.
    if (getCount() == 0) {
      e.interval = 0;
      e.firstIndex = 0;
      e.lastIndex = 0;
      e.subdivisions = 0;
    } else {
      DataChart chart = getChart();
      float res = chart.getResolution();
      float width = categoryWidth(minWindow, maxWindow, minRect, maxRect);
      int groupCount = 0;
      int interval = 1;
      if (width > 0 && width < minDistance) {
        interval = (int)Math.ceil(res * 3 / width);
        while (interval * groupCount * width < minDistance) groupCount++;
        interval *= groupCount;
      } else if (getActualCategoryMode() == CategoryMode.DISCRETE) {
        // in discrete mode, minor lines mark the bars of each group
        groupCount = getGroupCount();
      }
      e.interval = interval;
      e.firstIndex = (int)Math.floor(valueToPixel(minRect, minWindow, maxWindow, minRect, maxRect) / interval);
      e.lastIndex = (int)Math.ceil(valueToPixel(maxRect, minWindow, maxWindow, minRect, maxRect) / interval);
      e.subdivisions = groupCount;
    }
  }

  @Override
  public void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
    super.onPropertyChanged(propertyName, oldValue, newValue);
    // Property names are compared by reference, so only the constants defined here match.
    if (propertyName == DATA_SOURCE_PROP) {
      dataSource.setSource(source);
    } else {
      if (propertyName == OVERLAP_PROP || propertyName == GAP_PROP) {
        setDirty(true);
      }
      if (propertyName == CATEGORY_MODE_PROP) {
        updateModes();
      }
    }
  }
}
