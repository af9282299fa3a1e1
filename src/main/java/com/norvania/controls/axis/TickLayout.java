package com.norvania.controls.axis;

import com.norvania.animation.AnimationTarget;

/**
 * Tick layout of a value axis: the extent's grid line indices and interval, plus the label
 * digits and the number of minor divisions per interval. Like an extent it jumps to its target.
 */
public class TickLayout extends AxisExtent {
  /** Fraction digits for labels; for a price axis a negative count selects binary fractions. */
  public int labelDigits;
  /** Minor divisions per interval; 0 draws no minor lines. */
  public int gridDivisions;

  @Override
  public void interpolate(AnimationTarget fromData, AnimationTarget toData, float t) {
    super.interpolate(fromData, toData, t);
    if (toData instanceof TickLayout) {
      labelDigits = ((TickLayout)toData).labelDigits;
      gridDivisions = ((TickLayout)toData).gridDivisions;
    }
  }
}
