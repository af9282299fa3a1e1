/*
 * Turns color scale change events into onSeriesChanged calls on the owning series, passing the
 * changed scale and dropping the event argument.
 */
package com.norvania.controls;

import com.norvania.scale.ColorScale;

class DataChangeListener implements ColorScale.ColorScaleListener
{
    final ChartSeries series;

    DataChangeListener(ChartSeries series) {
        this.series = series;
    }

    @Override
    public void onChanged(ColorScale sender, Object args) {
        this.series.onSeriesChanged(sender);
    }
}
