package com.melberix.payclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.melberix.payclient.common.CharacterParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void slipImageIsCapturedScaledAndSavedInANewFolder() throws Exception {
		TextView slip = new TextView(RuntimeEnvironment.getApplication());
		slip.setText("slip");
		slip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		slip.layout(0, 0, 300, 600);
		Bitmap shot = BitmapUtils.getViewBitmap(slip);
		assertEquals(300, shot.getWidth());
		assertEquals(600, shot.getHeight());

		Bitmap scaled = BitmapUtils.scaleBitmap(shot, 540, 1000);
		String dir = new File(tmp.getRoot(), "slips").getPath() + File.separator;
		BitmapUtils.saveBitmap(scaled, dir, "1.jpg", 55);
		File saved = new File(dir, "1.jpg");
		assertTrue(saved.length() > 0);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), opts);
		assertEquals(540, opts.outWidth);
		assertEquals(1000, opts.outHeight);
	}

	@Test
	public void pinyinIsLowercaseWithoutTonesAndKeepsOtherCharacters() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.toPinyin("北京"));
		assertEquals("lvABC1", parser.toPinyin("绿ABC1"));
	}
}
