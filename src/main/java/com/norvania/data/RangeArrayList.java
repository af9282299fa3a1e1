package com.norvania.data;

import java.util.ArrayList;

/**
 * An ArrayList that makes removeRange public.
 */
public class RangeArrayList<T> extends ArrayList<T> {
  
  private static final long serialVersionUID = 1L;

  /**
   * ArrayList.removeRange is protected; this makes a slice removable from outside.
   */
  @Override
  public void removeRange(int start, int end) {
    super.removeRange(start, end);
  }
  
}
