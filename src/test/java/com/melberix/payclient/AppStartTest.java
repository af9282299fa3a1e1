package com.melberix.payclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.melberix.payclient.activity.LoginActivity;
import com.melberix.payclient.activity.SplashActivity;
import com.melberix.payclient.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: the launcher activity the manifest declares asks the backend for updates,
 * shows the welcome pages on the first run, then the login screen. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppTour.startBackend();
	}

	@Test
	public void firstRunGoesThroughWelcomeToLogin() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

		SplashActivity splash = AppTour.show(SplashActivity.class, launcher);
		Intent welcome = AppTour.awaitNext(splash, 10000);
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		AppTour.show(WelcomeActivity.class, welcome);

		shadowOf(splash).receiveResult(welcome, Activity.RESULT_CANCELED, null);
		Intent login = AppTour.awaitNext(splash, 5000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		AppTour.show(LoginActivity.class, login);
	}
}
