package com.melberix.payclient.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melberix.payclient.components.qrcode.encoding.QRCodeEncoder;
import com.melberix.payclient.components.touchphoto.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

	@Test
	public void qrCodeDecodesBackToContents() throws Exception {
		String url = "weixin://wxpay/bizpayurl?pr=abc123";
		Bitmap bmp = QRCodeEncoder.encodeAsBitmap(url, 500, 500, null);
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(url, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void sideBarReportsTouchedLetter() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication(), null);
		PullToRefreshListViewTest.layout(bar);
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		bar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(letters::add);
		float cell = 800f / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, cell * 2.5f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, cell * 2.7f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 799, 0));
		assertEquals("#", dialog.getText().toString());
		assertEquals("[C, #]", letters.toString());
	}

	@Test
	public void touchImageDragsAndPinchZooms() {
		TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
		view.setImageBitmap(Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888));
		PullToRefreshListViewTest.layout(view);
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		assertEquals(2f, v[Matrix.MSCALE_X], 0.001f); // 按比例放满 480x800

		PullToRefreshListViewTest.drag(view, 100, 100, 150, 130);
		view.getImageMatrix().getValues(v);
		assertEquals(50f, v[Matrix.MTRANS_X], 0.001f);

		view.dispatchTouchEvent(twoFinger(MotionEvent.ACTION_DOWN, 1, 200, 200, 0, 0));
		view.dispatchTouchEvent(twoFinger(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200, 200, 300, 200));
		view.dispatchTouchEvent(twoFinger(MotionEvent.ACTION_MOVE, 2, 150, 200, 350, 200));
		view.getImageMatrix().getValues(v);
		assertEquals(4f, v[Matrix.MSCALE_X], 0.001f);
	}

	private static MotionEvent twoFinger(int action, int count, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i][0];
			coords[i].y = xy[i][1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
