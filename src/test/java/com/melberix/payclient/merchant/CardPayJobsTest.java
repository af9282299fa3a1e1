package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.CreditCardActivity;
import com.melberix.payclient.activity.CreditCardShowActivity;
import com.melberix.payclient.activity.MyTabActivity;
import com.melberix.payclient.activity.OnlinePayGatherActivity;
import com.melberix.payclient.activity.PayActivity;
import com.melberix.payclient.activity.XiaozhiHomeActivity;
import com.melberix.payclient.model.AuthInfo;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Card-not-present pay: below the minimum it stays put; without a quick-pay card it leads to the credit
 * card verification (M141, upload, M249); with one it pays on the SMS code (M702, M701).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardPayJobsTest {
	static final String PHONE = "13900139000";

	@Before
	public void login() throws Exception {
		Merchant.login();
	}

	/** Home's start-up requests (M108, M112, M113) fill in the merchant's cards and details. */
	static void home() {
		AuthInfo.getCurrentAuthInfo().setM113params(null);
		AppTour.show(XiaozhiHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiaozhiHomeActivity.class));
		AppTour.waitFor("the merchant's details", () -> AuthInfo.getCurrentAuthInfo().getM113params() != null
				&& AuthInfo.getCurrentAuthInfo().getCREDIT_CARDS() != null);
	}

	static void type(OnlinePayGatherActivity pay, String keys) throws Exception {
		for (String k : keys.split(" ")) {
			TextView key = new TextView(pay);
			key.setText(k);
			pay.keyPress(key);
		}
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void verifiedCreditCardPaysWithoutTheCardPresent() throws Exception {
		home();
		OnlinePayGatherActivity gather = AppTour.show(OnlinePayGatherActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OnlinePayGatherActivity.class));
		type(gather, "4 . 9 9 OK");
		assertEquals("刷卡金额不能小于5.00元", Merchant.toast());
		assertNull(shadowOf(gather).getNextStartedActivity());

		type(gather, "C C C C 2 0 OK");
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.mydialog_ok).performClick();
		Intent verify = shadowOf(gather).getNextStartedActivity();
		assertEquals(CreditCardActivity.class.getName(), verify.getComponent().getClassName());

		CreditCardActivity card = AppTour.show(CreditCardActivity.class, verify);
		fill(card, R.id.card_name, AuthInfo.getCurrentAuthInfo().getBNK_ACNM());
		fill(card, R.id.card_no, "6225880000001234");
		card.findViewById(R.id.bank_layout).performClick();
		shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(), 148,
				new Intent().putExtra("BankName", "示例银行").putExtra("BankNumber", "308584000013"));
		fill(card, R.id.cvn_no, "123");
		fill(card, R.id.expires_time, "1230");
		fill(card, R.id.tel_no, PHONE);
		card.findViewById(R.id.btn_code).performClick();
		AppTour.waitFor("the SMS code", () -> AppTour.backend().smsCode(PHONE) != null);
		fill(card, R.id.tel_code, AppTour.backend().smsCode(PHONE));
		Merchant.pickPhoto(card, card.findViewById(R.id.bank_positive));
		AppTour.waitFor("the photo upload", () -> uploadedPath(card) != null);
		card.findViewById(R.id.submit).performClick();
		AppTour.waitFor("the verification", () -> "认证成功".equals(Merchant.toast()));
		assertEquals(MyTabActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		home();
		type(gather, "OK");
		Intent payIntent = shadowOf(gather).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("20.00", payIntent.getStringExtra("MoneyValue"));
		PayActivity pay = AppTour.show(PayActivity.class, payIntent);
		pay.findViewById(R.id.pay_select).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		CreditCardShowActivity cards = AppTour.show(CreditCardShowActivity.class, pick);
		ListView list = cards.findViewById(R.id.credit_show_list);
		list.performItemClick(null, 0, 0);
		shadowOf(pay).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		pay.findViewById(R.id.btn_code).performClick();
		AppTour.waitFor("the payment SMS code", () -> "验证码发送成功".equals(Merchant.toast()));
		fill(pay, R.id.tel_code, AppTour.backend().smsCode(PHONE));
		pay.findViewById(R.id.buy).performClick();
		AppTour.waitFor("the payment", () -> "购买成功".equals(Merchant.toast()));
	}

	/** The server path the verification screen keeps for the uploaded card photo. */
	private static Object uploadedPath(CreditCardActivity card) {
		try {
			java.lang.reflect.Field f = CreditCardActivity.class.getDeclaredField("mBankPositivePath");
			f.setAccessible(true);
			return f.get(card);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
