package com.melberix.payclient.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.GatheringActivity;
import com.melberix.payclient.activity.TYBelPluginMainActivity;
import com.melberix.payclient.activity.TYBelProcessingActivity;
import com.melberix.payclient.activity.TYBleListActivity;
import com.melberix.payclient.activity.TYPinInputShowActivity;
import com.melberix.payclient.activity.TYSignatureActivity;
import com.melberix.payclient.activity.TYSignatureAffirmActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.SimCard;

/** The TY bluetooth reader: amount, reader list, sign-in with key load, card, PIN, sale at the host, signature, slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TyChainTest {

	private TYBelProcessingActivity readerReads(String... amountKeys) throws Exception {
		CardRun.login("5");
		CardRun.bluetoothOn();
		GatheringActivity gathering = AppTour.show(GatheringActivity.class, new Intent());
		CardRun.keys(gathering, amountKeys);
		TYBleListActivity list = AppTour.show(TYBleListActivity.class, CardRun.next(gathering, TYBleListActivity.class, 2000));
		CardRun.readerFound("TY633-01", "00:22:44:66:88:AA");
		TYBelPluginMainActivity main = AppTour.show(TYBelPluginMainActivity.class, CardRun.next(list, TYBelPluginMainActivity.class, 8000));
		return AppTour.show(TYBelProcessingActivity.class, CardRun.next(main, TYBelProcessingActivity.class, 10000));
	}

	@Test
	public void chipCardSaleEndsOnTheConfirmedSlip() throws Exception {
		SimCard.useIcCard();
		TYBelProcessingActivity processing = readerReads("1", "2", "0", ".", "5", "OK");
		TYPinInputShowActivity pin = AppTour.show(TYPinInputShowActivity.class, CardRun.next(processing, TYPinInputShowActivity.class, 5000));
		// the reader was given the amount of this sale, which its chip signs as 9F02
		assertTrue(((ApplicationEx) pin.getApplication()).posController.icData.contains("9F0206000000012050"));
		assertEquals("120.50", CardRun.text(pin, R.id.money));
		CardRun.pin(pin, "123456");
		TYSignatureActivity sign = AppTour.show(TYSignatureActivity.class, CardRun.next(pin, TYSignatureActivity.class, 10000));
		CardRun.signAndCommit(sign);
		TYSignatureAffirmActivity slip = AppTour.show(TYSignatureAffirmActivity.class, CardRun.next(sign, TYSignatureAffirmActivity.class, 2000));
		assertEquals("RMB 120.50元", CardRun.text(slip, R.id.trade_money));
		assertEquals("621700*********4567", CardRun.text(slip, R.id.payCrdNum));
		assertEquals("中国建设银行", CardRun.text(slip, R.id.issuer)); // the issuer by card prefix, from assets/BankMapping.xml
		slip.cancel(null);
		CardRun.next(slip, TYSignatureActivity.class, 1000);
		assertEquals("消费成功", CardRun.submitSlip(slip));
	}

	@Test
	public void cancelAtThePinPadClosesTheSaleScreens() throws Exception {
		SimCard.useMagneticCard();
		TYBelProcessingActivity processing = readerReads("3", "0", "OK");
		TYPinInputShowActivity pin = AppTour.show(TYPinInputShowActivity.class, CardRun.next(processing, TYPinInputShowActivity.class, 5000));
		pin.findViewById(R.id.closetext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_ok).performClick();
		assertTrue(pin.isFinishing());
		assertTrue(TYBelPluginMainActivity.instance.isFinishing());
		assertTrue(GatheringActivity.instance.isFinishing());
	}

	@Test
	public void cancellationOpensTheTyProcessingScreen() throws Exception {
		CardRun.login("5");
		CardRun.bluetoothOn();
		((ApplicationEx) RuntimeEnvironment.getApplication()).createPosController();
		TYBleListActivity list = AppTour.show(TYBleListActivity.class, new Intent().putExtra("KEY", "GATHER_CANCEL").putExtra("TTXN_AMT", "30.00"));
		CardRun.readerFound("TY633-01", "00:22:44:66:88:AA");
		TYBelPluginMainActivity main = AppTour.show(TYBelPluginMainActivity.class, CardRun.next(list, TYBelPluginMainActivity.class, 8000));
		TYBelProcessingActivity processing = AppTour.show(TYBelProcessingActivity.class, CardRun.next(main, TYBelProcessingActivity.class, 10000));
		assertEquals("消费撤销", CardRun.text(processing, R.id.title_content));
	}

	@Test
	public void bluetoothTurnedOnAtThePromptFindsTheReader() throws Exception {
		CardRun.login("5");
		TYBleListActivity list = AppTour.show(TYBleListActivity.class, new Intent());
		CardRun.acceptBluetoothPrompt(list);
		CardRun.readerFound("TY633-01", "00:22:44:66:88:AA");
		CardRun.next(list, TYBelPluginMainActivity.class, 8000);
	}

	@Test
	public void failedSwipeShowsItsMessage() throws Exception {
		SimCard.pan = null;
		TYBelProcessingActivity processing = readerReads("5", "0", "OK");
		for (int i = 0; i < 50 && !"刷卡失败！".equals(CardRun.text(processing, R.id.processing_hint)); i++) {
			AppTour.settle(100);
		}
		assertEquals("刷卡失败！", CardRun.text(processing, R.id.processing_hint));
	}
}
