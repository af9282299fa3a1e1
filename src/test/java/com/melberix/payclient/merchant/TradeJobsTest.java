package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.BackTradeSignaActivity;
import com.melberix.payclient.activity.BackTradeSignaAffirmActivity;
import com.melberix.payclient.activity.BackTradeSignatureActivity;
import com.melberix.payclient.activity.PosUploadReceiptActivity;
import com.melberix.payclient.activity.ShowTradeSignatureActivity;
import com.melberix.payclient.activity.TradeListActivity;
import com.melberix.payclient.adapter.TradeListAdapter;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.mishuapay.merchantandroidclient.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Trade list (M120), its date popup, and the row actions: receipt upload (M154) and the stored slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {

	@Before
	public void login() throws Exception {
		Merchant.login();
	}

	static TradeListActivity tradeList(String start, String end, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeListActivity.class)
				.putExtra("mStartDate", start).putExtra("mEndtDate", end).putExtra("title", title);
		return AppTour.show(TradeListActivity.class, intent);
	}

	static String today() {
		return DateUtils.formatDate(DateUtils.getStartDate(), "yyyyMMdd");
	}

	static String tomorrow() {
		return DateUtils.formatDate(DateUtils.getEndDate(), "yyyyMMdd");
	}

	static TradeListAdapter adapter(TradeListActivity a) {
		ListView list = a.findViewById(R.id.trade_list_view);
		return (TradeListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the row of the trade with this LOG_NO, as the list shows it. */
	static void tapRow(TradeListActivity a, String logNo) {
		TradeListAdapter adapter = adapter(a);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (logNo.equals(adapter.getTrade(i).getLOGNO())) {
				View row = adapter.getView(i, null, a.findViewById(R.id.trade_list_view));
				row.findViewById(R.id.trade_linear).performClick();
				return;
			}
		}
		throw new AssertionError("no row for " + logNo);
	}

	@Test
	public void todaysSaleIsListedAndItsRowUploadsAPaperReceiptThenShowsIt() throws Exception {
		String logNo = Merchant.cardSale(Merchant.CARD, 12300);
		TradeListActivity list = tradeList(today(), tomorrow(), "今天交易");
		AppTour.waitFor("the trade list", () -> adapter(list).getCount() > 0);
		assertEquals("今天交易", ((TextView) list.findViewById(R.id.textView)).getText().toString());

		tapRow(list, logNo);
		Intent upload = shadowOf(list).getNextStartedActivity();
		assertEquals(PosUploadReceiptActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(logNo, upload.getStringExtra("logno"));
		PosUploadReceiptActivity receipt = AppTour.show(PosUploadReceiptActivity.class, upload);
		Merchant.pickPhoto(receipt, receipt.findViewById(R.id.receipt_img));
		receipt.findViewById(R.id.complete).performClick();
		AppTour.waitFor("the receipt upload", receipt::isFinishing);
		assertEquals("上传成功", Merchant.toast());

		list.onRefresh();
		AppTour.waitFor("the refreshed list", () -> {
			for (int i = 0; i < adapter(list).getCount(); i++) {
				TradeInfoListItem t = adapter(list).getTrade(i);
				if (logNo.equals(t.getLOGNO()) && t.getTXN_PROOF_IMG().length() > 0) {
					return true;
				}
			}
			return false;
		});
		tapRow(list, logNo);
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowTradeSignatureActivity.class.getName(), show.getComponent().getClassName());
		assertTrue(show.getStringExtra("signatureImage").startsWith("upload/"));
		AppTour.show(ShowTradeSignatureActivity.class, show);
	}

	@Test
	public void frozenSaleIsSignedForFromTheFrozenView() {
		String logNo = Merchant.cardSale(Merchant.CARD2, 300000);
		TradeListActivity list = tradeList(today(), tomorrow(), "今天交易");
		AppTour.waitFor("the trade list", () -> adapter(list).getCount() > 0);
		list.picPopupUtil.getContentView().findViewById(R.id.btn_frozen).performClick();
		AppTour.waitFor("the frozen view, with frozen trades only", () -> "被冻结交易".equals(
				((TextView) list.findViewById(R.id.textView)).getText().toString()) && adapter(list).getCount() > 0
				&& onlyFrozen(list));

		tapRow(list, logNo);
		Intent frozen = shadowOf(list).getNextStartedActivity();
		assertEquals(BackTradeSignatureActivity.class.getName(), frozen.getComponent().getClassName());
		BackTradeSignatureActivity trade = AppTour.show(BackTradeSignatureActivity.class, frozen);
		assertEquals("3000.00", ((TextView) trade.findViewById(R.id.trade_money)).getText().toString());
		trade.findViewById(R.id.sign).performClick();
		BackTradeSignaActivity pad = AppTour.show(BackTradeSignaActivity.class, shadowOf(trade).getNextStartedActivity());
		View paint = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
		for (int stroke = 0; stroke < 5; stroke++) {
			long t = SystemClock.uptimeMillis();
			paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20 + stroke * 30, 20, 0));
			paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40 + stroke * 30, 60, 0));
			paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40 + stroke * 30, 60, 0));
		}
		pad.commit(null);
		Intent affirm = shadowOf(pad).getNextStartedActivity();
		assertEquals(BackTradeSignaAffirmActivity.class.getName(), affirm.getComponent().getClassName());
		BackTradeSignaAffirmActivity slip = AppTour.show(BackTradeSignaAffirmActivity.class, affirm);
		slip.findViewById(R.id.title_right).performClick();
		AppTour.waitFor("the signed slip", slip::isFinishing);
		assertEquals("提交小票成功", Merchant.toast());
		assertTrue(pad.isFinishing() && trade.isFinishing());

		list.onRefresh();
		AppTour.waitFor("the refreshed frozen view", () -> adapter(list).getCount() == 0
				|| !logNo.equals(adapter(list).getTrade(0).getLOGNO()));
	}

	@Test
	public void aRecycledRowKeepsNoTapActionOfTheTradeItShowedBefore() {
		TradeListActivity list = tradeList("20000101", "20000102", "今天交易");
		TradeInfoListItem sale = item("S", "100"), reversed = item("C", "100"), alipay = item("S", "502");
		TradeListAdapter adapter = adapter(list);
		adapter.setTrades(Arrays.asList(sale, reversed, alipay));
		ViewGroup parent = list.findViewById(R.id.trade_list_view);
		View alipayRow = adapter.getView(2, null, parent);
		assertEquals(View.GONE, alipayRow.findViewById(R.id.left_arrow).getVisibility());
		View row = adapter.getView(0, alipayRow, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.left_arrow).getVisibility());
		row = adapter.getView(1, row, parent);
		row.findViewById(R.id.trade_linear).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	private static TradeInfoListItem item(String status, String mcc) {
		TradeInfoListItem t = new TradeInfoListItem();
		t.setTXN_STS(status);
		t.setTXN_MCC_CD(mcc);
		t.setRISK_STATUS("0");
		t.setLOGNO("L" + status + mcc);
		t.setCRDNO("622202******3445");
		t.setADD_DATA_44("01020000");
		t.setAC_DT("20000101");
		t.setTXN_PROOF_IMG("");
		return t;
	}

	@Test
	public void aRangeWithoutTradesShowsZeroTotals() {
		TradeListActivity list = tradeList("20000101", "20000102", "今天交易");
		AppTour.waitFor("the empty answer", () -> Merchant.toast().equals(list.getString(R.string.error_no_more_data)));
		assertEquals(0, adapter(list).getCount());
		assertEquals("0", ((TextView) list.findViewById(R.id.trade_list_trade_count)).getText().toString());
	}

	@Test
	public void aListClearedWithNullTellsItsListView() {
		TradeListActivity list = tradeList("20000101", "20000102", "今天交易");
		AppTour.waitFor("the empty answer", () -> Merchant.toast().equals(list.getString(R.string.error_no_more_data)));
		adapter(list).setTrades(Arrays.asList(item("S", "100")));
		adapter(list).setTrades(null);
		ListView view = list.findViewById(R.id.trade_list_view);
		assertEquals(view.getAdapter().getCount(), view.getCount());
	}

	@Test
	public void loadingMoreAppendsTheSecondPage() {
		for (int i = 0; i < 11; i++) {
			Merchant.cardSale(Merchant.CARD, 100 + i);
		}
		TradeListActivity list = tradeList(today(), tomorrow(), "今天交易");
		AppTour.waitFor("the first page", () -> adapter(list).getCount() == 10);
		list.onLoadMore();
		AppTour.waitFor("the second page", () -> adapter(list).getCount() > 10);
		java.util.Set<String> logNos = new java.util.HashSet<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			logNos.add(adapter(list).getTrade(i).getLOGNO());
		}
		assertEquals(adapter(list).getCount(), logNos.size());
	}

	private static boolean onlyFrozen(TradeListActivity list) {
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (!"1".equals(adapter(list).getTrade(i).getRISK_STATUS())) {
				return false;
			}
		}
		return true;
	}
}
