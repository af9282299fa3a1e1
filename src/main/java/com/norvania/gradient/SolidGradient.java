/*
 * Single-color gradient holding only the inherited color, which the int constructor sets through
 * setColor.
 */
package com.norvania.gradient;

public class SolidGradient extends Gradient {

  public SolidGradient () {
  }

  public SolidGradient (int color) {
    setColor (color);
  } 
}
