/*
 * A sweep multi-stop gradient that adds a center point, by default (0.5, 0.5), to the shared
 * colors, positions and tile mode. Replacing the center clears the cached shader field and
 * notifies listeners.
 */
package com.norvania.gradient;

import android.graphics.PointF;

public class SweepGradient extends ArrayGradient {

  protected static final String centerProperty = "Center";

  private PointF center = new PointF (0.5f, 0.5f);

  public SweepGradient () {
  }

  public void setCenter (PointF center) {
    if (this.center != center) {
      PointF oldCenter = this.center;
      this.center = center;
      onPropertyChanged (centerProperty, oldCenter, center);
    }
  }

  public PointF getCenter () {
    return this.center;
  }

  @Override
  protected void onPropertyChanged (String name, Object oldValue, Object newValue) {
    super.onPropertyChanged (name, oldValue, newValue);

    if (name == centerProperty) {
      shader = null;
      notifyListeners ();
    }
  }
}
