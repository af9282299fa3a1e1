package com.norvania.data;

import java.util.AbstractList;

/**
 * A cached, named column of a DataSource, read from each item through a PropertyAccessor.
 * Subclasses fill list in rebuild and keep it in step through insert, remove and update.
 * DataSource retains a series each time it hands it out; count() is that retain count.
 */
public abstract class BaseSeries<T> extends AbstractList<T> {

  protected RangeArrayList<T> list = null;
  protected final DataSource source;
  protected final PropertyAccessor accessor;
  private int retainCount = 0;

  public BaseSeries(DataSource source, String name) {
    this.source = source;
    this.accessor = new PropertyAccessor(name);
  }

  public String getName() {
    return accessor.getName();
  }

  public void retain() {
    ++retainCount;
  }

  public int count() {
    return retainCount;
  }

  @Override
  public T get(int index) {
    return list.get(index);
  }

  @Override
  public int size() {
    return (list != null) ? list.size() : 0;
  }

  public abstract void rebuild();

  public abstract void insert(int index, int count);

  public abstract void remove(int index, int count);

  public abstract void update(int index, int count);
}
