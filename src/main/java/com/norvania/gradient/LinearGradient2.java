/*
 * A linear multi-stop gradient whose axis runs from startPoint to endPoint, by default a unit
 * vertical span from (0,0) to (0,1). getShader builds an Android LinearGradient lazily and caches
 * it; point changes clear the cache and notify listeners.
 */
package com.norvania.gradient;

import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Shader;

public class LinearGradient2 extends ArrayGradient {

  protected static final String startPointProperty = "StartPoint";
  protected static final String endPointProperty = "EndPoint";

  private PointF startPoint = new PointF (0, 0);
  private PointF endPoint = new PointF (0, 1);

  public LinearGradient2 () {
  }

  public void setStartPoint (PointF startPoint) {
    // Compared by reference, so mutating the held PointF in place neither rebuilds the shader nor
    // notifies listeners.
    if (this.startPoint != startPoint) {
      PointF oldStartPoint = this.startPoint;
      this.startPoint = startPoint;
      onPropertyChanged (startPointProperty, oldStartPoint, startPoint);
    }
  }

  public PointF getStartPoint () {
    return this.startPoint;
  }

  public void setEndPoint (PointF endPoint) {
    if (this.endPoint != endPoint) {
      PointF oldEndPoint = this.endPoint;
      this.endPoint = endPoint;
      onPropertyChanged (endPointProperty, oldEndPoint, endPoint);
    }
  }

  public PointF getEndPoint () {
    return this.endPoint;
  }

  @Override
  public Shader getShader () {
    // Built on the first request after any invalidation. Android rejects fewer than two colors,
    // and a non-null positions array must match colors in length.
    if (shader == null) {
      shader = new LinearGradient (startPoint.x, startPoint.y, endPoint.x, endPoint.y, getColors(), getPositions(), getTileMode());
    }
    return shader;
  }

  @Override
  protected void onPropertyChanged (String name, Object oldValue, Object newValue) {
    super.onPropertyChanged (name, oldValue, newValue);

    if (name == startPointProperty) {
      shader = null;
      notifyListeners ();
    }
    if (name == endPointProperty) {
      shader = null;
      notifyListeners ();
    }
  }
}
