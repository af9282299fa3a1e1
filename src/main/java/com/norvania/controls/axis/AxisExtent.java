package com.norvania.controls.axis;

import com.norvania.animation.AnimationTarget;

/**
 * An extent (range of visible values) of an axis. When interpolated, it takes the values of the target extent.
 */
public class AxisExtent implements AnimationTarget {
  /**
   * The interval between major grid lines, in categories.
   */
  public float interval;
  /** The index offset of the extent. **/
  public int offset;
  /** The index of the first grid line, in (interval) values. */
  public int firstIndex;
  /** The index of the last grid line, in (interval) values. **/
  public int lastIndex;
  /**
   * The number of sub-divisions used for minor grid lines.
   */
  public int subdivisions;

  /**
   * Zero duration: a new extent takes effect at once rather than being animated.
   */
  @Override
  public int getDuration() {
    return 0;
  }

  @Override
  public void setValues(int renderOffset, int duration) {
  }

  @Override
  public void setOffset(int targetOffset, int end) {
  }

  /**
   * Ignores fromData and t and copies every field of the target, so an extent jumps straight to
   * its final value.
   */
  @Override
  public void interpolate(AnimationTarget fromData, AnimationTarget toData, float t) {
    AxisExtent fromExtent = (AxisExtent)fromData;
    AxisExtent toExtent = (AxisExtent)toData;
    interval = toExtent.interval;
    offset = toExtent.offset;
    firstIndex = toExtent.firstIndex;
    lastIndex = toExtent.lastIndex;
    subdivisions = toExtent.subdivisions;
  }
}
