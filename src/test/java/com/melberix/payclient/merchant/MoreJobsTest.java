package com.melberix.payclient.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.AlipayGatherActivity;
import com.melberix.payclient.activity.AlipayQRCodeActivity;
import com.melberix.payclient.activity.CreditListActivity;
import com.melberix.payclient.activity.MessageDetailActivity;
import com.melberix.payclient.activity.MessageListActivity;
import com.melberix.payclient.activity.ShopActivity;
import com.melberix.payclient.activity.ShopDetailAtivity;
import com.melberix.payclient.activity.WeChatGatherActivity;
import com.melberix.payclient.activity.WeChatQRCodeActivity;
import com.melberix.payclient.activity.WeChatTradeListActivity;
import com.melberix.payclient.activity.WebActivity;
import com.melberix.payclient.model.SerializableMap;
import com.melberix.payclient.receiver.PushReceiver;
import com.mishuapay.merchantandroidclient.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** QR payments over the socket host, the WeChat trade list, messages and the push stand-in, the shop, the loans tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest {

	@Before
	public void login() throws Exception {
		Merchant.login();
	}

	static <T extends Activity> T show(Class<T> type) {
		return AppTour.show(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static void type(Activity gather, String keys) throws Exception {
		for (String k : keys.split(" ")) {
			TextView key = new TextView(gather);
			key.setText(k);
			gather.getClass().getMethod("keyPress", View.class).invoke(gather, key);
		}
	}

	static ListAdapter unwrap(ListAdapter adapter) {
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The payer opens the QR link; the screen's poll then sees the order paid. */
	static void payByLink(Activity qrScreen, String link) throws Exception {
		openPayLink(link);
		AppTour.waitFor("the paid poll", qrScreen::isFinishing);
		assertEquals("支付成功", Merchant.toast());
	}

	/** The payer opens the QR link, which pays the order at the backend stand-in. */
	static void openPayLink(String link) throws Exception {
		assertTrue(link, link.startsWith("http://127.0.0.1:"));
		try (InputStream in = new URL(link).openStream()) {
			assertEquals("paid", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void weChatQrIsPaidAndListed() throws Exception {
		WeChatGatherActivity gather = show(WeChatGatherActivity.class);
		type(gather, "1 2 . 5 OK");
		Intent qr = AppTour.awaitNext(gather, 10000);
		assertEquals(WeChatQRCodeActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("12.50", qr.getStringExtra("price"));
		payByLink(AppTour.show(WeChatQRCodeActivity.class, qr), qr.getStringExtra("KEY"));

		gather.findViewById(R.id.title_right).performClick();
		Intent tradesIntent = shadowOf(gather).getNextStartedActivity();
		assertEquals(WeChatTradeListActivity.class.getName(), tradesIntent.getComponent().getClassName());
		WeChatTradeListActivity trades = AppTour.show(WeChatTradeListActivity.class, tradesIntent);
		ListView list = trades.findViewById(R.id.wechat_tradelist);
		AppTour.waitFor("the WeChat trades", () -> unwrap(list.getAdapter()).getCount() > 0);
	}

	@Test
	public void leftQrScreenPollsNoMore() throws Exception {
		WeChatGatherActivity gather = show(WeChatGatherActivity.class);
		type(gather, "9 OK");
		Intent qr = AppTour.awaitNext(gather, 10000);
		Robolectric.buildActivity(WeChatQRCodeActivity.class, qr).setup().pause().stop().destroy();
		openPayLink(qr.getStringExtra("KEY"));
		for (int i = 0; i < 7; i++) {
			AppTour.settle(1000);
		}
		assertNotEquals("支付成功", Merchant.toast());
	}

	@Test
	public void weChatAmountsAtTheKeypadEdgesGetAQr() throws Exception {
		WeChatGatherActivity gather = show(WeChatGatherActivity.class);
		type(gather, "1 2 . OK");
		assertEquals("12.00", AppTour.awaitNext(gather, 10000).getStringExtra("price"));
		gather = show(WeChatGatherActivity.class);
		type(gather, "1 2 3 4 5 6 7 8 9 00 OK");
		assertEquals("123456789.00", AppTour.awaitNext(gather, 10000).getStringExtra("price"));
	}

	@Test
	public void alipayQrIsPaid() throws Exception {
		AlipayGatherActivity gather = show(AlipayGatherActivity.class);
		type(gather, "8 OK");
		Intent qr = AppTour.awaitNext(gather, 10000);
		assertEquals(AlipayQRCodeActivity.class.getName(), qr.getComponent().getClassName());
		AlipayQRCodeActivity screen = AppTour.show(AlipayQRCodeActivity.class, qr);
		assertTrue(((TextView) screen.findViewById(R.id.wechat_notice)).getText().toString().contains("8.00元"));
		payByLink(screen, qr.getStringExtra("KEY"));
	}

	@Test
	public void alipayKeypadCapsClearsAndPadsTheAmount() throws Exception {
		AlipayGatherActivity gather = show(AlipayGatherActivity.class);
		type(gather, "1 2 3 4 5 6 7 8 9 00");
		assertEquals("1234567890", ((TextView) gather.findViewById(R.id.gathering_et)).getText().toString());
		type(gather, "C 8 . OK");
		assertEquals("8.00", AppTour.awaitNext(gather, 10000).getStringExtra("price"));
	}

	@Test
	public void messageIsReadThenSwipedAwayAndAPushShowsANotification() {
		MessageListActivity messages = show(MessageListActivity.class);
		ListView list = messages.findViewById(R.id.msg_list);
		AppTour.waitFor("the messages", () -> unwrap(list.getAdapter()).getCount() > 0);
		ListAdapter adapter = unwrap(list.getAdapter());
		java.util.Map<?, ?> first = (java.util.Map<?, ?>) adapter.getItem(0);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("MSGID"), ((SerializableMap) detail.getSerializableExtra("message")).getMap().get("MSGID"));
		MessageDetailActivity read = AppTour.show(MessageDetailActivity.class, detail);
		assertEquals(first.get("MSG_TITLE"), ((TextView) read.findViewById(R.id.messsage_detail_title)).getText().toString());

		int before = adapter.getCount();
		adapter.getView(0, null, list).findViewById(R.id.right_delete_rl).performClick();
		AppTour.waitFor("the deletion", () -> unwrap(list.getAdapter()).getCount() == before - 1);

		Context app = RuntimeEnvironment.getApplication();
		new PushReceiver().onMessage(app, "{\"pan\":\"6222020200112233445\",\"expiryDate\":\"3012\"}", null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void shopProductOpensItsDetail() {
		ShopActivity shop = show(ShopActivity.class);
		GridView grid = shop.findViewById(R.id.shop);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopDetailAtivity.class.getName(), detail.getComponent().getClassName());
		ShopDetailAtivity product = AppTour.show(ShopDetailAtivity.class, detail);
		assertEquals("蓝牙刷卡器", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
		assertEquals("¥199.00", ((TextView) product.findViewById(R.id.product_price)).getText().toString());
	}

	@Test
	public void loanTileOpensItsPage() {
		CreditListActivity loans = show(CreditListActivity.class);
		AppTour.settle(500);
		loans.findViewById(R.id.wechatshoukuan).performClick();
		Intent page = shadowOf(loans).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http"));
		AppTour.show(WebActivity.class, page);
	}
}
