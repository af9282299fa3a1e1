/*
 * Forwards each notification from the observed data source to the axis given at construction,
 * casting the argument to a ChangeEvent.
 */
package com.norvania.controls.axis;

import com.norvania.data.DataSource.ChangeEvent;

import java.util.Observable;
import java.util.Observer;

class SourceObserver implements Observer {
  final CategoryAxisBase axis;

  SourceObserver(CategoryAxisBase categoryAxisBase) {
    this.axis = categoryAxisBase;
  }

  @Override
  public void update(Observable observable, Object o) {
    this.axis.onDataSourceChanged((ChangeEvent)o);
  }
}
