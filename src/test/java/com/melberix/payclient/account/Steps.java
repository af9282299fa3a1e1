package com.melberix.payclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.FindPswDialog;
import com.melberix.payclient.activity.LoginActivity;
import com.melberix.payclient.activity.MyTabActivity;
import com.melberix.payclient.activity.RegisterActivity;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.common.SortEntry;
import com.mishuapay.merchantandroidclient.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Steps the account tests take on the app's screens (a user's taps and typing). */
final class Steps {
	static final String SEED_USER = "13800138000", SEED_PASS = "123456";
	private static int phones;

	private Steps() {
	}

	/** Fresh state for one test: backend up, phone state readable, nobody logged in. */
	static void begin() throws Exception {
		AppTour.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AuthInfo.updateCurrentAuthInfo(new AuthInfo());
	}

	/** A phone number no other test uses. */
	static synchronized String newPhone() {
		return String.format("139%04d%04d", (int) (System.currentTimeMillis() / 1000 % 10000), ++phones);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view on " + a.getClass().getSimpleName(), v);
		v.performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		AppTour.waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** The next screen started from any screen: checks its class and shows it. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = AppTour.awaitNext(from, 15000);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return AppTour.show(type, next);
	}

	/** The dialog the app built last, shown with the mydialog layout. */
	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a dialog", d);
		return d;
	}

	static String dialogText(int id) {
		return ((TextView) dialog().getWindow().findViewById(id)).getText().toString();
	}

	/** Taps the row of a sorted picker list whose name is given. */
	static void pickRow(Activity picker, String name) {
		ListView list = picker.findViewById(R.id.country_lvcountry);
		AppTour.waitFor("a list on " + picker.getClass().getSimpleName(), () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SortEntry) list.getAdapter().getItem(i)).getName())) {
				AdapterView.OnItemClickListener l = list.getOnItemClickListener();
				l.onItemClick(list, null, i, i);
				return;
			}
		}
		fail(name + " not in the list of " + picker.getClass().getSimpleName());
	}

	static LoginActivity loginScreen() {
		return AppTour.show(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** Types a user and password on the login screen and taps log in; waits for the answer. */
	static LoginActivity login(String user, String password) {
		LoginActivity login = loginScreen();
		type(login, R.id.login_user_name, user);
		type(login, R.id.login_psw, password);
		String before = AuthInfo.getCurrentAuthInfo().getTOKEN_ID(null);
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.login_submit);
		AppTour.waitFor("login answer", () -> ShadowToast.shownToastCount() > toasts
				|| (user.equals(AuthInfo.getCurrentAuthInfo().getUSER_NAM())
						&& !String.valueOf(before).equals(AuthInfo.getCurrentAuthInfo().getTOKEN_ID(null))));
		return login;
	}

	/** Logs in a merchant whose business is open and shows the tabs. */
	static MyTabActivity loginToTabs(String user, String password) {
		LoginActivity login = login(user, password);
		MyTabActivity tabs = follow(login, MyTabActivity.class);
		waitForTabs(tabs);
		AppTour.settle(500);
		return tabs;
	}

	/** The tabs are added by a message the tab screen sends itself. */
	static void waitForTabs(MyTabActivity tabs) {
		AppTour.waitFor("the tabs", () -> tabs.getTabHost().getCurrentTabTag() != null);
	}

	/**
	 * The content activity of one tab (radio_main, radio_credit, radio_me, radio_more), after a tap
	 * on it: Robolectric's tab host keeps the tabs' intents but starts no activity in them, so the
	 * intent of the chosen tab is started here.
	 */
	static Activity tab(MyTabActivity tabs, int radioId, String tag) {
		click(tabs, radioId);
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		Intent content = shadowOf(tabs.getTabHost()).getSpecByTag(tag) == null ? null
				: org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
						shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertNotNull(tag, content);
		try {
			return AppTour.show(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new account through the register screen (SMS code from the stand-in's log). */
	static RegisterActivity register(String phone, String password) {
		RegisterActivity reg = AppTour.show(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(reg, R.id.account, phone);
		click(reg, R.id.btn_code);
		AppTour.waitFor("SMS code", () -> AppTour.backend().smsCode(phone) != null);
		type(reg, R.id.smsCode, AppTour.backend().smsCode(phone));
		type(reg, R.id.loginPwd, password);
		type(reg, R.id.surePwd, password);
		click(reg, R.id.confirm);
		FindPswDialog done = follow(reg, FindPswDialog.class);
		assertEquals("注册成功！", text(done, R.id.title));
		return reg;
	}
}
