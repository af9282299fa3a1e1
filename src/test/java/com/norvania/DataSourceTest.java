package com.norvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvania.data.DataSource;
import com.norvania.data.FloatSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.junit.Test;

public class DataSourceTest {

	private static List<String> events(DataSource source) {
		List<String> events = new ArrayList<>();
		source.addObserver((o, arg) -> {
			DataSource.ChangeEvent e = (DataSource.ChangeEvent) arg;
			events.add(e.getKind() + ":" + e.getIndex() + "+" + e.getCount());
		});
		return events;
	}

	@Test
	public void notificationsBecomeChangeEventsAndKeepSeriesInStep() {
		// A LinkedList is not random access, so the source keeps its own copy.
		LinkedList<Float> values = new LinkedList<>(Arrays.asList(4f, 8f, 6f));
		DataSource source = new DataSource();
		List<String> events = events(source);
		source.setSource(values);
		FloatSeries series = source.getSeries("");
		assertEquals(8f, series.max(), 0f);

		values.add(1, 10f);
		values.add(2, 2f);
		source.notifyInserted(1, 2);
		values.remove(0);
		source.notifyRemoved(0, 1);
		values.set(0, 1f);
		source.notifySet(0, 1);
		source.notifyInserted(0, 0); // nothing inserted, nothing told

		assertEquals(Arrays.asList("0:0+3", "1:1+2", "2:0+1", "3:0+1"), events);
		assertEquals(4, source.size());
		assertEquals(Arrays.asList(1f, 2f, 8f, 6f), new ArrayList<>(series));
		assertEquals(1f, series.min(), 0f);
		assertEquals(8f, series.max(), 0f);
		assertEquals(17f, series.sum(), 0f);
		assertEquals(4, series.countValid());
	}

	@Test
	public void anObservableSourceRefreshesTheModel() {
		class Values extends Observable implements Iterable<Float> {
			final List<Float> items = new ArrayList<>(Arrays.asList(1f, 2f));
			public java.util.Iterator<Float> iterator() { return items.iterator(); }
			void add(float value) { items.add(value); setChanged(); notifyObservers(); }
		}
		Values values = new Values();
		DataSource source = new DataSource();
		source.setSource(values);
		List<String> events = events(source);

		values.add(5f);

		assertEquals(Arrays.asList("0:0+3"), events);
		assertEquals(5f, (Float) source.get(2), 0f);
	}

	@Test
	public void aSeriesIsSharedByNameAndReleasedOnlyWhenUnretained() {
		DataSource source = new DataSource();
		source.setSource(new ArrayList<>(Arrays.asList(1f, 2f)));
		FloatSeries first = source.getSeries("");
		assertSame(first, source.getSeries(""));
		source.removeSeries(first); // still retained: stays cached
		assertSame(first, source.getSeries(""));
		assertTrue(first.count() > 0);
	}
}
