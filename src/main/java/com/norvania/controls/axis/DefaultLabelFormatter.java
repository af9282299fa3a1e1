/*
 * Formats any category value as its toString result; the axis passed to format plays no part.
 */
package com.norvania.controls.axis;

class DefaultLabelFormatter implements CategoryAxisBase.LabelFormatter {
  final CategoryAxisBase axis;

  DefaultLabelFormatter(CategoryAxisBase categoryAxisBase) {
    this.axis = categoryAxisBase;
  }

  @Override
  public String format(CategoryAxisBase categoryAxisBase, Object o) {
    return o.toString();
  }
}
