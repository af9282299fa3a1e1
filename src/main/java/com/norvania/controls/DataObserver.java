/*
 * Forwards Observable updates from the series data model into onDataChanged on the owning series.
 */
package com.norvania.controls;

import com.norvania.data.DataSource;

import java.util.Observable;
import java.util.Observer;

class DataObserver implements Observer {

    final ChartSeries series;

    DataObserver(ChartSeries series) {
        this.series = series;
    }

    @Override
    public void update(Observable dataSource, Object o) {
        // Any notification argument that is not a ChangeEvent throws ClassCastException here.
        this.series.onDataChanged((DataSource.ChangeEvent) o);
    }
}
