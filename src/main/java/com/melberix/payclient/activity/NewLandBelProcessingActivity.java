/*
 * Runs one card read on a paired card terminal for a sale or its reversal, then hands off to the
 * PIN-entry screen. onCreate sets the title and amount, starts a sliding hint image and a
 * 59-second countdown that closes the screen, and calls preparePayment. On a worker thread,
 * preparePayment opens the reader for SWIPER, ICCARD and NCCARD cards and blocks on an EventHolder
 * until the open result arrives. It then posts numbered messages to cardRSHandler, which updates
 * the hint, restarts the read, shows a fallback toast or opens PinInputShowActivity. Swiped track
 * data is copied into mPOSData directly; a chip card goes through an EMV flow whose
 * SimpleTransferListener fills in mPOSData while handling the online request.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.newland.controller.TransferListener;
import com.melberix.payclient.newland.controller.impl.DeviceControllerImpl;
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewLandBelProcessingActivity extends BaseActivity {
	// 55域需要的EMV标签
	private static List<Integer> L_55TAGS = new ArrayList<Integer>();

	static {
		// The whole list is handed to setExternalInfoPackage in onRequestOnline, and the packed
		// result becomes mPOSData.icData.
		L_55TAGS.add(0x9f26);
		L_55TAGS.add(0x9f27);
		L_55TAGS.add(0x9f10);
		L_55TAGS.add(0x9f37);
		L_55TAGS.add(0x9f36);
		L_55TAGS.add(0x95);
		L_55TAGS.add(0x9a);
		L_55TAGS.add(0x9c);
		L_55TAGS.add(0x9f02);
		L_55TAGS.add(0x5f2a);
		L_55TAGS.add(0x82);
		L_55TAGS.add(0x9f1a);
		L_55TAGS.add(0x9f03);
		L_55TAGS.add(0x9f33);
		L_55TAGS.add(0x9f34);
		L_55TAGS.add(0x9f35);
		L_55TAGS.add(0x9f1e);
		L_55TAGS.add(0x84);
		L_55TAGS.add(0x9f09);
		L_55TAGS.add(0x9f41);
	}

	@ViewInject(id = R.id.processing_hint)
	TextView processing_hint;

	/**
	 * Amount without any leading minus sign; set in onCreate and passed to getIcSecondTrack for
	 * chip cards.
	 */
	String moneySum;

	Chronometer shijian;

	private PopupWindow popWindow;

	/**
	 * Set to the newest instance in onCreate; nothing in this class clears it.
	 */
	public static NewLandBelProcessingActivity instance = null;

	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Holds the start time when the chip path begins; onEmvFinished then replaces it with the
	 * elapsed milliseconds.
	 */
	long mTime = 0;

	int count = 59;

	/**
	 * Seconds left on the countdown, lowered by one on each chronometer tick.
	 */
	long timeLeftInS = 0;

	boolean ret;

	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_act_processing);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);

		instance = this;
		// A leading minus marks a reversal, so "-100" gives the reversal title and moneySum "100";
		// a null amount takes the else branch and leaves moneySum null.
		if (mPOSData.txnAmount != null && mPOSData.txnAmount.indexOf("-") == 0) {
			this.setTitleText("消费撤销");
			moneySum = mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length());
		} else {
			this.setTitleText("请刷卡");
			moneySum = mPOSData.txnAmount;
		}

		Translate();

		LogUtils.log("mPOSData.TTXN_AMT_4", mPOSData.paddedAmount);

		shijian = (Chronometer) this.findViewById(R.id.shijian);
		// The countdown must be set up before start() so that every tick goes through the listener
		// that counts down and closes the screen.
		initTimer(59);
		shijian.start();

		// Reading runs on its own thread, so onCreate returns at once and the UI stays responsive.
		this.preparePayment();

	}
	
	//准备付款
    final void preparePayment() {
        // Runs off the main thread because connect() and startWait() block; every UI change goes
        // back through cardRSHandler.
        Thread readCard = new Thread(new Runnable() {
            @Override
            public void run() {
				CardReader cardReader = null;
				try {
					// A failed connect is only printed; the getDevice() check below decides
					// whether reading can go on.
					bleController.connect();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (bleController.getDevice() != null) {
					cardReader = (CardReader) bleController.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
				}
				// No linked reader: shown as a failed read, as a reader error is, until the timer closes the screen.
				if (cardReader == null) {
					cardRSHandler.sendEmptyMessage(3);
					return;
				}
				// The holder is the listener for openCardReader, and startWait() blocks this
				// thread until its onEvent has stored the result.
				EventHolder evH = new EventHolder<OpenCardReaderEvent>();
				cardReader.openCardReader(new OpenCardType[]{
								OpenCardType.SWIPER,
								OpenCardType.ICCARD,
								OpenCardType.NCCARD
						},
						60, TimeUnit.SECONDS,
						"",
						CardRule.ALLOW_LOWER,
						evH);
				try {
					// If the wait is interrupted, evH.event can still be null; preEvent then
					// throws a NullPointerException, which the catch below turns into message 3.
					evH.startWait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				OpenCardReaderEvent evt = (OpenCardReaderEvent) evH.event;
				// Only a user cancel comes back as null, which starts a new read. Any other
				// failure (a timeout, a device error) is thrown by preEvent and shown as 刷卡失败.
				try {
					evt = preEvent(evt, 1003);
				} catch (RuntimeException e) {
					e.printStackTrace();
					cardRSHandler.sendEmptyMessage(3);
					return;
				}
				if (evt == null) {
					cardRSHandler.sendEmptyMessage(4);
					return;
				}

				ModuleType[] types = evt.getOpenedCardReaders();
				// No opened reader, or more than one at the same time, posts message 4, which
				// starts a fresh read.
				if (types == null || types.length <= 0) {
					LogUtils.info("start cardreader,but return is none!may user canceled?");
					cardRSHandler.sendEmptyMessage(4);
					return;
				}
				if (types.length > 1) {
					cardRSHandler.sendEmptyMessage(4);
					return;
				}
				SwipResult swipRs = null;
				switch (types[0]) {
					case COMMON_SWIPER:
						CardResultType crt = evt.getCardResultType();
						LogUtils.info("========Swipe the results=============" + crt.toString());
						// A failed swipe restarts the read rather than ending the screen.
						if (crt == CardResultType.SWIPE_CARD_FAILED) {
							cardRSHandler.sendEmptyMessage(4);
							return;
						}
						try {
							// Interval 0 reads the second and third tracks; getTrackText throws
							// unless the result is SUCCESS, so a failed read leaves swipRs null
							// here and the read restarts.
							swipRs = getTrackText(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (swipRs == null) {
							cardRSHandler.sendEmptyMessage(4);
							return;
						}
						String sc = swipRs.getServiceCode();
						if (sc != null && !sc.equals("")) {
							// A service code beginning with 2 or 6, such as "201", sends message
							// 6, which tells the user to insert the chip card and closes the
							// screen.
							if (sc.substring(0, 1).equals("2") || sc.substring(0, 1).equals("6")) {
								cardRSHandler.sendEmptyMessage(6);
								return;
							}
						}
						byte[] secondTrackData;
						byte[] thirdTrackData;
						String validDate;
						if (swipRs.getRsltType() == SwipResultType.SUCCESS) {
							cardRSHandler.sendEmptyMessage(1);
							mPOSData.serviceCode = "020";
							mPOSData.cardType = "MAGNETIC_CARD";
							secondTrackData = swipRs.getSecondTrackData();
							thirdTrackData = swipRs.getThirdTrackData();
							validDate = swipRs.getValidDate();

							// The track bytes are written as a hex dump with spaces removed, and
							// those characters and their count are passed to
							// ByteUtils2.packHexBytes; the result becomes the stored track 2
							// string.
							mPOSData.track2Data = new String(ByteUtils2.packHexBytes(Dump.getHexDump(secondTrackData).replaceAll(" ", "").getBytes(), Dump.getHexDump(secondTrackData).replaceAll(" ", "").getBytes().length));
							if (thirdTrackData != null) {
								mPOSData.track3Data = new String(ByteUtils2.packHexBytes(Dump.getHexDump(thirdTrackData).replaceAll(" ", "").getBytes(), Dump.getHexDump(thirdTrackData).replaceAll(" ", "").getBytes().length));
							}

							// The card number is everything before the last '='; a track such as
							// "1234=5678" gives "1234". With no '=' (or one at index 0), the
							// account number from the swipe result is used.
							if (mPOSData.track2Data.indexOf("=") > 0) {
								mPOSData.pan = mPOSData.track2Data.substring(0, mPOSData.track2Data.lastIndexOf("="));
							} else {
								String acctNo = swipRs.getAccount().getAcctNo();
								mPOSData.pan = acctNo;
							}
							mPOSData.maskPan(mPOSData.pan);
							mPOSData.expiryDate = validDate;
							// Message 1 went out before the copying, so the hint changes first;
							// message 5 then opens the PIN screen and closes this one.
							cardRSHandler.sendEmptyMessage(5);
							return;
						}
						// 刷卡结果不成功时继续走IC卡流程
					case COMMON_ICCARD:

						// Reached for a chip card, or by falling through when a swipe result is
						// not SUCCESS.
						cardRSHandler.sendEmptyMessage(2);
						mPOSData.serviceCode = "050";
						mPOSData.cardType = "IC_CARD";
						mTime = System.currentTimeMillis();
						LogUtils.log("apk---moneySum:", moneySum);

						// The EMV read runs on its own thread so this read thread can end at the
						// break; its outcome arrives only through SimpleTransferListener
						// callbacks.
						Thread th = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									bleController.connect();
								} catch (Exception e) {
									e.printStackTrace();
								}
								bleController.clearScreen();

								bleController.getIcSecondTrack(moneySum, "请刷卡", 60 * 1000,
										TimeUnit.MILLISECONDS,
										new SimpleTransferListener());
							}
						});
						th.start();
						break;
					default:
						// An unexpected reader type dismisses any open progress dialog and shows
						// the failure hint without retrying.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						cardRSHandler.sendEmptyMessage(3);
				}
			}
        });

        readCard.start();
    }
    
    @SuppressLint("HandlerLeak")
	Handler cardRSHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, the main thread. Messages 1–3 only
            // change the hint. Message 4 calls preparePayment again, so reads keep restarting
            // until one succeeds or the countdown closes the screen.
            switch (msg.what) {
				case 0:
					progressDialog = alertProgressDialog("正在消费。。。");
					progressDialog.show();
					break;

				case 1:
					processing_hint.setText("正在读取磁条卡...");
					break;
				case 2:
					processing_hint.setText("正在读取IC卡...");
					break;
				case 3:
					processing_hint.setText("刷卡失败！");
					break;
				case 4:
					preparePayment();
					break;
				case 5:
					startActivity(new Intent(NewLandBelProcessingActivity.this, PinInputShowActivity.class));
					finish();
					break;
				case 6:
					((ApplicationEx)getApplicationContext()).showToast("降级消费,请插入芯片银行卡后重新交易");
					finish();
					break;
			}
        }
    };
	
	private void initTimer(long time) {
		timeLeftInS = time;
		// Each tick replaces the chronometer's own elapsed-time text with the remaining seconds.
		shijian.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Once one second or less is left, a timeout toast is shown and the screen
				// finishes; the decrement and refresh below still run on that tick.
				if (timeLeftInS <= 1) {
					ApplicationEx.getInstance().showToast("操作超时，请重试");
					shijian.stop();
					NewLandBelProcessingActivity.this.finish();
				}
				timeLeftInS--;
				refreshTimeLeft();
			}
		});
	}

	final void refreshTimeLeft() {
		shijian.setText(timeLeftInS + "");
	}

	@Override
	public void back(View v) {
		super.back(v);
	}

	@ViewInject(id = R.id.imageView1)
	ImageView imageView;

	int obj;

	ProgressDialog progressDialog;

	public void Translate() {
		// Slides the image right by 1.5 times its own width every 2 seconds, repeated 200 times;
		// fillAfter keeps it at the end position between runs.
		AnimationSet animationSet = new AnimationSet(true);
		// 平移动画
		TranslateAnimation anilation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anilation.setDuration(2000);
		anilation.setRepeatCount(200);
		animationSet.addAnimation(anilation);

		animationSet.setFillAfter(true);
		animationSet.setFillBefore(false);
		animationSet.setStartOffset(0);

		imageView.startAnimation(animationSet);

	};

	/**
	 * Cancels EMV on application selection, PIN entry and transfer confirmation; only
	 * onRequestOnline fills in payment data, and the other callbacks do nothing apart from
	 * onEmvFinished timing the flow.
	 */
	class SimpleTransferListener implements TransferListener {

		@Override
		public void onError(EmvTransController controller, Exception e) {

		}

		@Override
		public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo) throws Exception {
			controller.cancelEmv();
		}

		@Override
		public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception {
			controller.cancelEmv();
		}

		@Override
		public void onSwipMagneticCard(SwipResult swiperReadResult) {

		}

		@Override
		public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception {
			controller.cancelEmv();
		}

		@Override
		public void onOpenCardreaderCanceled() {

		}

		@Override
		public void onEmvFinished(boolean arg0, EmvTransInfo transInfo) throws Exception {
			mTime = System.currentTimeMillis() - mTime;
		}

		@Override
		public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

		}

		@Override
		public void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo) throws Exception {
			//需要发送联机，中断交易模拟联机成功

			TLVPackage pack = transInfo.setExternalInfoPackage(L_55TAGS);
			// The packed TLV bytes are stored as hex text for the chip data field.
			mPOSData.icData = ByteUtils2.bytesToHex(pack.pack());
			LogUtils.log("apk---L_55TAGS:", ">>>>55:"+mPOSData.icData);
			mPOSData.track3Data = "";
			mPOSData.pan = transInfo.getCardNo();
			mPOSData.maskPan(mPOSData.pan);
			String cardSeqNum = transInfo.getCardSequenceNumber();
			StringBuffer paddedSeqNum = new StringBuffer();
			// 卡序列号左补0到3位
			if (cardSeqNum.length() < 3) {
				int subLen = 3 - cardSeqNum.length();
				for (int i = 0; i < subLen; i++) {
					paddedSeqNum.append("0");
				}
				paddedSeqNum.append(cardSeqNum);
			} else {
				paddedSeqNum.append(cardSeqNum);
			}
			mPOSData.sepNum = paddedSeqNum.toString();
			LogUtils.log("Dev Kang", "23域：" + mPOSData.sepNum);

			// The chip path leaves the expiry date blank, while the swipe path fills it from the
			// track.
			mPOSData.expiryDate = "";

			SwiperReadModel[] models = {SwiperReadModel.READ_IC_SECOND_TRACK};
			// Takes the swiper from the shared DeviceControllerImpl manager and reads the chip's
			// second track with working key 4 and no padding.
			Swiper swiper = (Swiper) DeviceControllerImpl.deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
			WorkingKey workingKey = new WorkingKey(4);
			SwipResult swipResult = swiper.readSimposResult(models,
					TrackSecurityPaddingType.NONE, workingKey, "BY_UNIONPAY_MODEL", null, null);
			if(swipResult.getRsltType() == SwipResultType.SUCCESS) {
				byte[] secondTrack = swipResult.getSecondTrackData();
				if (secondTrack != null) {
					// Track 2 is decoded as GB2312 text; the device is connected again before the
					// PIN screen opens and this screen finishes.
					mPOSData.track2Data = new String(secondTrack, "GB2312");
					DeviceControllerImpl.getInstance().connect();
					startActivity(new Intent(NewLandBelProcessingActivity.this, PinInputShowActivity.class));
					finish();
				}
			} else {
				LogUtils.log("Dev Rao Error", "Error");
			}

			// The second issuance with response code "00" is sent whether or not track 2 was read,
			// so the terminal finishes the EMV flow without a real host reply.
			SecondIssuanceRequest req = new SecondIssuanceRequest();
			req.setAuthorisationResponseCode("00");
			controller.secondIssuance(req);
		}

	}

	/**
	 * @desc 解析 BankMapping.xml 到 map
	 */
	@SuppressLint("NewApi")
	private void parseXmlFile() throws Exception {
		// Each dict element's first two string children become a key and a value, so
		// <dict><string>A</string><string>B</string></dict> maps A to B; a repeated key keeps its
		// last value. The asset stream is closed by try-with-resources, even when parsing fails.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc;
		try (java.io.InputStream in = this.getResources().getAssets().open("BankMapping.xml")) {
			doc = builder.parse(in);
		}
		NodeList dictList = doc.getElementsByTagName("dict");
		for (int i = 0; i < dictList.getLength(); i++) {
			Element element = (Element) dictList.item(i);
			NodeList strList = element.getElementsByTagName("string");
			Node keyNode = ((Element) strList.item(0)).getFirstChild();
			Node valueNode = ((Element) strList.item(1)).getFirstChild();

			map.put(keyNode.getNodeValue(), valueNode.getNodeValue());

		}

	}

	/**
	 * A one-shot wait for a single device event: onEvent stores it and wakes the waiting thread.
	 * The isClosed flag covers an event that arrives before startWait, which would otherwise wait
	 * forever.
	 */
	class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
		T event;
		private final Object syncObj = new Object();
		private boolean isClosed = false;

		@Override
		public void onEvent(T arg0, Handler arg1) {
			event = arg0;
			synchronized (syncObj) {
				isClosed = true;
				syncObj.notify();
			}
		}

		void startWait() throws InterruptedException {
			synchronized (syncObj) {
				// If onEvent already ran, the wait is skipped and the stored event is read
				// straight away.
				if (!isClosed) {
					syncObj.wait();
				}
			}
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}

	}

	/**
	 * 测试事件
	 */
	final <T extends AbstractProcessDeviceEvent> T preEvent(T evt, int defaultExCode) {
		// A successful event is returned unchanged and a user cancel returns null. A failure with
		// no cause throws DeviceRTException -100, a RuntimeException cause is rethrown as is, and
		// any other cause is wrapped in DeviceRTException 1003. defaultExCode appears only in the
		// -100 message.
		if (!evt.isSuccess()) {
			if (evt.isUserCanceled()) {
				evt = null;
			} else if (evt.getException() == null) {
				throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + defaultExCode);
			} else if (evt.getException() instanceof RuntimeException) {
				throw (RuntimeException) evt.getException();
			} else {
				throw new DeviceRTException(1003, "open card reader meet error!", evt.getException());
			}
		}
		return evt;
	}

	/**
	 * 获取刷卡信息
	 */
	public SwipResult getTrackText(int interval) throws InterruptedException {
		// Uses the swiper of controller's device, not bleController, and reads with working key 4.
		Swiper cardReader = (Swiper) controller.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
		SwipResult swipResult = getSwipResult(cardReader, 4, "BY_UNIONPAY_MODEL", interval);
		if(swipResult.getRsltType() != SwipResultType.SUCCESS){
			throw new DeviceRTException(1003,"Deal to cancel");
		}
		return swipResult;
	}

	/**
	 * 加密数据
	 */
	private SwipResult getSwipResult(Swiper cardReader, int keyIndex, String padir, int interval ) {
		WorkingKey wk = new WorkingKey(keyIndex);
		// An interval of 0 reads the second and third tracks; any other value reads only the
		// chip's second track. Both reads use the same key and padir.
		return interval == 0 ? cardReader.readEncryptResult(new SwiperReadModel[]{
				SwiperReadModel.READ_SECOND_TRACK,
				SwiperReadModel.READ_THIRD_TRACK}
				, wk, padir) :
				cardReader.readEncryptResult(new SwiperReadModel[]{
						SwiperReadModel.READ_IC_SECOND_TRACK},
						wk, padir);
	}

}
