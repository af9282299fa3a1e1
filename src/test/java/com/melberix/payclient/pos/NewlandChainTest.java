package com.melberix.payclient.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.GatheringActivity;
import com.melberix.payclient.activity.NewLandBelPluginMainActivity;
import com.melberix.payclient.activity.NewLandBelProcessingActivity;
import com.melberix.payclient.activity.NewLandBleListActivity;
import com.melberix.payclient.activity.PinInputShowActivity;
import com.melberix.payclient.activity.PluginMainActivity;
import com.melberix.payclient.activity.ProcessingActivity;
import com.melberix.payclient.activity.ResultActivity;
import com.melberix.payclient.activity.SignatureActivity;
import com.melberix.payclient.activity.SignatureAffirmActivity;
import com.melberix.payclient.newland.controller.impl.DeviceControllerImpl;
import com.mishuapay.merchantandroidclient.R;
import com.newland.me.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.SimCard;

/** The Newland readers (audio ME11, bluetooth ME15): amount, reader, card, PIN, sale at the host, signature, slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewlandChainTest {

	/** Logs in with the audio reader plugged in and starts its card screen after the amount and the sign-in. */
	private ProcessingActivity audioReaderReads() throws Exception {
		CardRun.login("1");
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		GatheringActivity gathering = AppTour.show(GatheringActivity.class, new Intent());
		CardRun.keys(gathering, "1", "2", "0", ".", "5", "OK");
		PluginMainActivity main = AppTour.show(PluginMainActivity.class, CardRun.next(gathering, PluginMainActivity.class, 2000));
		return AppTour.show(ProcessingActivity.class, CardRun.next(main, ProcessingActivity.class, 10000));
	}

	/** Logs in with the bluetooth reader, types 88 and lets the list screen find the reader, up to its card screen. */
	private NewLandBelProcessingActivity bluetoothReaderReads() throws Exception {
		return AppTour.show(NewLandBelProcessingActivity.class, bluetoothCardScreen());
	}

	/** The same steps as bluetoothReaderReads, up to the card screen's intent. */
	private Intent bluetoothCardScreen() throws Exception {
		CardRun.login("2");
		CardRun.bluetoothOn();
		GatheringActivity gathering = AppTour.show(GatheringActivity.class, new Intent());
		CardRun.keys(gathering, "8", "8", "OK");
		NewLandBleListActivity list = AppTour.show(NewLandBleListActivity.class, CardRun.next(gathering, NewLandBleListActivity.class, 2000));
		CardRun.readerFound("ME15-0001", "00:11:22:33:44:55");
		Intent plugin = CardRun.next(list, NewLandBelPluginMainActivity.class, 8000);
		assertEquals("00:11:22:33:44:55", plugin.getStringExtra("DEVICEADDRESS"));
		NewLandBelPluginMainActivity main = AppTour.show(NewLandBelPluginMainActivity.class, plugin);
		return CardRun.next(main, NewLandBelProcessingActivity.class, 10000);
	}

	@Test
	public void audioReaderSaleEndsOnTheConfirmedSlip() throws Exception {
		SimCard.useMagneticCard();
		ProcessingActivity processing = audioReaderReads();
		PinInputShowActivity pin = AppTour.show(PinInputShowActivity.class, CardRun.next(processing, PinInputShowActivity.class, 5000));
		CardRun.pin(pin, "123456");
		SignatureActivity sign = AppTour.show(SignatureActivity.class, CardRun.next(pin, SignatureActivity.class, 10000));
		CardRun.signAndCommit(sign);
		SignatureAffirmActivity slip = AppTour.show(SignatureAffirmActivity.class, CardRun.next(sign, SignatureAffirmActivity.class, 2000));
		assertEquals("RMB 120.50元", CardRun.text(slip, R.id.trade_money));
		assertEquals("622202*********3445", CardRun.text(slip, R.id.payCrdNum));
		assertEquals(6, CardRun.text(slip, R.id.license_no).length());
		assertEquals("消费成功", CardRun.submitSlip(slip));
	}

	@Test
	public void bluetoothReaderChipCardSaleEndsOnTheSlip() throws Exception {
		SimCard.useIcCard();
		NewLandBelProcessingActivity processing = bluetoothReaderReads();
		PinInputShowActivity pin = AppTour.show(PinInputShowActivity.class, CardRun.next(processing, PinInputShowActivity.class, 5000));
		CardRun.pin(pin, "123456");
		SignatureActivity sign = AppTour.show(SignatureActivity.class, CardRun.next(pin, SignatureActivity.class, 10000));
		CardRun.signAndCommit(sign);
		SignatureAffirmActivity slip = AppTour.show(SignatureAffirmActivity.class, CardRun.next(sign, SignatureAffirmActivity.class, 2000));
		assertEquals("RMB 88.00元", CardRun.text(slip, R.id.trade_money));
		assertEquals("621700*********4567", CardRun.text(slip, R.id.payCrdNum));
	}

	@Test
	public void bluetoothReaderWithoutACardShowsTheFailedRead() throws Exception {
		SimCard.useIcCard();
		SimCard.pan = null;
		NewLandBelProcessingActivity processing = bluetoothReaderReads();
		AppTour.waitFor("the failed read", () -> "刷卡失败！".equals(CardRun.text(processing, R.id.processing_hint)));
	}

	@Test
	public void bluetoothReaderNoLongerLinkedShowsTheFailedRead() throws Exception {
		Intent cardScreen = bluetoothCardScreen();
		DeviceControllerImpl.deviceManager = new DeviceManager(); // never linked: connect fails
		NewLandBelProcessingActivity processing = AppTour.show(NewLandBelProcessingActivity.class, cardScreen);
		AppTour.waitFor("the failed read", () -> "刷卡失败！".equals(CardRun.text(processing, R.id.processing_hint)));
	}

	@Test
	public void bluetoothTurnedOnAtThePromptFindsTheReader() throws Exception {
		CardRun.login("2");
		NewLandBleListActivity list = AppTour.show(NewLandBleListActivity.class, new Intent());
		CardRun.acceptBluetoothPrompt(list);
		CardRun.readerFound("ME15-0001", "00:11:22:33:44:55");
		CardRun.next(list, NewLandBelPluginMainActivity.class, 8000);
	}

	@Test
	public void wrongPinIsDeclinedOnTheResultScreen() throws Exception {
		SimCard.useMagneticCard();
		ProcessingActivity processing = audioReaderReads();
		PinInputShowActivity pin = AppTour.show(PinInputShowActivity.class, CardRun.next(processing, PinInputShowActivity.class, 5000));
		CardRun.pin(pin, "654321");
		ResultActivity result = AppTour.show(ResultActivity.class, CardRun.next(pin, ResultActivity.class, 10000));
		assertTrue(CardRun.text(result, R.id.result_text).contains("密码错误"));
		assertEquals("120.50", CardRun.text(result, R.id.processing_sum));
	}

	@Test
	public void chipCardSwipedOnTheStripeIsRefused() throws Exception {
		SimCard.useIcCard();
		SimCard.ic = false;
		ProcessingActivity processing = audioReaderReads();
		for (int i = 0; i < 50 && !processing.isFinishing(); i++) {
			AppTour.settle(100);
		}
		assertTrue(processing.isFinishing());
		assertEquals("降级消费,请插入芯片银行卡后重新交易", ShadowToast.getTextOfLatestToast());
	}
}
