package com.melberix.payclient.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The card-payment core: sign-in replies (keys, batch and trace) and host replies that carry no ISO message. */
@RunWith(RobolectricTestRunner.class)
public class CardCoreTest {
	private static final String PIK = "11111111111111112222222222222222", MAK = "33333333333333334444444444444444",
			TDK = "55555555555555556666666666666666";

	private BaseActivity activity;
	private PosData pos;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		((ApplicationEx) activity.getApplication()).createPosController();
		pos = ((ApplicationEx) activity.getApplication()).posController;
	}

	/** A reader that records the working keys it is given: type -> {key, check value}. */
	private static DeviceController reader(final Map<WorkingKeyType, byte[][]> loaded) {
		return (DeviceController) Proxy.newProxyInstance(DeviceController.class.getClassLoader(),
				new Class<?>[] {DeviceController.class}, (proxy, method, args) -> {
					if ("updateWorkingKey".equals(method.getName())) {
						loaded.put((WorkingKeyType) args[0], new byte[][] {(byte[]) args[1], (byte[]) args[2]});
					}
					return null;
				});
	}

	private static final BaseSocketCtrl.CallBack NONE = null;

	@Test
	public void signInLoadsPinMacAndDataKeysFromField62() {
		Map<WorkingKeyType, byte[][]> loaded = new EnumMap<WorkingKeyType, byte[][]>(WorkingKeyType.class);
		SignInTask3 task = new SignInTask3(activity, reader(loaded), "N3X00000001", NONE);
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("RESE_PRI_62", PIK + "A1A1A1" + MAK + "B2B2B2" + TDK + "C3C3C3");
		assertTrue(task.loadWorkingKeys(reply));
		assertArrayEquals(ISOUtils.hex2byte(PIK), loaded.get(WorkingKeyType.PININPUT)[0]);
		assertArrayEquals(ISOUtils.hex2byte("A1A1A1"), loaded.get(WorkingKeyType.PININPUT)[1]);
		assertArrayEquals(ISOUtils.hex2byte(MAK), loaded.get(WorkingKeyType.MAC)[0]);
		assertArrayEquals(ISOUtils.hex2byte("B2B2B2"), loaded.get(WorkingKeyType.MAC)[1]);
		assertArrayEquals(ISOUtils.hex2byte(TDK), loaded.get(WorkingKeyType.DATAENCRYPT)[0]);
		assertArrayEquals(ISOUtils.hex2byte("C3C3C3"), loaded.get(WorkingKeyType.DATAENCRYPT)[1]);
	}

	@Test
	public void signInKeepsCountingTheTraceInTheSameBatchAndRestartsItInANewOne() {
		SignInTask3 task = new SignInTask3(activity, reader(new HashMap<WorkingKeyType, byte[][]>()), "N3X00000001", NONE);
		pos.setBatchNo("000007");
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("TRM_NO", "10000001");
		reply.put("MERC_CD", "898100012345678");
		reply.put("CSEQ_NO", "000041");
		reply.put("RESE_PRI_60", "00000007004");
		task.applyResponse(reply);
		assertEquals("000042", pos.getCseqNo());
		assertEquals("000007", pos.getBatchNo());

		reply.put("RESE_PRI_60", "00000008004");
		task.applyResponse(reply);
		assertEquals("000001", pos.getCseqNo());
		assertEquals("000008", pos.getBatchNo());
	}

	/** What the backend answers when it cannot read the ISO message: a refusal and no BASE64STRING. */
	private static Map<String, Object> refusalWithoutIsoMessage() {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("RETURNCODE", "MCA10006");
		reply.put("RETURNCON", "报文格式错误");
		return reply;
	}

	@Test
	public void confirmRepliesWithoutAnIsoMessageEndTheTaskAsFailed() {
		CountDownLatch latch = new CountDownLatch(1);
		DeviceTransactionTask newland = new DeviceTransactionTask(activity, (DeviceController) null, NONE);
		new DeviceTransactionCallback(newland, latch).execute(refusalWithoutIsoMessage());
		assertEquals(0, latch.getCount());
		assertFalse(newland.success);
		// the slip's dialog shows this message, not an earlier one or 消费成功
		assertEquals("消费出错请查看交易记录", newland.mPOSData.message);
		pos.message = null;

		latch = new CountDownLatch(1);
		SwiperTransactionTask sf = new SwiperTransactionTask(activity, (CDCSwiperController) null, NONE);
		new SwiperTransactionCallback(sf, latch).execute(refusalWithoutIsoMessage());
		assertEquals(0, latch.getCount());
		assertFalse(sf.success);
		assertEquals("消费出错请查看交易记录", sf.mPOSData.message);

		latch = new CountDownLatch(1);
		ConfirmTask ty = new ConfirmTask(activity, NONE);
		ty.new ConfirmCallback(ty, latch).execute(refusalWithoutIsoMessage());
		assertEquals(0, latch.getCount());
		assertFalse(ty.success);
	}

	@Test
	public void approvedSalesWithoutAdditionalDataEndTheTaskAsSucceeded() throws Exception {
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("TPDU", "6000000410");
		r.put("HEAD", "000000000000");
		r.put("CPSCOD", "00");
		r.put("CSEQ_NO", "000012");
		r.put("RET_RE_NO", "171200000001");
		r.put("AUT_CD", "123456");
		r.put("MAC", "0123456789ABCDEF");
		byte[] iso = new Iso8583Composer().compose("11|37|38|39|64", "", "0210", r, "pos", true);
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("BASE64STRING", Base64.encodeToString(iso, Base64.DEFAULT));

		TransactionTask2 sf = new TransactionTask2(activity, (CDCSwiperController) null, NONE);
		new TransactionCallback(sf, new CountDownLatch(1)).execute(reply);
		assertTrue(sf.succeeded);

		OnlineTransaction ty = new OnlineTransaction(activity, NONE);
		new ResponseCallback(ty, new CountDownLatch(1)).execute(reply);
		assertTrue(ty.success);

		CardTransactionTask newland = new CardTransactionTask(activity, (DeviceController) null, NONE);
		new HttpResponseCallback(newland, new CountDownLatch(1)).execute(reply);
		assertTrue(newland.success);
		assertEquals("123456", pos.authCode);
	}
}
