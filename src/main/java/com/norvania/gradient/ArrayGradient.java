/*
 * Adds multi-stop data (a color array, stop positions and a tile mode) to the base gradient for
 * the linear, radial and sweep subclasses. Each setter keeps the old value and routes through
 * onPropertyChanged, which drops the cached shader and notifies listeners so the shader is rebuilt
 * from the new data.
 */
package com.norvania.gradient;

import android.graphics.Shader.TileMode;

public class ArrayGradient extends Gradient {

  protected static final String positionsProperty = "Positions";
  protected static final String colorsProperty = "Colors";
  protected static final String tileModeProperty = "TileMode";

  private float[] positions;
  private int[] colors;
  private TileMode tileMode = TileMode.CLAMP;

  public ArrayGradient () {
  }

  /**
   * A change is detected by reference, so editing the held array in place fires nothing; pass a
   * new array to trigger a rebuild.
   */
  public void setPositions (float[] positions) {
    if (this.positions != positions) {
      float[] oldPositions = this.positions;
      this.positions = positions;
      onPropertyChanged (positionsProperty, oldPositions, positions);
    }
  }

  public float[] getPositions () {
    return this.positions;
  }

  public void setColors (int[] colors) {
    if (this.colors != colors) {
      int[] oldColors = this.colors;
      this.colors = colors;
      onPropertyChanged (colorsProperty, oldColors, colors);
    }
  }

  public int[] getColors () {
    return this.colors;
  }

  public void setTileMode (TileMode tileMode) {
    if (this.tileMode != tileMode) {
      TileMode oldTileMode = this.tileMode;
      this.tileMode = tileMode;
      onPropertyChanged (tileModeProperty, oldTileMode, tileMode);
    }
  }

  public TileMode getTileMode () {
    return this.tileMode;
  }

  @Override
  protected void onPropertyChanged (String name, Object oldValue, Object newValue) {
    super.onPropertyChanged (name, oldValue, newValue);

    // Identity comparison with == works because callers pass these same constant references.
    if (name == positionsProperty) {
      shader = null;
      notifyListeners ();
    }
    if (name == colorsProperty) {
      shader = null;
      notifyListeners ();
    }
    if (name == tileModeProperty) {
      shader = null;
      notifyListeners ();
    }
  }
}
