package com.melberix.payclient.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.GatheringActivity;
import com.melberix.payclient.activity.PinInputShowActivity;
import com.melberix.payclient.activity.PluginMainActivity;
import com.melberix.payclient.activity.ProcessingActivity;
import com.melberix.payclient.activity.SignatureActivity;
import com.melberix.payclient.activity.SignatureAffirmActivity;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.SimCard;

/** The Newland readers: amount, reader, card, PIN, sale at the host, signature, slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewlandChainTest {

	@Before
	public void setUp() throws Exception {
		SimCard.useMagneticCard();
		CardRun.login("1");
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setWiredHeadsetOn(true);
	}

	@Test
	public void audioReaderSaleEndsOnTheSlip() {
		GatheringActivity gathering = AppTour.show(GatheringActivity.class, new Intent());
		CardRun.keys(gathering, "1", "2", "0", ".", "5", "OK");
		Intent plugin = CardRun.next(gathering, PluginMainActivity.class, 2000);
		PluginMainActivity main = AppTour.show(PluginMainActivity.class, plugin);
		ProcessingActivity processing = AppTour.show(ProcessingActivity.class, CardRun.next(main, ProcessingActivity.class, 10000));
		PinInputShowActivity pin = AppTour.show(PinInputShowActivity.class, CardRun.next(processing, PinInputShowActivity.class, 5000));
		CardRun.keys(pin, "1", "2", "3", "4", "5", "6");
		pin.findViewById(R.id.confirm).performClick();
		SignatureActivity sign = AppTour.show(SignatureActivity.class, CardRun.next(pin, SignatureActivity.class, 10000));
		CardRun.sign((FrameLayout) sign.findViewById(R.id.tablet_view));
		sign.commit(null);
		SignatureAffirmActivity slip = AppTour.show(SignatureAffirmActivity.class, CardRun.next(sign, SignatureAffirmActivity.class, 2000));
		assertEquals("RMB 120.50元", CardRun.text(slip, R.id.trade_money));
		assertTrue(CardRun.text(slip, R.id.payCrdNum).startsWith("622202"));
		assertEquals("消费成功", CardRun.submitSlip(slip));
	}
}
