package com.norvania.controls.axis;

/**
 * Describes the behavior of an axis scale.
 * 
 * @see AxisScale scaleType property
 */
public enum ScaleType {
  /**
   * Indicates that values are mapped to the axis line at the same rate as they have the difference
   * in value, as |v1 - v0| = |s1 - s0|, where v0, v1 are values and s0, s1 their positions along
   * the axis.
   */
  LINEAR,

  /**
   * Indicates that values are mapped to an equally space axis such that, log(|v1 - v0|) = |s1 -
   * s0|, where v0, v1 are values and s0, s1 their positions along the axis.
   */
  LOGARITHMIC,

  /**
   * Indicates an exponential scale; values are currently all mapped to zero.
   */
  EXPONENTIAL,

  /**
   * Indicates a linear scale whose labels show whole units followed by binary fractions.
   */
  PRICE,
}
