package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.PosUploadReceiptActivity;
import com.melberix.payclient.activity.ShowTradeSignatureActivity;
import com.melberix.payclient.activity.TradeListActivity;
import com.melberix.payclient.adapter.TradeListAdapter;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.mishuapay.merchantandroidclient.R;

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
		Merchant.waitFor("the trade list", () -> adapter(list).getCount() > 0);
		assertEquals("今天交易", ((TextView) list.findViewById(R.id.textView)).getText().toString());

		tapRow(list, logNo);
		Intent upload = shadowOf(list).getNextStartedActivity();
		assertEquals(PosUploadReceiptActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(logNo, upload.getStringExtra("logno"));
		PosUploadReceiptActivity receipt = AppTour.show(PosUploadReceiptActivity.class, upload);
		Merchant.takePhoto(receipt, receipt.findViewById(R.id.receipt_img));
		receipt.findViewById(R.id.complete).performClick();
		Merchant.waitFor("the receipt upload", receipt::isFinishing);
		assertEquals("上传成功", Merchant.toast());

		list.onRefresh();
		Merchant.waitFor("the refreshed list", () -> {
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
}
