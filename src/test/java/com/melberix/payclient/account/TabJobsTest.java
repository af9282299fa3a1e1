package com.melberix.payclient.account;

import static com.melberix.payclient.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.AboutUsActivity;
import com.melberix.payclient.activity.AboutUsDialog;
import com.melberix.payclient.activity.AccountSetActivity;
import com.melberix.payclient.activity.BindDeviceListActivity;
import com.melberix.payclient.activity.CreditListActivity;
import com.melberix.payclient.activity.DeviceSelectActivity;
import com.melberix.payclient.activity.ExitDialog;
import com.melberix.payclient.activity.FeedBackActivity;
import com.melberix.payclient.activity.FeilvSelectActivity;
import com.melberix.payclient.activity.HelpCenterActivity;
import com.melberix.payclient.activity.LoginActivity;
import com.melberix.payclient.activity.MyTabActivity;
import com.melberix.payclient.activity.WebActivity;
import com.melberix.payclient.activity.XiaozhiHomeActivity;
import com.melberix.payclient.activity.XiaozhiMeActivity;
import com.melberix.payclient.adapter.HomeAdapter;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.utils.PreferenceStore;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Jobs 8-10 and 31 on the tabs: status, reader type, bound readers, fee rate, help, about, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabJobsTest {

	@Before
	public void setUp() throws Exception {
		begin();
	}

	@Test
	public void openMerchantSeesBalanceLevelAuditTextAndUnreadBadge() {
		MyTabActivity tabs = loginToTabs(SEED_USER, SEED_PASS);
		XiaozhiMeActivity me = (XiaozhiMeActivity) tab(tabs, R.id.radio_me, "radio_me");
		AppTour.waitFor("M112 answer", () -> "审核通过".equals(text(me, R.id.zzzt)));
		assertEquals("示例便利店", text(me, R.id.userinfo));
		assertEquals("普通商户", text(me, R.id.user_lavel));
		Map<String, Object> account = call("M112");
		assertEquals(account.get("ACCOUNTBALANCE"), text(me, R.id.imoney));

		XiaozhiHomeActivity home = (XiaozhiHomeActivity) tab(tabs, R.id.radio_main, "radio_main");
		boolean unread = Integer.parseInt((String) call("M112").get("UNREAD_NUM")) > 0;
		int tile = unread ? R.drawable.home_msg_unread : R.drawable.home_msg;
		AppTour.waitFor("Home's unread badge", () -> messageTile(home) == tile);
		AppTour.screenshot(tabs);
	}

	@Test
	public void merchantWithoutMaterialsIsAskedForThemOnEveryTab() {
		String phone = newPhone();
		register(phone, "abc123");
		LoginActivity login = login(phone, "abc123");
		dialog().getWindow().findViewById(R.id.mydialog_cancle).performClick();
		MyTabActivity tabs = follow(login, MyTabActivity.class);
		waitForTabs(tabs);
		XiaozhiMeActivity me = (XiaozhiMeActivity) tab(tabs, R.id.radio_me, "radio_me");
		AppTour.waitFor("M108 answer", () -> "未提交资料".equals(text(me, R.id.zzzt)));
		assertEquals(View.VISIBLE, me.findViewById(R.id.submit_data).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.submitwithdraw).getVisibility());

		XiaozhiHomeActivity home = (XiaozhiHomeActivity) tab(tabs, R.id.radio_main, "radio_main");
		AppTour.settle(3000); // Home's M108 answer sets the audit status the tile checks
		tapTile(home, R.drawable.tixian);
		assertEquals("您需要提交业务开通资质材料，待审核通过后方可开展业务！", dialogText(R.id.mydialog_message));

		CreditListActivity credit = (CreditListActivity) tab(tabs, R.id.radio_credit, "radio_credit");
		AppTour.settle(3000); // as on Home
		click(credit, R.id.wechatshoukuan);
		assertEquals("您需要提交业务开通资质材料，待审核通过后方可开展业务！", dialogText(R.id.mydialog_message));
	}

	@Test
	public void readerTypeBoundReadersAndFeeRateAreChosenFromMe() {
		MyTabActivity tabs = loginToTabs(SEED_USER, SEED_PASS);
		XiaozhiMeActivity me = (XiaozhiMeActivity) tab(tabs, R.id.radio_me, "radio_me");
		click(me, R.id.device);
		DeviceSelectActivity select = follow(me, DeviceSelectActivity.class);
		click(select, R.id.lanya3_layout);
		click(select, R.id.deviceselect_submit);
		assertTrue(select.isFinishing());
		assertEquals("4", PreferenceStore.getDeviceType(SEED_USER));

		click(me, R.id.bind_device);
		BindDeviceListActivity bound = follow(me, BindDeviceListActivity.class);
		assertEquals(AuthInfo.getCurrentAuthInfo().getDeviceList().size(),
				((ListView) bound.findViewById(R.id.bind_device_list)).getAdapter().getCount());

		assertEquals(View.VISIBLE, me.findViewById(R.id.feilv_select_layout).getVisibility());
		click(me, R.id.feilv_select_layout);
		FeilvSelectActivity fees = follow(me, FeilvSelectActivity.class);
		ListView list = fees.findViewById(R.id.feilv_list);
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		click(fees, R.id.feilv_submit);
		assertTrue(fees.isFinishing());
		assertEquals("1", PreferenceStore.getFeeTypeId(AuthInfo.getCurrentAuthInfo().getMERC_ID()));
		assertTrue(AuthInfo.getCurrentAuthInfo().getFEE_TYPS().get(0).isCheck());
	}

	@Test
	public void helpCustomerServiceUpdateCheckAndAbout() throws Exception {
		MyTabActivity tabs = loginToTabs(SEED_USER, SEED_PASS);
		AccountSetActivity settings = (AccountSetActivity) tab(tabs, R.id.radio_more, "radio_more");
		assertEquals("898100012345678", text(settings, R.id.account));
		click(settings, R.id.relativelayout_version);
		waitForToast("已是最新版本");
		click(settings, R.id.help);
		HelpCenterActivity help = follow(settings, HelpCenterActivity.class);
		click(help, R.id.fwxy);
		assertAssetPage(follow(help, WebActivity.class), "file:///android_asset/helpcenter/fwxy.html");

		XiaozhiHomeActivity home = (XiaozhiHomeActivity) tab(tabs, R.id.radio_main, "radio_main");
		AppTour.settle(500);
		tapTile(home, R.drawable.home_operator);
		FeedBackActivity service = follow(home, FeedBackActivity.class);
		click(service, R.id.bledevice);
		assertAssetPage(follow(service, WebActivity.class), "file:///android_asset/customservice/lanya.html");

		AboutUsActivity about = AppTour.show(AboutUsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
		click(about, R.id.phone);
		AboutUsDialog call = follow(about, AboutUsDialog.class);
		assertEquals("客服电话 400-0000-000", text(call, R.id.content));
		assertEquals("拨打", text(call, R.id.confirm));
	}

	@Test
	public void logoutReturnsToLoginAndExitDialogConfirms() {
		MyTabActivity tabs = loginToTabs(SEED_USER, SEED_PASS);
		AccountSetActivity settings = (AccountSetActivity) tab(tabs, R.id.radio_more, "radio_more");
		click(settings, R.id.logout);
		follow(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertEquals("", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(null));

		ExitDialog exit = AppTour.show(ExitDialog.class, new Intent(RuntimeEnvironment.getApplication(), ExitDialog.class));
		click(exit, R.id.confirm);
		assertTrue(exit.isFinishing());
		assertEquals(ExitDialog.RESULT_CONFIRM, shadowOf(exit).getResultCode());
	}

	private static void assertAssetPage(WebActivity page, String url) throws Exception {
		assertEquals(url, page.getIntent().getStringExtra("url"));
		try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(in.read() > 0);
		}
	}

	private static int messageTile(XiaozhiHomeActivity home) {
		HomeAdapter adapter = (HomeAdapter) ((GridView) home.findViewById(R.id.home)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			int img = adapter.getHomeItemAt(i).img;
			if (img == R.drawable.home_msg || img == R.drawable.home_msg_unread) {
				return img;
			}
		}
		throw new AssertionError("no message tile");
	}

	private static void tapTile(XiaozhiHomeActivity home, int icon) {
		GridView grid = home.findViewById(R.id.home);
		HomeAdapter adapter = (HomeAdapter) grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getHomeItemAt(i).img == icon) {
				grid.getOnItemClickListener().onItemClick(grid, null, i, i);
				AppTour.settle(200);
				return;
			}
		}
		throw new AssertionError("no tile " + icon);
	}

	/** One request of the logged-in merchant through the app's HTTP client. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> call(String code) {
		AuthInfo auth = AuthInfo.getCurrentAuthInfo();
		Map<String, String> p = new HashMap<String, String>();
		p.put("TRDE_CODE", code);
		p.put("USER_NAM", auth.getUSER_NAM());
		p.put("REQTIME", auth.getPASS());
		p.put("TOKEN_ID", auth.getTOKEN_ID(auth.getPASS()));
		p.put("MERC_ID", auth.getMERC_ID());
		Object[] answer = new Object[1];
		InvokeHTTP.getInstance().invoke(code, p, result -> answer[0] = result);
		AppTour.waitFor(code, () -> answer[0] != null);
		return (Map<String, Object>) answer[0];
	}
}
