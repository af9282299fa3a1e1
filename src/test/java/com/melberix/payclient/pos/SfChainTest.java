package com.melberix.payclient.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.GatheringActivity;
import com.melberix.payclient.activity.ResultActivity;
import com.melberix.payclient.activity.SFBelPluginMainActivity;
import com.melberix.payclient.activity.SFBelProcessingActivity;
import com.melberix.payclient.activity.SFBleListActivity;
import com.melberix.payclient.activity.SFPinInputShowActivity;
import com.melberix.payclient.activity.SFSignatureActivity;
import com.melberix.payclient.activity.SFSignatureAffirmActivity;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.SimCard;

/** The SF bluetooth reader: amount, reader list, sign-in, card, PIN, sale at the host, signature, slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SfChainTest {

	/** Logs in, types the amount, lets the list screen find the reader, and reaches the card screen. */
	private SFBelProcessingActivity readerReads() throws Exception {
		CardRun.login("4");
		CardRun.bluetoothOn();
		GatheringActivity gathering = AppTour.show(GatheringActivity.class, new Intent());
		CardRun.keys(gathering, "6", "6", ".", "6", "OK");
		SFBleListActivity list = AppTour.show(SFBleListActivity.class, CardRun.next(gathering, SFBleListActivity.class, 2000));
		SFBelPluginMainActivity main = AppTour.show(SFBelPluginMainActivity.class, CardRun.next(list, SFBelPluginMainActivity.class, 8000));
		return AppTour.show(SFBelProcessingActivity.class, CardRun.next(main, SFBelProcessingActivity.class, 10000));
	}

	@Test
	public void saleEndsOnTheConfirmedSlip() throws Exception {
		SimCard.useMagneticCard();
		SFBelProcessingActivity processing = readerReads();
		SFPinInputShowActivity pin = AppTour.show(SFPinInputShowActivity.class, CardRun.next(processing, SFPinInputShowActivity.class, 5000));
		CardRun.pin(pin, "123456");
		SFSignatureActivity sign = AppTour.show(SFSignatureActivity.class, CardRun.next(pin, SFSignatureActivity.class, 10000));
		CardRun.signAndCommit(sign);
		SFSignatureAffirmActivity slip = AppTour.show(SFSignatureAffirmActivity.class, CardRun.next(sign, SFSignatureAffirmActivity.class, 2000));
		assertEquals("RMB 66.60元", CardRun.text(slip, R.id.trade_money));
		assertEquals("622202*********3445", CardRun.text(slip, R.id.payCrdNum));
		assertEquals("消费成功", CardRun.submitSlip(slip));
	}

	@Test
	public void chipCardOnTheStripeIsAskedToBeInserted() throws Exception {
		SimCard.useIcCard();
		SimCard.ic = false;
		SFBelProcessingActivity processing = readerReads();
		for (int i = 0; i < 50 && !processing.isFinishing(); i++) {
			AppTour.settle(100);
		}
		assertTrue(processing.isFinishing());
		assertEquals("降级消费,请插入芯片银行卡后重新交易", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothTurnedOnAtThePromptFindsTheReader() throws Exception {
		CardRun.login("4");
		SFBleListActivity list = AppTour.show(SFBleListActivity.class, new Intent());
		CardRun.acceptBluetoothPrompt(list);
		CardRun.next(list, SFBelPluginMainActivity.class, 8000);
	}

	@Test
	public void wrongPinIsDeclinedOnTheResultScreen() throws Exception {
		SimCard.useIcCard();
		SFBelProcessingActivity processing = readerReads();
		SFPinInputShowActivity pin = AppTour.show(SFPinInputShowActivity.class, CardRun.next(processing, SFPinInputShowActivity.class, 5000));
		CardRun.pin(pin, "111111");
		ResultActivity result = AppTour.show(ResultActivity.class, CardRun.next(pin, ResultActivity.class, 10000));
		assertTrue(CardRun.text(result, R.id.result_text).contains("密码错误"));
	}
}
