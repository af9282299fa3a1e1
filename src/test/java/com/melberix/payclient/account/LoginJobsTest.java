package com.melberix.payclient.account;

import static com.melberix.payclient.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Checkable;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.AccountSetActivity;
import com.melberix.payclient.activity.ForgetPswActivity;
import com.melberix.payclient.activity.LoginActivity;
import com.melberix.payclient.activity.ModifyPswActivity;
import com.melberix.payclient.activity.MyTabActivity;
import com.melberix.payclient.activity.RegisterActivity;
import com.melberix.payclient.activity.SplashActivity;
import com.melberix.payclient.activity.XiaozhiHomeActivity;
import com.melberix.payclient.activity.XiaozhiMeActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.AppStorage;
import com.melberix.payclient.model.AuthInfo;
import com.mishuapay.merchantandroidclient.R;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1-5: start, log in, register, forgotten and changed passwords; and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		begin();
	}

	@Test
	public void laterStartSkipsTheWelcomePages() {
		ApplicationEx.isFirstRun();
		SplashActivity splash = AppTour.show(SplashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		follow(splash, LoginActivity.class);
	}

	@Test
	public void loginOpensTheTabsAndRemembersThePassword() {
		LoginActivity login = loginScreen();
		type(login, R.id.login_user_name, SEED_USER);
		type(login, R.id.login_psw, SEED_PASS);
		click(login, R.id.remember_psw);
		click(login, R.id.login_submit);
		MyTabActivity tabs = follow(login, MyTabActivity.class);
		waitForTabs(tabs);
		assertTrue(tab(tabs, R.id.radio_main, "radio_main") instanceof XiaozhiHomeActivity);
		AppTour.settle(1000);
		AppTour.screenshot(tabs);
		assertTrue(tab(tabs, R.id.radio_me, "radio_me") instanceof XiaozhiMeActivity);
		AppTour.settle(1000);
		AppTour.screenshot(tabs);
		assertTrue(tab(tabs, R.id.radio_more, "radio_more") instanceof AccountSetActivity);
		assertEquals("898100012345678", AuthInfo.getCurrentAuthInfo().getMERC_ID());

		LoginActivity again = loginScreen();
		assertEquals(SEED_USER, text(again, R.id.login_user_name));
		assertEquals(SEED_PASS, text(again, R.id.login_psw));
		assertTrue(((Checkable) again.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void turningRememberOffForgetsTheStoredPassword() {
		LoginActivity login = loginScreen();
		type(login, R.id.login_user_name, SEED_USER);
		type(login, R.id.login_psw, SEED_PASS);
		click(login, R.id.remember_psw);
		click(login, R.id.login_submit);
		follow(login, MyTabActivity.class);
		LoginActivity again = loginScreen();
		click(again, R.id.remember_psw);
		click(again, R.id.login_submit);
		follow(again, MyTabActivity.class);
		assertEquals("", AppStorage.getLoginUserPsw());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login(SEED_USER, "654321");
		assertEquals("用户名或密码错误", toast());
		AppTour.settle(300);
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		assertFalse(SEED_USER.equals(AuthInfo.getCurrentAuthInfo().getUSER_NAM()));
	}

	@Test
	public void registeredMerchantIsOfferedMaterialsOrTrial() {
		String phone = newPhone();
		LoginActivity start = loginScreen();
		click(start, R.id.register);
		follow(start, RegisterActivity.class);
		register(phone, "abc123");

		LoginActivity login = login(phone, "abc123");
		assertTrue(dialog().isShowing());
		assertEquals("提交资料", dialogText(R.id.mydialog_ok));
		assertEquals("进入体验", dialogText(R.id.mydialog_cancle));
		dialog().getWindow().findViewById(R.id.mydialog_cancle).performClick();
		follow(login, MyTabActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		String phone = newPhone();
		register(phone, "abc123");
		LoginActivity start = loginScreen();
		click(start, R.id.login_forget_psw);
		ForgetPswActivity forget = follow(start, ForgetPswActivity.class);
		type(forget, R.id.phone, phone);
		click(forget, R.id.btn_code);
		AppTour.waitFor("SMS code", () -> AppTour.backend().smsCode(phone) != null);
		type(forget, R.id.code, AppTour.backend().smsCode(phone));
		type(forget, R.id.psw, "xyz789");
		click(forget, R.id.confirm);
		follow(forget, LoginActivity.class);
		assertEquals("修改密码成功", toast());

		login(phone, "xyz789");
		assertEquals(phone, AuthInfo.getCurrentAuthInfo().getUSER_NAM());
	}

	@Test
	public void passwordIsChangedFromTheSettings() {
		String phone = newPhone();
		register(phone, "abc123");
		ModifyPswActivity modify = openModifyPsw(phone, "abc123");
		type(modify, R.id.original_psw, "abc123");
		type(modify, R.id.new_psw, "def456");
		type(modify, R.id.new_psw_again, "def456");
		click(modify, R.id.action_bar_confirm);
		waitForToast("密码修改成功");
		assertEquals(DigestUtils.md5Hex("def456"), AuthInfo.getCurrentAuthInfo().getPASS());

		AuthInfo.updateCurrentAuthInfo(new AuthInfo());
		login(phone, "def456");
		assertEquals(phone, AuthInfo.getCurrentAuthInfo().getUSER_NAM());
	}

	@Test
	public void newPasswordBreakingTheFormatRuleIsNotSent() {
		String phone = newPhone();
		register(phone, "abc123");
		ModifyPswActivity modify = openModifyPsw(phone, "abc123");
		type(modify, R.id.original_psw, "abc123");
		type(modify, R.id.new_psw, "123456");
		type(modify, R.id.new_psw_again, "123456");
		click(modify, R.id.action_bar_confirm);
		AppTour.settle(300);
		assertEquals(modify.getString(R.string.modify_psw_alert_pswformat_error), toast());
		assertEquals(DigestUtils.md5Hex("abc123"), AuthInfo.getCurrentAuthInfo().getPASS());

		AuthInfo.updateCurrentAuthInfo(new AuthInfo());
		login(phone, "abc123");
		assertEquals(phone, AuthInfo.getCurrentAuthInfo().getUSER_NAM());
	}

	/** Logs in, takes the trial into the tabs, and opens "change password" on the settings tab. */
	private static ModifyPswActivity openModifyPsw(String phone, String password) {
		LoginActivity login = login(phone, password);
		dialog().getWindow().findViewById(R.id.mydialog_cancle).performClick();
		MyTabActivity tabs = follow(login, MyTabActivity.class);
		waitForTabs(tabs);
		AccountSetActivity settings = (AccountSetActivity) tab(tabs, R.id.radio_more, "radio_more");
		click(settings, R.id.update_psw);
		return follow(settings, ModifyPswActivity.class);
	}
}
