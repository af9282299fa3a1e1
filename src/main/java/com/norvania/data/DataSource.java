package com.norvania.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.RandomAccess;

/**
 * A model that wraps any Iterable for use in a chart.
 * This model also supports delta notifications about data being inserted, deleted,
 * or updated.  If the underlying data model supports these events, it notifies
 * the chart so that it can efficiently update its view.
 */
public class DataSource extends Observable {
  
  /**
   * Change type for a reset.
   * A reset means the view should be invalidated and rebuilt from scratch.
   */
  final public static int TYPE_RESET = 0;
  
  /**
   * Change type for an insert.
   * An insert means zero or more items were added to the data source.
   */
  final public static int TYPE_INSERT = 1;
  
  /**
   * Change type for a removal.
   * A removal means zero or more items were removed from the data source.
   */
  final public static int TYPE_REMOVE = 2;
  
  /**
   * Change type for an update.
   * An update means zero or more items were changed in the data source.
   */
  final public static int TYPE_UPDATE = 3;
  
  /**
   * Struct representing a part of a data model that was changed.
   * This is a simple struct that holds the type of change along with the start of the
   * range and the number of consecutive items affected.
   */
  public static class ChangeEvent {
    
    private int kind;
    private int index;
    private int count;
    
    /**
     * Create a new event of a given type.
     * 
     * @param kind the type of event 
     * @param index the start of the affected range
     * @param count the number of items in the affected range
     */
    public ChangeEvent(int kind, int index, int count) {
      this.kind = kind;
      this.index = index;
      this.count = count;
    }
    
    /**
     * Get the type of event.
     * 
     * @return the type of the event
     */
    public int getKind() {
      return (kind);
    }
    
    /**
     * Get the start of the affected range of the event.
     * 
     * @return the starting index of the range
     */
    public int getIndex() {
      return (index);
    }
    
    /**
     * Get the number of items affected by the event.
     * 
     * @return the number of items in the range
     */
    public int getCount() {
      return (count);
    }
    
  }
  
  // the underlying model and the listener for its events
  private Iterable source = null;
  /**
   * The same observer instance is kept so that setSource can detach it from the old source.
   */
  private Observer observer = new DataSourceObserver(this);
  
  // the list cache (wraps the real model or dynamic ArrayList)
  private boolean wrapped = false;
  /**
   * Either the source itself (wrapped false) or a RangeArrayList copy of it (wrapped true).
   */
  private AbstractList list = null;
  
  // the cached series objects
  private Map<String, BaseSeries> seriesByName = new HashMap<String, BaseSeries>();
  
  /**
   * Get the size of the data.
   * 
   * @return the number of items in the model
   */
  public int size() {
    return (list != null) ? (list.size()) : (0);
  }
  
  /**
   * Get a particular item in the model.
   * 
   * @return the item at the specified index
   */
  public Object get(int index) {
    return (list != null) ? (list.get(index)) : (null);
  }
  
  /**
   * Index lookup is not supported by this model.
   * 
   * @param object the value to search for
   * @return -1
   */
  public int indexOf(Object object) {
    return (-1);
  }
  
  /**
   * Get the underlying source of the model.
   * 
   * @return the iterable that is the source of the model
   */
  public Iterable getSource() {
    return (source);
  }
  
  /**
   * Set the underlying source for the model.
   * This causes the entire model to be rebuilt and all series to be rebuilt.
   * 
   * @param newSource the model to base this model on
   */
  public void setSource(Iterable newSource) {
    // Detach from the old source first so that its later changes no longer trigger refresh.
    if (source != null && source instanceof Observable) {
      ((Observable)source).deleteObserver(observer);
    }
    source = newSource;
    if (source instanceof Observable) {
      ((Observable)source).addObserver(observer);
    }
    refresh();
  }
  
  /**
   * Refresh all cached views and series based on the state of the model.
   * This causes the cache to be rebuilt and resets all series and listeners.
   */
  public void refresh() {
    
    // copy the data from the source into the (efficient) list cache
    if (source != null) {
      
      // copy to an arraylist if it makes it more efficient
      if (source instanceof AbstractList
          && source instanceof RandomAccess) {
        // A random-access list is used directly with no copy, so it must already hold every change
        // that is reported later.
        wrapped = false;
        list = (AbstractList)source;
      } else {
        
        // An existing copy is reused so that refresh overwrites it in place.
        if (!wrapped || list == null) {
          wrapped = true;
          list = new RangeArrayList();
        }
        RangeArrayList wrappedList = (RangeArrayList)list;
        if (source instanceof Collection) {
          // Pre-size only when the size is known; a plain Iterable grows the copy as it goes.
          wrappedList.ensureCapacity(((Collection)source).size());
        }
        int i = 0;
        Iterator it = source.iterator();
        for ( ; it.hasNext() ; ++i) {
          Object data = it.next();
          // Overwrite existing slots, append past the end, then cut the leftover tail. For
          // example, an old copy of 5 and a source of 3 ends with removeRange(3, 5).
          if (i < wrappedList.size()) {
            wrappedList.set(i, data);
          } else {
            wrappedList.add(data);
          }
        }
        if (wrappedList.size() > i) {
          wrappedList.removeRange(i, wrappedList.size());
        }
        wrappedList.trimToSize();
        
      }
      
    } else {
      
      // wipe out the local cache
      wrapped = false;
      list = null;
      
    }
    
    // update all series based on the new list
    Iterator<BaseSeries> it = seriesByName.values().iterator();
    // Series are rebuilt before observers hear the reset, so listeners see current series values.
    while (it.hasNext()) {
      BaseSeries series = it.next();
      series.rebuild();
    }
    
    // notifyObservers does nothing unless setChanged was called first.
    this.setChanged();
    this.notifyObservers(new ChangeEvent(TYPE_RESET, 0, size()));
    this.clearChanged();
    
  }
  
  /**
   * Update series based on an insert to the source.
   * 
   * @param index the index where the insert occured
   * @param count the number of inserted items
   */
  public void notifyInserted(int index, int count) {
    
    if (count > 0) {
      // Only a copy needs the new items, since a directly used list already holds them. The source
      // must already contain the inserted items.
      if (wrapped) {
        ArrayList values = new ArrayList();
        Iterator it;
        if (source instanceof AbstractList) {
          it = ((AbstractList)source).listIterator(index);
        } else {
          // A plain Iterable has no indexed iterator, so index items are skipped to reach the
          // insert point.
          int i = 0;
          it = source.iterator();
          for ( ; i < index ; ++i) {
            it.next();
          }
        }
        for (int i = 0 ; i < count ; ++i) {
          values.add(it.next());
        }
        // The copy is updated before the series, because series read items through get.
        list.addAll(index, values);
      }
      Iterator<BaseSeries> it = seriesByName.values().iterator();
      while (it.hasNext()) {
        BaseSeries series = it.next();
        series.insert(index, count);
      }
      this.setChanged();
      this.notifyObservers(new ChangeEvent(TYPE_INSERT, index, count));
      this.clearChanged();
    }
    
  }
  
  /**
   * Update series based on an remove to the source.
   * 
   * @param index the index where the delete occured
   * @param count the number of removed items
   */
  public void notifyRemoved(int index, int count) {
    
    if (count > 0) {
      // The copy is trimmed before the series are told, keeping indexes aligned with the source.
      if (wrapped) {
        ((RangeArrayList)list).removeRange(index, index + count);
      }
      Iterator<BaseSeries> it = seriesByName.values().iterator();
      while (it.hasNext()) {
        BaseSeries series = it.next();
        series.remove(index, count);
      }
      this.setChanged();
      this.notifyObservers(new ChangeEvent(TYPE_REMOVE, index, count));
      this.clearChanged();
    }
    
  }
  
  /**
   * Update series based on an update to the source.
   * 
   * @param index the index where the update occured
   * @param count the number of updated items
   */
  public void notifySet(int index, int count) {
    
    if (count > 0) {
      Iterator it;
      if (source instanceof AbstractList) {
        it = ((AbstractList)source).listIterator(index);
      } else {
        int i = 0;
        it = source.iterator();
        for ( ; i < index ; ++i) {
          it.next();
        }
      }
      // Updated items are stored in a copy before the series re-read them through get.
      if (wrapped) {
        for (int i = 0 ; i < count ; ++i) {
          list.set(index + i, it.next());
        }
      }
      Iterator<BaseSeries> it2 = seriesByName.values().iterator();
      while (it2.hasNext()) {
        BaseSeries series = it2.next();
        series.update(index, count);
      }
      this.setChanged();
      this.notifyObservers(new ChangeEvent(TYPE_UPDATE, index, count));
      this.clearChanged();
    }
    
  }
  
  /**
   * Return the float series for a named property, creating and caching it if needed.
   * The returned series is retained.
   * 
   * @param name the cache name that uniquely identifies the expected content and type
   * @return the series, or null if a series of another type is cached under the name
   */
  public FloatSeries getSeries(String name) {
    BaseSeries result;
    result = seriesByName.get(name);
    // A name already cached as a different series type yields null.
    if (result == null || result instanceof FloatSeries) {
      if (result == null) {
        result = new FloatSeries(this, name);
        seriesByName.put(name, result);
        // The series is built only when first created; later calls share the cached instance.
        result.rebuild();
      }
      // Every successful call retains the series, whether it is new or cached.
      result.retain();
      return ((FloatSeries)result);
    }
    return (null);
  }
  
  /**
   * Remove a float series from the DataSource cache if it is no longer retained.
   * 
   * @param series the float series to be removed
   */
  public void removeSeries(FloatSeries series) {
    if (series != null) {
      // The series stays cached while count() is non-zero.
      if (series.count() == 0) {
        String name = (series != null) ? series.getName() : (null);
        seriesByName.remove(name);
      }
    }
  }
  
}
