package com.melberix.payclient.account;

import static com.melberix.payclient.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.melberix.payclient.AppTour;
import com.melberix.payclient.activity.BankHintActivity;
import com.melberix.payclient.activity.ListBankAccountActivity;
import com.melberix.payclient.activity.ListElectricProvinceActivity;
import com.melberix.payclient.activity.ListOpenBankAdressActivity;
import com.melberix.payclient.activity.ListOpenBankCityActivity;
import com.melberix.payclient.activity.LoginActivity;
import com.melberix.payclient.activity.MyTabActivity;
import com.melberix.payclient.activity.QualificationInfoActivity;
import com.melberix.payclient.activity.RegistInfoActivity;
import com.melberix.payclient.activity.RegistPhotoActivity;
import com.melberix.payclient.activity.XiaozhiMeActivity;
import com.melberix.payclient.model.AuthInfo;
import com.mishuapay.merchantandroidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Jobs 6 and 7: a new merchant's real-name details and four photos; a change of settlement card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingJobsTest {

	@Before
	public void setUp() throws Exception {
		begin();
	}

	@Test
	public void newMerchantSubmitsDetailsAndPhotosAndIsOpened() throws Exception {
		String phone = newPhone();
		register(phone, "abc123");
		RegistInfoActivity info = openRegistInfo(phone);
		type(info, R.id.name, "李雷");
		type(info, R.id.idcard, "110101199003071233");
		type(info, R.id.business_name, "雷记小店");
		click(info, R.id.business_location_layout);
		pickPlace(info, "北京市", "北京市");
		assertEquals("北京市  北京市", text(info, R.id.business_location));
		RegistPhotoActivity photos = fillCardAndGoOn(info, "6230580000012345678");
		assertEquals(View.VISIBLE, photos.findViewById(R.id.sfz_layout).getVisibility());

		click(photos, R.id.hint_img);
		follow(photos, BankHintActivity.class);
		takePhoto(photos, R.id.idcard_positive, "mIdCardPositivePhoto");
		takePhoto(photos, R.id.idcard_negative, "mIdCardNegativePhoto");
		takePhoto(photos, R.id.bankcard_positive, "mBankCardPhoto");
		pickPhoto(photos, R.id.three_card, "mThreeInOnePhoto");
		click(photos, R.id.submit);
		follow(photos, MyTabActivity.class);
		assertEquals("信息已提交审核", toast());

		AuthInfo.updateCurrentAuthInfo(new AuthInfo());
		MyTabActivity tabs = loginToTabs(phone, "abc123");
		assertTrue(AuthInfo.getCurrentAuthInfo().getMERC_ID().startsWith("8981000"));
		XiaozhiMeActivity me = (XiaozhiMeActivity) tab(tabs, R.id.radio_me, "radio_me");
		AppTour.waitFor("audit text", () -> "审核通过".equals(text(me, R.id.zzzt)));
		assertEquals("雷记小店", text(me, R.id.userinfo));
		click(me, R.id.qualification);
		QualificationInfoActivity qualification = follow(me, QualificationInfoActivity.class);
		AppTour.waitFor("M113 answer", () -> !text(qualification, R.id.bank).isEmpty());
		assertEquals("中国工商银行北京海淀示例支行", text(qualification, R.id.bank));
		click(qualification, R.id.change_info);
		assertEquals("北京市  北京市", text(follow(qualification, RegistInfoActivity.class), R.id.business_location));
	}

	@Test
	public void emptyNameStopsTheDetailsForm() {
		String phone = newPhone();
		register(phone, "abc123");
		RegistInfoActivity info = openRegistInfo(phone);
		type(info, R.id.idcard, "110101199003071233");
		type(info, R.id.business_name, "雷记小店");
		click(info, R.id.next);
		AppTour.settle(500);
		assertEquals("请输入姓名", toast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void settlementCardIsChangedFromMe() throws Exception {
		MyTabActivity tabs = loginToTabs(SEED_USER, SEED_PASS);
		XiaozhiMeActivity me = (XiaozhiMeActivity) tab(tabs, R.id.radio_me, "radio_me");
		AppTour.waitFor("audit text", () -> "审核通过".equals(text(me, R.id.zzzt)));
		click(me, R.id.qualification);
		QualificationInfoActivity qualification = follow(me, QualificationInfoActivity.class);
		AppTour.waitFor("M113 answer", () -> !text(qualification, R.id.bankcard).isEmpty());
		String oldCard = text(qualification, R.id.bankcard);
		assertEquals("张三", text(qualification, R.id.name));

		click(qualification, R.id.change_info);
		RegistInfoActivity info = follow(qualification, RegistInfoActivity.class);
		assertEquals("张三", text(info, R.id.name));
		assertTrue(!info.findViewById(R.id.name).isEnabled());
		RegistPhotoActivity photos = fillCardAndGoOn(info, oldCard);
		assertEquals(View.GONE, photos.findViewById(R.id.sfz_layout).getVisibility());
		takePhoto(photos, R.id.bankcard_positive, "mBankCardPhoto");
		takePhoto(photos, R.id.three_card, "mThreeInOnePhoto");
		click(photos, R.id.submit);
		follow(photos, MyTabActivity.class);
		assertEquals("信息已提交审核", toast());

		QualificationInfoActivity after = AppTour.show(QualificationInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QualificationInfoActivity.class));
		AppTour.waitFor("M113 answer", () -> !text(after, R.id.bank).isEmpty());
		assertEquals("中国工商银行北京海淀示例支行", text(after, R.id.bank));
	}

	/** Logs a not yet approved merchant in and takes "submit materials" in the dialog. */
	private static RegistInfoActivity openRegistInfo(String phone) {
		LoginActivity login = login(phone, "abc123");
		dialog().getWindow().findViewById(R.id.mydialog_ok).performClick();
		return follow(login, RegistInfoActivity.class);
	}

	/** Card number, bank, the card's city and branch (M143), then next (M149) to the photo screen. */
	private static RegistPhotoActivity fillCardAndGoOn(RegistInfoActivity info, String card) {
		type(info, R.id.bank_number, card);
		click(info, R.id.bank_layout);
		ListBankAccountActivity banks = forResult(info, ListBankAccountActivity.class);
		pickRow(banks, "中国工商银行");
		answer(info, banks);
		assertEquals("中国工商银行", text(info, R.id.bank_name));
		click(info, R.id.card_location_layout);
		pickPlace(info, "北京市", "北京市");
		type(info, R.id.branch_name, "示例");
		click(info, R.id.branch_name_search);
		ListOpenBankAdressActivity branches = forResult(info, ListOpenBankAdressActivity.class);
		pickRow(branches, "中国工商银行北京海淀示例支行");
		answer(info, branches);
		assertEquals("中国工商银行北京海淀示例支行", text(info, R.id.branch_name));
		click(info, R.id.next);
		return follow(info, RegistPhotoActivity.class);
	}

	/** Province list, then its city list; the city's answer goes back through the province list. */
	private static void pickPlace(Activity caller, String province, String city) {
		ListElectricProvinceActivity provinces = forResult(caller, ListElectricProvinceActivity.class);
		pickRow(provinces, province);
		ListOpenBankCityActivity cities = forResult(provinces, ListOpenBankCityActivity.class);
		pickRow(cities, city);
		answer(provinces, cities);
		answer(caller, provinces);
	}

	private static <T extends Activity> T forResult(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertNotNull("a screen started for a result", next);
		T screen = follow(from, type);
		pending.put(screen, next.intent);
		return screen;
	}

	private static final java.util.Map<Activity, Intent> pending = new java.util.HashMap<Activity, Intent>();

	/** Hands the finished picker's result to the screen that started it. */
	private static void answer(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(pending.remove(picker), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		AppTour.settle(100);
	}

	private static PopupWindow openPicker(RegistPhotoActivity photos, int imageId) {
		click(photos, imageId);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** A photo from the camera: the picture is written where the app asked the camera to put it. */
	private static void takePhoto(RegistPhotoActivity photos, int imageId, String slot) throws Exception {
		openPicker(photos, imageId).getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = AppTour.awaitNext(photos, 5000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			f.write(picture());
		}
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
		waitForUpload(photos, slot);
	}

	/** A photo picked from the gallery: the app gets a content address and reads it. */
	private static void pickPhoto(RegistPhotoActivity photos, int imageId, String slot) throws Exception {
		openPicker(photos, imageId).getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = AppTour.awaitNext(photos, 5000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(photos.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		waitForUpload(photos, slot);
	}

	private static void waitForUpload(RegistPhotoActivity photos, String slot) throws Exception {
		java.lang.reflect.Field f = RegistPhotoActivity.class.getDeclaredField(slot);
		f.setAccessible(true);
		AppTour.waitFor("upload of " + slot, () -> {
			try {
				return f.get(photos) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	private static byte[] picture() throws IOException {
		Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
