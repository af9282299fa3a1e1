package com.norvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.norvania.controls.DataChart;
import com.norvania.controls.axis.AxisGrid;
import com.norvania.controls.axis.CategoryScale;
import com.norvania.controls.axis.ScaleType;
import com.norvania.controls.render.DiscreteAreaRenderer;
import com.norvania.controls.render.DiscreteLineRenderer;
import com.norvania.controls.render.NumericAreaRenderer;
import com.norvania.controls.render.RendererBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The README's example: a DataChart with a category axis and a line series, drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // the library needs no app of its own
public class ChartExampleTest {

	/** One item of the data source; the series reads its "Amount" property. */
	public static final class Sale {
		private final Float amount;
		public Sale(float amount) { this.amount = amount; }
		public Float getAmount() { return amount; }
	}

	@Test
	public void chartWithLineSeriesDraws() throws Exception {
		DiscreteLineRenderer line = new DiscreteLineRenderer();
		Bitmap picture = drawSeries(line, "target/norvania-chart.png");

		// The axes are grey; the series' palette colour (0xff50a8be) is the only blue on the picture.
		assertTrue(bluePixels(picture) > 300);
		assertEquals(0, bluePixels(draw(chartWithoutSeries(MONTHS))));
	}

	/** Taking the series off the chart detaches it, and the chart draws on without it. */
	@Test
	public void removedSeriesIsNoLongerDrawn() throws Exception {
		DiscreteLineRenderer line = new DiscreteLineRenderer();
		drawSeries(line, "target/norvania-removed.png");
		DataChart chart = line.getChart();
		chart.getSeries().remove(line);
		assertEquals(0, bluePixels(draw(chart)));
	}

	/** An area series fills between its points and the baseline, not from the canvas's corner. */
	@Test
	public void areaSeriesFillsDownToTheBaseline() throws Exception {
		for (RendererBase area : new RendererBase[] {new DiscreteAreaRenderer(), new NumericAreaRenderer()}) {
			Bitmap picture = drawSeries(area, "target/norvania-area-" + area.getClass().getSimpleName() + ".png");
			RectF plot = area.getChart().getPlotAreaRect();
			// Between May and Jun, halfway down the plot: under the series (about 27), inside the area.
			assertTrue(area.getClass().getSimpleName(), isBlue(picture.getPixel((int) (plot.left + 0.85f * plot.width()), (int) plot.centerY())));
			// Over the first (low) point, near the plot's top: above the series, so left blank.
			assertTrue(area.getClass().getSimpleName(), !isBlue(picture.getPixel((int) plot.left + 8, (int) plot.top + 4)));
		}
	}

	@Test
	public void amountAxisTakesALogarithmicScale() {
		AxisGrid amountAxis = new AxisGrid();
		amountAxis.setMinimumValue(1);
		amountAxis.setMaximumValue(1000);
		amountAxis.setScaleType(ScaleType.LOGARITHMIC);
		assertEquals(1f / 3f, amountAxis.toFraction(10), 1e-5f);
	}

	private static final List<String> MONTHS = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun");

	/** The README's example with the given series over the six months' sales, saved as a PNG. */
	private static Bitmap drawSeries(RendererBase series, String png) throws Exception {
		List<Sale> sales = Arrays.asList(new Sale(13), new Sale(19), new Sale(15),
				new Sale(27), new Sale(22), new Sale(31));

		DataChart chart = new DataChart(RuntimeEnvironment.getApplication());
		CategoryScale monthAxis = new CategoryScale();
		monthAxis.setSource(MONTHS);
		AxisGrid amountAxis = new AxisGrid();
		chart.getElements().add(monthAxis);
		chart.getElements().add(amountAxis);

		series.setDataSource(sales);
		series.setValueMember("Amount");
		series.setCategoryAxis(monthAxis);
		series.setValueAxis(amountAxis);
		chart.getSeries().add(series);
		chart.setInterpolationDuration(1); // ms: the series' grow-in animation ends at once

		chart.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 840, 420);
		// Frames come every 16 ms of the looper's clock, as on a device.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		draw(chart);                      // first frame starts the animation
		Thread.sleep(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // frame loop ends it
		Bitmap picture = draw(chart);

		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	private static Bitmap draw(DataChart chart) {
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		chart.draw(canvas);
		return bitmap;
	}

	private static DataChart chartWithoutSeries(List<String> months) {
		DataChart chart = new DataChart(RuntimeEnvironment.getApplication());
		CategoryScale monthAxis = new CategoryScale();
		monthAxis.setSource(months);
		chart.getElements().add(monthAxis);
		chart.getElements().add(new AxisGrid());
		chart.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 840, 420);
		return chart;
	}

	private static int bluePixels(Bitmap bitmap) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (isBlue(bitmap.getPixel(x, y)))
					count++;
			}
		return count;
	}

	private static boolean isBlue(int c) {
		return Color.blue(c) - Color.red(c) > 40;
	}
}
