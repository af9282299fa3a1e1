package com.norvania.data;

import java.util.Observable;
import java.util.Observer;

/**
 * Internal use class that resets model structure on a data change.
 */
class DataSourceObserver implements Observer {
  
  final DataSource source;
  
  /**
   * Create a new observer to monitor a model.
   * 
   * @param source the model that is being observed
   */
  DataSourceObserver(DataSource source) {
    this.source = source;
  }
  
  /**
   * A method that causes the model to be rebuilt in response to changes.
   * 
   * @param observable the underlying model
   * @param object an event describing the change to the model
   */
  @Override
  public void update(Observable observable, Object object) {
    // Any notice from the source triggers a full refresh. The event argument is ignored, so this
    // path never makes delta updates.
    source.refresh();
  }
  
}
