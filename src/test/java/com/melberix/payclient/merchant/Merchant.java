package com.melberix.payclient.merchant;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.http.iso8583.Iso8583Parser;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.utils.HttpUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;


import org.robolectric.RuntimeEnvironment;

import standin.PosCrypto;

/**
 * Test helper: the seed merchant logged in through a real M102 against the backend stand-in, and card
 * sales made on the stand-in's ISO host (M999) as a bound, signed-in reader would make them.
 */
final class Merchant {
	static final String USER = AppTour.USER, PASSWORD = AppTour.PASSWORD;
	static final String CARD = "6222020200112233445", CARD2 = "6217000010001234567";
	private static String trmNo, mak;
	private static int trace = 100;

	private Merchant() {
	}

	static Map<String, Object> call(String code, Map<String, String> p) {
		return HttpUtils.sendRequest(code, p, 20000, 20000);
	}

	/** Logs in as LoginActivity does and keeps the answer in AuthInfo. */
	static AuthInfo login() throws Exception {
		AppTour.login();
		AuthInfo a = AuthInfo.getCurrentAuthInfo();
		a.setLAST_AUDIT_STATUS("1");
		AuthInfo.updateCurrentAuthInfo(a);
		return a;
	}

	/** The fields every logged-in request carries. */
	static Map<String, String> auth(String code) {
		AuthInfo a = AuthInfo.getCurrentAuthInfo();
		Map<String, String> p = new HashMap<String, String>();
		p.put("TRDE_CODE", code);
		p.put("USER_NAM", a.getUSER_NAM());
		p.put("REQTIME", a.getPASS());
		p.put("TOKEN_ID", a.getTOKEN_ID(a.getPASS()));
		p.put("MERC_ID", a.getMERC_ID());
		return p;
	}

	/** A swiped sale of amountFen on the card; returns its LOG_NO (the reference number). */
	static synchronized String cardSale(String pan, long amountFen) {
		if (trmNo == null) {
			String sn = "TESTSN" + (System.nanoTime() % 1000000);
			Map<String, String> bind = auth("M146");
			bind.put("TRM_SN", sn);
			call("M146", bind);
			Map<String, String> f = header();
			f.put("CSEQ_NO", String.format("%06d", ++trace));
			f.put("F46", sn + "|||00000000000000|");
			f.put("RESE_PRI_60", "00000001004");
			f.put("RESE_PRI_63", "CUP");
			Map<String, String> r = iso("11|42|46|60|63", "0800", f);
			trmNo = r.get("TRM_NO");
			mak = r.get("RESE_PRI_62").substring(38, 70);
		}
		Map<String, String> f = header();
		f.put("PRO_COD", "000000");
		f.put("TTXN_AMT", String.format("%012d", amountFen));
		f.put("CSEQ_NO", String.format("%06d", ++trace));
		f.put("IN_MOD", "021");
		f.put("CON_MOD", "00");
		f.put("TRM_NO", trmNo);
		f.put("CCY", "156");
		f.put("TRACK_2", pan + "D3012101");
		f.put("RESE_PRI_60", "22000001000500");
		f.put("MAC", PosCrypto.mac(new Iso8583Composer().compose("3|4|11|22|25|35|41|42|49|60|64", "", "0200", f,
				"pos", false), mak));
		Map<String, String> r = iso("3|4|11|22|25|35|41|42|49|60|64", "0200", f);
		if (!"00".equals(r.get("CPSCOD"))) {
			throw new AssertionError("sale refused: " + r.get("F56"));
		}
		return r.get("RET_RE_NO");
	}

	/** The last toast the app showed. */
	static String toast() {
		return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Picks a photo from the gallery through the app's picker: taps the view that opens the popup, taps
	 * "pick photo", and answers the gallery intent with the content address of a small image.
	 */
	static void pickPhoto(android.app.Activity activity, android.view.View opener) throws Exception {
		opener.performClick();
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(com.mishuapay.merchantandroidclient.R.id.btn_pick_photo).performClick();
		android.content.Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + System.nanoTime());
		org.robolectric.Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked,
				new java.io.ByteArrayInputStream(jpeg.toByteArray()));
		org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(picked));
	}

	private static Map<String, String> header() {
		Map<String, String> f = new HashMap<String, String>();
		f.put("TPDU", "6004100000");
		f.put("HEAD", "000000000000");
		f.put("MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		return f;
	}

	private static Map<String, String> iso(String fields, String mti, Map<String, String> f) {
		Map<String, String> p = auth("M999");
		p.put("BASE64STRING", Base64.getMimeEncoder().encodeToString(
				new Iso8583Composer().compose(fields, "", mti, f, "pos", true)));
		Map<String, Object> r = call("M999", p);
		try {
			return Iso8583Parser.parse("pos", Base64.getMimeDecoder().decode((String) r.get("BASE64STRING")), true);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
