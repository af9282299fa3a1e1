/*
 * Relays gradient change notifications to the owning series as a redraw request.
 */
package com.norvania.controls;

import com.norvania.gradient.Gradient;

class BrushChangeListener implements Gradient.Listener {
    final ChartSeries series;

    BrushChangeListener(ChartSeries series) {
        this.series = series;
    }

    @Override
    public void onChanged() {
        // Passing false asks for an immediate, unanimated redraw.
        this.series.requestRedraw(false);
    }
}
