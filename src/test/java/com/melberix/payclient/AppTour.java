package com.melberix.payclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.utils.HttpUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Test helper: runs the app's screens one after another under Robolectric, against the backend
 * stand-in on loopback, and saves a screenshot of each screen under target/screens/.
 */
public final class AppTour {
	private static BackendServer server;
	private static int shot;

	private AppTour() {
	}

	/** Starts the backend stand-in on the ports the build's settings name, once per JVM. */
	public static synchronized void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(Integer.getInteger("payclient.port"), Integer.getInteger("payclient.socket.port"));
		}
	}

	public static BackendServer backend() {
		return server;
	}

	/** The seed merchant's login. */
	public static final String USER = "13800138000", PASSWORD = "123456";

	/** Logs the seed merchant in with M102 against the stand-in and fills AuthInfo as the login screen does. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> login() throws Exception {
		startBackend();
		Map<String, String> p = new HashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis());
		p.put("TRDE_CODE", "M102");
		p.put("USER_NAM", USER);
		p.put("REQTIME", time);
		p.put("ENC_PASSWD", DigestUtils.md5Hex(time + DigestUtils.md5Hex(PASSWORD)));
		Map<String, Object> r = HttpUtils.sendRequest("M102", p, 20000, 20000);
		if (!"MCA00000".equals(r.get("RETURNCODE"))) {
			throw new AssertionError("login refused: " + r);
		}
		AuthInfo a = AuthInfo.getCurrentAuthInfo();
		a.setUSER_NAM(USER);
		a.setPASS(DigestUtils.md5Hex(PASSWORD));
		a.setTOKEN_ID((String) r.get("TOKEN_ID"));
		a.setMERC_ID((String) r.get("MERC_ID"));
		a.setMERC_CNM((String) r.get("MERC_CNM"));
		a.setURM_FEE_MODE((String) r.get("URM_FEE_MODE"));
		a.setFuncList((ArrayList<Map<String, String>>) r.get("REC"));
		AuthInfo.updateCurrentAuthInfo(a);
		InvokeHTTP.getInstance(); // made first on the main thread, as the login screen does: its Handler takes this Looper
		return r;
	}

	/** Runs the app until the condition holds, for at most 15 seconds. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			settle(50);
		}
	}

	/** Builds, starts and shows the activity the intent names, and saves its screenshot. */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle(200);
		screenshot(controller.get());
		return controller.get();
	}

	/** Runs the main looper (and lets the app's worker threads answer) until the activity starts another one. */
	public static Intent awaitNext(Activity from, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			settle(100);
		}
		throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
	}

	/** Lets worker threads run for a while and the main looper process what they post, including delayed messages. */
	public static void settle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(millis));
		looper.idle();
	}

	/** Draws the activity's window into target/screens/NN-Name.png. */
	public static File screenshot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
		return file;
	}
}
