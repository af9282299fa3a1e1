package com.melberix.payclient.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.SFSignatureActivity;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.utils.PreferenceStore;
import com.mishuapay.merchantandroidclient.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Test helper for the card-payment chains: a real login, the keypads, the signature pad. */
final class CardRun {
	static final String USER = AppTour.USER, PASSWORD = AppTour.PASSWORD;

	private CardRun() {
	}

	/** Logs in with M102 against the backend stand-in and fills AuthInfo as the login screen does; picks the reader type. */
	@SuppressWarnings("unchecked")
	static void login(String deviceType) throws Exception {
		Map<String, Object> r = AppTour.login();
		AuthInfo a = AuthInfo.getCurrentAuthInfo();
		a.snMap.clear();
		for (Map<String, String> d : (List<Map<String, String>>) r.get("DEVICES")) {
			a.snMap.put(d.get("TRM_SN"), d.get("TRM_SN"));
		}
		PreferenceStore.saveFeeType(a.getMERC_ID(), "1");
		PreferenceStore.saveDevice(USER, deviceType);
	}

	/** Presses the keys (by their labels) of a keypad whose keys call keyPress. */
	static void keys(Activity a, String... labels) {
		for (String label : labels) {
			View key = find(a.getWindow().getDecorView(), label);
			assertNotNull("no key " + label, key);
			key.performClick();
		}
	}

	/** Waits for the next screen and asserts its class. */
	static Intent next(Activity from, Class<?> expected, long millis) {
		Intent next = AppTour.awaitNext(from, millis);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Draws five strokes on the signature pad inside the given frame. */
	static void sign(ViewGroup tablet) {
		AppTour.settle(50);
		View pad = tablet.getChildAt(0);
		assertNotNull("no signature pad", pad);
		for (int i = 0; i < 5; i++) {
			long t = SystemClock.uptimeMillis();
			float y = 20 + i * 15;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, y + 10, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
		}
	}

	/** Turns the phone's Bluetooth on. */
	static void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Answers a reader list screen's Bluetooth prompt (Bluetooth was off when it opened) by turning Bluetooth on. */
	static void acceptBluetoothPrompt(Activity list) {
		Intent prompt = shadowOf(list).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
		bluetoothOn();
		shadowOf(list).receiveResult(prompt, Activity.RESULT_OK, null);
	}

	/** A reader the list screen's discovery reports: an ACTION_FOUND broadcast for a device of that name. */
	static void readerFound(String name, String address) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** Types the PIN on the app's PIN pad and confirms it. */
	static void pin(Activity pinPad, String pin) {
		for (char c : pin.toCharArray()) {
			keys(pinPad, String.valueOf(c));
		}
		pinPad.findViewById(R.id.confirm).performClick();
	}

	/** Signs on the signature screen and confirms the signature. */
	static void signAndCommit(Activity signature) {
		sign((ViewGroup) signature.findViewById(R.id.tablet_view));
		((SFSignatureActivity) signature).commit(null);
	}

	/** Submits the slip (uploads it, confirms the sale at the host) and returns the result dialog's message. */
	static String submitSlip(Activity slip) {
		slip.findViewById(R.id.title_right).performClick();
		for (int i = 0; i < 100; i++) {
			AppTour.settle(100);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && d.findViewById(R.id.mydialog_message) != null) {
				return ((TextView) d.findViewById(R.id.mydialog_message)).getText().toString();
			}
		}
		throw new AssertionError("no result dialog on the slip");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && !(v instanceof EditText) && v.isClickable() && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
