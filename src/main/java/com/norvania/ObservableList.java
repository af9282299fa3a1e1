package com.norvania;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that tells its observers about every item added (change type 1), removed (2) or
 * replaced (3), one event per item, after the change is made.
 */
public class ObservableList<T> extends AbstractList<T> {

	public interface ListObserver<T> {
		void onListChanged(ListChangeEvent e);
	}

	public static class ListChangeEvent {
		/** 0 reset, 1 add, 2 remove, 3 replace. */
		public final int changeType;
		public final int index;
		public final Object oldValue;
		public final Object newValue;

		public ListChangeEvent(int changeType, int index, Object oldValue, Object newValue) {
			this.changeType = changeType;
			this.index = index;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}
	}

	private final List<T> items = new ArrayList<>();
	private final List<ListObserver<T>> observers = new ArrayList<>();

	public void addObserver(ListObserver<T> observer) {
		observers.add(observer);
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void add(int index, T value) {
		items.add(index, value);
		modCount++;
		fire(new ListChangeEvent(1, index, null, value));
	}

	@Override
	public T remove(int index) {
		T old = items.remove(index);
		modCount++;
		fire(new ListChangeEvent(2, index, old, null));
		return old;
	}

	@Override
	public T set(int index, T value) {
		T old = items.set(index, value);
		fire(new ListChangeEvent(3, index, old, value));
		return old;
	}

	private void fire(ListChangeEvent e) {
		for (ListObserver<T> observer : new ArrayList<>(observers))
			observer.onListChanged(e);
	}
}
