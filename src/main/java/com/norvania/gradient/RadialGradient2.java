/*
 * A radial multi-stop gradient around a center with a radius, by default (0.5, 0.5) and 0.5. Its
 * Android RadialGradient shader is built lazily in getShader and cleared whenever the center or
 * radius changes.
 */
package com.norvania.gradient;

import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class RadialGradient2 extends ArrayGradient {

  protected static final String centerProperty = "Center";
  protected static final String radiusProperty = "Radius";

  private PointF center = new PointF (0.5f, 0.5f);
  private float radius = 0.5f;

  public RadialGradient2 () {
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

  public void setRadius (float radius) {
    // Compared by value, so only an actual numeric change rebuilds the shader.
    if (this.radius != radius) {
      float oldRadius = this.radius;
      this.radius = radius;
      onPropertyChanged (radiusProperty, oldRadius, radius);
    }
  }

  public float getRadius () {
    return this.radius;
  }

  @Override
  public Shader getShader () {
    // Android's RadialGradient rejects a radius of zero or less, so the radius must be positive by
    // the time this runs.
    if (shader == null) {
      shader = new RadialGradient (center.x, center.y, radius, getColors(), getPositions(), getTileMode());
    }
    return shader;
  }

  @Override
  protected void onPropertyChanged (String name, Object oldValue, Object newValue) {
    super.onPropertyChanged (name, oldValue, newValue);

    if (name == centerProperty) {
      shader = null;
      notifyListeners ();
    }
    if (name == radiusProperty) {
      shader = null;
      notifyListeners ();
    }
  }
}
