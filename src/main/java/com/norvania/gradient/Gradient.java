/*
 * Base for colored gradients that tells registered listeners when a property changes, plus static
 * helpers that blend two gradients into a new one for a parameter t between 0 and 1. Setters call
 * onPropertyChanged, which subclasses extend to clear the cached shader before listeners run.
 * interpolate picks a type-specific helper. The helpers blend scalars and points linearly, colors
 * in HSV space, and arrays stop by stop, padding the shorter side with its last entry.
 */
package com.norvania.gradient;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Shader;

import com.norvania.fit.MathUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class Gradient {

  public static interface Listener {
    public void onChanged ();
  }

  /**
   * Kept in registration order; addListener skips listeners already present, so each one is called
   * once per change.
   */
  private List<Listener> listeners = new ArrayList<Listener> ();

  protected static final String colorProperty = "Color";

  private int color = Color.WHITE;
  protected Shader shader;

  protected Gradient () {
  }

  public void addListener (Listener listener) {
    if (listeners.contains (listener) == false)
      listeners.add (listener);
  }

  public void removeListener (Listener listener) {
    listeners.remove (listener);
  }

  protected void notifyListeners () {
    for (Listener listener : listeners)
      listener.onChanged ();
  }

  /**
   * Only a real value change calls onPropertyChanged, so setting the same color again notifies no
   * one.
   */
  public void setColor (int color) {
    if (this.color != color) {
      Integer oldColor = this.color;
      this.color = color;
      onPropertyChanged (colorProperty, oldColor, color);
    }
  }

  public int getColor () {
    return this.color;
  }

  public Shader getShader () {
    return shader;
  }

  /**
   * Only the base color is handled here. It notifies without clearing the shader, since the
   * shaders built in subclasses read the colors array rather than this color.
   */
  protected void onPropertyChanged (String name, Object oldValue, Object newValue) {
    if (name == colorProperty) {
      notifyListeners ();
    }
  }


  public static Gradient interpolate (Gradient a, Gradient b, float t) {
    Gradient result;
    // A solid first argument paired with a non-solid one is swapped with t mirrored. For example,
    // (solid, linear, 0.25) becomes (linear, solid, 0.75), so only the X-to-solid helpers are
    // needed.
    if (a instanceof SolidGradient) {
      if (b instanceof SolidGradient) {
        result = interpolateSolid ((SolidGradient)a, (SolidGradient)b, t);
      } else {
        result = interpolate (b, a, 1.0f - t);
      }
    } else if (a instanceof LinearGradient2 && b instanceof LinearGradient2) {
      result = interpolateLinear ((LinearGradient2)a, (LinearGradient2)b, t);
    } else if (a instanceof LinearGradient2 && b instanceof SolidGradient) {
      result = interpolateLinearSolid ((LinearGradient2)a, (SolidGradient)b, t);
    } else if (a instanceof RadialGradient2 && b instanceof RadialGradient2) {
      result = interpolateRadial ((RadialGradient2)a, (RadialGradient2)b, t);
    } else if (a instanceof RadialGradient2 && b instanceof SolidGradient) {
      result = interpolateRadialSolid ((RadialGradient2)a, (SolidGradient)b, t);
    } else  if (a instanceof SweepGradient && b instanceof SweepGradient) {
      result = interpolateSweep ((SweepGradient)a, (SweepGradient)b, t);
    } else if (a instanceof SweepGradient && b instanceof SolidGradient) {
      result = interpolateSweepSolid ((SweepGradient)a, (SolidGradient)b, t);
    } else  {
      // Unmatched type pairs cannot be blended and snap to whichever input is nearer in t,
      // returning that same instance rather than a copy.
      if (t < 0.5)
        result = a;
      else
        result = b;
    }
    return result;
  }

  public static List<Gradient> interpolateList (Gradient a, Gradient b, int count) {
    List<Gradient> result = new ArrayList<Gradient> ();
    for (int i = 0; i < count; ++i) {
      // Spaces t evenly over [0, 1]: count 5 gives 0, 0.25, 0.5, 0.75 and 1. Count 1 gives just
      // t=0, and a zero or negative count gives an empty list.
      float t = count > 1 ? i / (float)(count - 1) : 0.0f;
      result.add (interpolate (a, b, t));
    }

    return result;
  }

  public static Gradient interpolateSolid (SolidGradient a, SolidGradient b, float t) {
    SolidGradient result = new SolidGradient ();
    result.setColor (interpolateColor (a.getColor(), b.getColor(), t));
    return result;
  }

  public static Gradient interpolateLinear (LinearGradient2 a, LinearGradient2 b, float t) {
    LinearGradient2 result = new LinearGradient2 ();
    result.setColor (interpolateColor (a.getColor(), b.getColor(), t));
    result.setColors (interpolateColorArrays (a.getColors(), b.getColors(), t));
    result.setPositions (interpolateFloats (a.getPositions(), b.getPositions(), t));
    // New PointF objects are made so the result never shares a point with either input.
    result.setStartPoint (new PointF ((1 - t) * a.getStartPoint().x + t * b.getStartPoint().x, (1 - t) * a.getStartPoint().y + t * b.getStartPoint().y));
    result.setEndPoint (new PointF ((1 - t) * a.getEndPoint().x + t * b.getEndPoint().x, (1 - t) * a.getEndPoint().y + t * b.getEndPoint().y));
    return result;
  }

  public static Gradient interpolateLinearSolid (LinearGradient2 a, SolidGradient b, float t) {
    Gradient result;
    // At t of 1 or more the solid input is returned as-is. Below that, a keeps its geometry and
    // positions while every stop fades toward b's color.
    if (t >= 1.0f) {
      result = b;
    } else {
      LinearGradient2 gradient = new LinearGradient2 ();
      gradient.setColor (interpolateColor (a.getColor(), b.getColor(), t));
      gradient.setColors (blendColorArray (a.getColors(), b.getColor(), t));
      // Cloned so the result does not share the array with a; a must have positions set, since
      // clone on null throws NullPointerException.
      gradient.setPositions ((float[])a.getPositions().clone());
      gradient.setStartPoint (new PointF (a.getStartPoint().x, a.getStartPoint().y));
      gradient.setEndPoint (new PointF (a.getEndPoint().x, a.getEndPoint().y));
      result = gradient;
    }
    return result;
  }

  /**
   * Center and radius blend linearly like the points in the linear case; for example, radii 0.5
   * and 1.5 at t=0.25 give 0.75.
   */
  public static Gradient interpolateRadial (RadialGradient2 a, RadialGradient2 b, float t) {
    RadialGradient2 result = new RadialGradient2 ();
    result.setColor (interpolateColor (a.getColor(), b.getColor(), t));
    result.setColors (interpolateColorArrays (a.getColors(), b.getColors(), t));
    result.setPositions (interpolateFloats (a.getPositions(), b.getPositions(), t));
    result.setCenter (new PointF ((1 - t) * a.getCenter().x + t * b.getCenter().x, (1 - t) * a.getCenter().y + t * b.getCenter().y));
    result.setRadius ((1 - t) * a.getRadius() + t * b.getRadius());
    return result;
  }

  public static Gradient interpolateRadialSolid (RadialGradient2 a, SolidGradient b, float t) {
    Gradient result;
    if (t >= 1.0f) {
      result = b;
    } else {
      RadialGradient2 gradient = new RadialGradient2 ();
      gradient.setColor (interpolateColor (a.getColor(), b.getColor(), t));
      gradient.setColors (blendColorArray (a.getColors(), b.getColor(), t));
      gradient.setPositions ((float[])a.getPositions().clone());
      gradient.setCenter (new PointF (a.getCenter().x, a.getCenter().y));
      gradient.setRadius (a.getRadius());
      result = gradient;
    }
    return result;
  }

  public static Gradient interpolateSweep (SweepGradient a, SweepGradient b, float t) {
    SweepGradient result = new SweepGradient ();
    result.setColor (interpolateColor (a.getColor(), b.getColor(), t));
    result.setColors (interpolateColorArrays (a.getColors(), b.getColors(), t));
    result.setPositions (interpolateFloats (a.getPositions(), b.getPositions(), t));
    result.setCenter (new PointF ((1 - t) * a.getCenter().x + t * b.getCenter().x, (1 - t) * a.getCenter().y + t * b.getCenter().y));
    return result;
  }

  public static Gradient interpolateSweepSolid (SweepGradient a, SolidGradient b, float t) {
    Gradient result;
    if (t >= 1.0f) {
      result = b;
    } else {
      SweepGradient gradient = new SweepGradient ();
      gradient.setColor (interpolateColor (a.getColor(), b.getColor(), t));
      gradient.setColors (blendColorArray (a.getColors(), b.getColor(), t));
      gradient.setPositions ((float[])a.getPositions().clone());
      gradient.setCenter (new PointF (a.getCenter().x, a.getCenter().y));
      result = gradient;
    }
    return result;
  }

  /**
   * Blends stop positions index by index; missing entries of the shorter array reuse its last
   * value, or 0 if it is empty. Example: a=[0,1], b=[0,0.5,1] and t=0.5 give [0, 0.75, 1]. If both
   * arrays are empty or null, the result is null.
   */
  private static float[] interpolateFloats (float[] a, float[] b, float t) {
    int a_len = a != null ? a.length : 0;
    int b_len = b != null ? b.length : 0;
    float[] result = null;
    if (a_len == 0 && b_len == 0) {
      // leave result == null
    } else {
      float s = 1.0f - t;
      if (b_len >= a_len) {
        float last_a = 0.0f;
        result = new float[b_len];
        for (int i = 0; i < a_len; ++i)
          result[i] = s * a[i] + t * b[i];
        if (a_len > 0)
          last_a = a[a_len - 1];
        for (int i = a_len; i < b_len; ++i)
          result[i] = s * last_a + t * b[i];
      } else {
        // Swapping the arrays requires swapping the weight too, so t becomes s and each input
        // keeps its own share.
        result = interpolateFloats (b, a, s);
      }
    }

    return result;
  }

  /**
   * a must be non-null; each entry moves toward the single color b by t.
   */
  private static int[] blendColorArray (int[] a, int b, float t) {
    int[] result = new int[a.length];
    for (int j = 0; j < a.length; ++j)
      result[j] = interpolateColor (a[j], b, t);

    return result;
  }

  private static int[] interpolateColorArrays (int[] a, int[] b, float t) {
    int a_len = a != null ? a.length : 0;
    int b_len = b != null ? b.length : 0;
    int[] result = null;
    if (a_len == 0 && b_len == 0) {
      // leave result = null
    } else {
      float s = 1.0f - t;
      if (b_len >= a_len) {
        // Zero is a fully transparent color int, used as the padding value when a is empty.
        int last_a = 0;
        result = new int[b_len];
        for (int i = 0; i < a_len; ++i)
          result[i] = interpolateColor (a[i], b[i], t);
        if (a_len > 0)
          last_a = a[a_len - 1];
        for (int i = a_len; i < b_len; ++i)
          result[i] = interpolateColor (last_a, b[i], t);
      } else {
        result = interpolateColorArrays (b, a, s);
      }
    }

    return result;
  }

  /**
   * Blends in HSV so hue travels around the color wheel instead of through grey, and blends alpha
   * separately because HSV carries none.
   */
  public static int interpolateColor (int a, int b, float t) {
    int result;
    t = MathUtil.clamp (t, 0, 1);
    float s = 1.0f - t;

    float[] a_hsv = new float[3];
    float[] b_hsv = new float[3];
    Color.colorToHSV (a, a_hsv);
    Color.colorToHSV (b, b_hsv);

    // a color without saturation takes the hue of the other one
    float a_hue = a_hsv[1] > 0 ? a_hsv[0] : b_hsv[0];
    float b_hue = b_hsv[1] > 0 ? b_hsv[0] : a_hsv[0];
    // Takes the shorter way round the wheel: for hues 350 and 10 the gap is 340, so 10 becomes
    // 370, and t=0.5 gives 360 % 360 = 0.
    if (a_hsv[1] > 0 && b_hsv[1] > 0 && 180 < Math.abs (b_hue - a_hue)) {
      if (b_hue > a_hue)
        a_hue += 360;
      else
        b_hue += 360;
    }
    
    float[] result_hsv = new float[]{
      (s * a_hue + t * b_hue) % 360,
      s * a_hsv[1] + t * b_hsv[1],
      s * a_hsv[2] + t * b_hsv[2]
    };

    // The cast truncates, so a blended alpha of 127.5 becomes 127.
    int alpha = (int)((1.0 - t) * Color.alpha (a) + t * Color.alpha (b));
    result = Color.HSVToColor (alpha, result_hsv);

    return result;
  }
}
