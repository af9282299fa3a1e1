package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.BankCardListActivity;
import com.melberix.payclient.activity.SettlementListActivity;
import com.melberix.payclient.activity.WithdrawcashActivity;
import com.melberix.payclient.activity.WithdrawcashListActivity;
import com.melberix.payclient.adapter.WithdrawcashAdapter;
import com.melberix.payclient.components.PullToRefreshListView;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Before;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Withdrawal (M150, M152, uploads, M151), the settlement list it lands in (M121) and the bank cards (M111). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawJobsTest {

	@Before
	public void login() throws Exception {
		Merchant.login();
	}

	static WithdrawcashAdapter adapter(WithdrawcashActivity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.trade_list_view)).getRefreshableView();
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (WithdrawcashAdapter) adapter;
	}

	static void dialogOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.mydialog_ok).performClick();
	}

	@Test
	public void twoSalesWithdrawnWithTheirReceiptsShowAsASettlement() throws Exception {
		Merchant.cardSale(Merchant.CARD, 30000);
		Merchant.cardSale(Merchant.CARD, 30100);
		WithdrawcashActivity withdraw = AppTour.show(WithdrawcashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WithdrawcashActivity.class));
		AppTour.waitFor("the withdrawable trades", () -> adapter(withdraw).getCount() >= 2);
		ListView list = ((PullToRefreshListView) withdraw.findViewById(R.id.trade_list_view)).getRefreshableView();
		for (int i = 0; i < 2; i++) {
			withdraw.onItemClick(list, adapter(withdraw).getView(i, null, list), i + 1, i);
		}
		withdraw.findViewById(R.id.withdraw_submit).performClick();
		AppTour.waitFor("the quote", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		dialogOk();
		Intent materials = shadowOf(withdraw).getNextStartedActivity();
		assertEquals(WithdrawcashListActivity.class.getName(), materials.getComponent().getClassName());
		assertEquals("1", materials.getStringExtra("RECEIPT"));

		WithdrawcashListActivity upload = AppTour.show(WithdrawcashListActivity.class, materials);
		ListView rows = upload.findViewById(R.id.withdraw_list_view);
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			Merchant.pickPhoto(upload, row.findViewById(R.id.receipt_linear));
			// Each pick rewrites and uploads every picked file again, so the next pick waits for
			// this upload rather than rewrite a file that is still being sent.
			int picked = i + 1;
			AppTour.waitFor("the receipts' uploads", () -> uploadedReceipts(upload) == picked);
		}
		ShadowAlertDialog.reset();
		upload.findViewById(R.id.submit).performClick();
		AppTour.waitFor("the withdrawal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		dialogOk();
		assertTrue(upload.isFinishing());

		SettlementListActivity settlements = AppTour.show(SettlementListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettlementListActivity.class));
		ListView stl = ((PullToRefreshListView) settlements.findViewById(R.id.sett_list_view)).getRefreshableView();
		AppTour.waitFor("the settlement list", () -> stl.getAdapter() != null && ((android.widget.HeaderViewListAdapter) stl.getAdapter()).getWrappedAdapter().getCount() > 0);
		View first = ((android.widget.HeaderViewListAdapter) stl.getAdapter()).getWrappedAdapter().getView(0, null, stl);
		assertEquals("595.39元", ((TextView) first.findViewById(R.id.sett_list_item_money)).getText().toString());
		assertEquals("商户T+0提现", ((TextView) first.findViewById(R.id.sett_list_item_accounttype)).getText().toString());
	}

	@Test
	public void pullingUpLoadsTheNextPageOfWithdrawableTrades() {
		for (int i = 0; i < 7; i++) {
			Merchant.cardSale(Merchant.CARD, 1000 + i);
		}
		WithdrawcashActivity withdraw = AppTour.show(WithdrawcashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WithdrawcashActivity.class));
		AppTour.waitFor("the first page", () -> adapter(withdraw).getCount() == 6);
		PullToRefreshListView ptr = withdraw.findViewById(R.id.trade_list_view);
		ptr.getRefreshableView().setSelection(5);
		AppTour.settle(100);
		int y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y - 200, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y - 400, 0));
		AppTour.waitFor("the second page", () -> adapter(withdraw).getCount() > 6);
	}

	@Test
	public void bankCardsListTheSettlementCard() {
		BankCardListActivity cards = AppTour.show(BankCardListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class));
		ListView list = cards.findViewById(R.id.bank_card_list_tixian);
		AppTour.waitFor("the bank cards", () -> list.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.tixian_cards_wrapper).getVisibility());
		AppTour.screenshot(cards);
	}

	/** Receipts the materials screen holds a server path for. */
	@SuppressWarnings("unchecked")
	private static int uploadedReceipts(WithdrawcashListActivity a) {
		try {
			java.lang.reflect.Field f = WithdrawcashListActivity.class.getDeclaredField("imgMap");
			f.setAccessible(true);
			int n = 0;
			for (Map.Entry<String, String> e : ((Map<String, String>) f.get(a)).entrySet()) {
				if (e.getKey().endsWith("_re") && e.getValue() != null && e.getValue().length() > 0) {
					n++;
				}
			}
			return n;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
