/*
 * Runs one card read for a payment on the card reader. It sets the title from the amount, animates
 * the hint image and counts down about 59 seconds, while a worker thread connects the reader and
 * waits for a swipe or chip insert. A magnetic swipe fills track, PAN and expiry fields on the
 * shared mPOSData and opens PinInputShowActivity. A chip read hands control to
 * SimpleTransferListener, whose online-request callback fills the chip fields and opens the same
 * PIN screen. Worker threads change views only through the handler's message codes, and the
 * countdown closes the screen if neither path finishes first.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.landicorp.mpos.util.ByteUtils;
import com.newland.mtype.util.Dump;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.newland.controller.TransferListener;
import com.melberix.payclient.newland.controller.impl.DeviceControllerImpl;
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 刷卡处理界面
 */
public class ProcessingActivity extends BaseActivity {
    
	@ViewInject(id = R.id.imageView1)
    ImageView imageView;

	@ViewInject(id = R.id.processing_hint)
	TextView processing_hint;
	/**
	 * Countdown view; each tick overwrites its text with the seconds still left, not the elapsed
	 * time.
	 */
	private Chronometer shijian;
	/**
	 * Set to the current time in ms when a chip read starts; onEmvFinished turns it into the
	 * elapsed duration.
	 */
	long mTime = 0;
	/**
	 * Yields 14 digits; the reader call drops the first two and sends the remaining 12 as 6 bytes.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	ProgressDialog progressDialog;
	boolean ret;
	int count = 59;
	//计时器时间控制
	long timeLeftInS = 0;

	/**
	 * Amount handed to the chip reader, stripped of any leading minus sign.
	 */
	String moneySum;
	int obj;
	private PopupWindow popWindow;

	/**
	 * Built on the main thread with the activity, so the worker threads post here to touch views.
	 * Code 0 shows a progress dialog, 1 and 2 set the magnetic or chip hint, 3 sets the failure
	 * hint, and 4 shows a toast and closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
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
					((ApplicationEx)getApplicationContext()).showToast("降级消费,请插入芯片银行卡后重新交易");
					finish();
					break;
			}
		};
	};
    /**
     * Most recently created screen; onDestroy clears it only while it still points to that same
     * screen, so a newer one is kept.
     */
    public static ProcessingActivity instance = null;

    /**
     * Tags requested from the chip in onRequestOnline; their TLV packing in this order,
     * hex-encoded, becomes mPOSData.icData.
     */
    private static List L_55TAGS = new ArrayList();
    static {
        L_55TAGS.add(0x9F26);
        L_55TAGS.add(0x9F27);
        L_55TAGS.add(0x9F10);
        L_55TAGS.add(0x9F37);
        L_55TAGS.add(0x9F36);

        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9A);
        L_55TAGS.add(0x9C);
        L_55TAGS.add(0x9F02);
        L_55TAGS.add(0x5F2A);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9F1A);
        L_55TAGS.add(0x9F03);
        L_55TAGS.add(0x9F33);
        L_55TAGS.add(0x9F34);
        L_55TAGS.add(0x9F35);
        L_55TAGS.add(0x9F1E);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9F09);
        L_55TAGS.add(0x9F41);

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_act_processing);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
        instance = this;
		//显示金额
		if(mPOSData != null && mPOSData.txnAmount != null && mPOSData.txnAmount.indexOf("-") == 0){
			setTitleText("消费撤销");
			moneySum = mPOSData.txnAmount.substring(1,mPOSData.txnAmount.length());
		}else{
			setTitleText("请刷卡");
			moneySum = mPOSData.txnAmount;
		}
		Translate();

		LogUtils.debug("mPOSData.TTXN_AMT_4", mPOSData.paddedAmount);
		// 时间控件
		shijian = (Chronometer) findViewById(R.id.shijian);
		//初始化时间
		initTimer(59);
		//开启计时器
		shijian.start();
		// Reader calls block, so they run off the UI thread. Any exception ends the attempt with
		// a failure hint and leaves the screen open until the timer closes it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//先打开设备，再刷卡
					controller.connect();
					Date datad = new Date(System.currentTimeMillis());
					String datass = formatter.format(datad);
					// The 12 digits are read as hex pairs, so each two digits become one byte; the
					// reader waits up to 30 seconds for a card.
					ME11SwipResult swipResult = controller.swipCard_me11(
							ByteUtils.hexString2ByteArray(datass.substring(2)), 30000,
							TimeUnit.MILLISECONDS);
					// A null result only clears the reader screen and posts no hint; the countdown
					// later closes this screen.
					if (swipResult == null) {
						controller.clearScreen();
					} else {
						if (SwipResultType.SUCCESS == swipResult.getRsltType()) {
							ModuleType[] moduleTypeArr = swipResult.getReadModels();
							// Only the first read model chooses the path; a model that is neither
							// swiper nor IC card leads to no further action.
							if (moduleTypeArr[0] == ModuleType.COMMON_SWIPER) {
								String serviceCode = swipResult.getServiceCode();
								// 服务码以2或6开头表示芯片卡，须插卡交易
								if (serviceCode != null && !serviceCode.equals("")) {
									// Message 4 closes this screen, so no card data is stored for
									// such a swipe.
									if (serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6")) {
										handler.sendEmptyMessage(4);
										return;
									}
								}
								handler.sendEmptyMessage(1);
								// Fixed service code and card type for magnetic reads; the chip
								// branch sets its own pair.
								mPOSData.serviceCode = "020";
								mPOSData.cardType = "MAGNETIC_CARD";
								//刷磁条卡
								byte[] trackInfo_2 = swipResult.getSecondTrackData();//二磁道
								byte[] trackInfo_3 = swipResult.getThirdTrackData();//三磁道
								String validity = swipResult.getValidDate();
								// Track bytes are hex-dumped, spaces stripped, packed by
								// packHexBytes and read back as a String; track 3 is optional and
								// keeps its earlier value when the card has none.
								mPOSData.track2Data = new String(ByteUtils2.packHexBytes(Dump.getHexDump(trackInfo_2).replaceAll(" ", "").getBytes(), Dump.getHexDump(trackInfo_2).replaceAll(" ", "").getBytes().length));
								if(trackInfo_3 !=null) {
									mPOSData.track3Data = new String(ByteUtils2.packHexBytes(Dump.getHexDump(trackInfo_3).replaceAll(" ", "").getBytes(), Dump.getHexDump(trackInfo_3).replaceAll(" ", "").getBytes().length));
								}
								// PAN is everything before the last '=', e.g. "1234=5678" gives
								// "1234"; when no '=' appears after the first character, the
								// reader's account number is used instead.
								if(mPOSData.track2Data.indexOf("=") > 0 ){
									mPOSData.pan = mPOSData.track2Data.substring(0,mPOSData.track2Data.lastIndexOf("="));
								}else{
									String cardNo = swipResult.getAccount().getAcctNo();
									mPOSData.pan = cardNo;
								}
								mPOSData.maskPan(mPOSData.pan);
								mPOSData.expiryDate =  validity;

								// Reconnects the reader before the PIN screen opens; finishing
								// afterwards keeps back navigation from returning here.
								controller.connect();
								startActivity(new Intent(ProcessingActivity.this, PinInputShowActivity.class));
								finish();
							} else if (moduleTypeArr[0] == ModuleType.COMMON_ICCARD) {
								handler.sendEmptyMessage(2);
								mPOSData.serviceCode = "050";
								mPOSData.cardType = "IC_CARD";
								// Starts the timing that onEmvFinished completes.
								mTime = System.currentTimeMillis();
								LogUtils.debug("apk---moneySum:", moneySum);
								// The chip read gets its own thread; a failed connect is only
								// logged and the read still proceeds, with a 60-second wait, twice
								// the swipe timeout.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											controller.connect();
										} catch (Exception e) {
											e.printStackTrace();
										}
										controller.clearScreen();
										controller.getIcSecondTrack(moneySum, "请刷卡", 60000, TimeUnit.MILLISECONDS, new SimpleTransferListener());
									}
								}).start();
							}
						} else {
							//刷卡失败
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							handler.sendEmptyMessage(3);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/** 初始化timer */
	private void initTimer(long timeleft) {
		// Must be set before shijian.start() so that the first tick counts down from this value.
		timeLeftInS = timeleft;
		shijian.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
		{
			@Override
			public void onChronometerTick(Chronometer chronometer)
			{
				// Starting from 59, each tick takes one away, so the check sees 1 on the 59th
				// tick, about 59 seconds in, and then closes the screen.
				if (timeLeftInS <= 1)
				{
					ApplicationEx.getInstance().showToast("操作超时，请重试");
					shijian.stop();
					finish();
				}
				// Still runs on the closing tick, so the view briefly shows 0 as the screen
				// closes.
				timeLeftInS--; 
				refreshTimeLeft();				
			}
		});		
	}
	
	/** 刷新timer显示 */
	final void refreshTimeLeft()
	{
		shijian.setText(timeLeftInS + "");
	}

	/**
	 * 
	 * @description:返回按钮
	 * @param:@param view
	 */
	@Override
	public void back(View view) {
		super.back(view);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	 /**
     * @description: 位移动画
     */
	public void Translate() {
		// Slides the image from its own position to 1.5 times its width to the right, with no
		// vertical movement.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 1.5F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		localTranslateAnimation.setDuration(2000L);
		// 200 repeats of 2 s each run for far longer than the countdown, so the motion lasts for
		// the whole life of the screen.
		localTranslateAnimation.setRepeatCount(200);
		
		
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(localTranslateAnimation);
		localAnimationSet.setFillAfter(true);
		localAnimationSet.setFillBefore(false);
		localAnimationSet.setStartOffset(0L);
		imageView.startAnimation(localAnimationSet);
	}

    /**
     * Receives the chip transaction callbacks. Only onRequestOnline carries data; requests for
     * application selection, PIN or confirmation cancel the EMV flow, and the remaining callbacks
     * do nothing.
     */
    class SimpleTransferListener implements TransferListener {
        @Override
        public void onError(EmvTransController controller, Exception e) {
        }

        @Override
        public void onRequestOnline(EmvTransController controller, final EmvTransInfo emvInfo) throws Exception {
            // Fetches the listed tags from the transaction and packs them as TLV in list order.
            TLVPackage tlvPackage = emvInfo.setExternalInfoPackage(L_55TAGS);
            mPOSData.icData = ByteUtils2.bytesToHex(tlvPackage.pack());
            LogUtils.debug("apk---L_55TAGS:", ">>>>55:"+mPOSData.icData);
            mPOSData.track3Data = "";
            mPOSData.pan = emvInfo.getCardNo();
            mPOSData.maskPan(mPOSData.pan);
            //卡序列号
            String SerialNumber = emvInfo.getCardSequenceNumber();
            StringBuffer SerialNumber1 = new StringBuffer();
            // Left-pads the sequence number with zeros to three characters: "1" runs the loop for
            // a=3 and a=2, giving "001"; "12" gives "012"; three or more characters pass
            // unchanged.
            int a = 3;
            if (SerialNumber.length() < 3) {
                for (; a > SerialNumber.length(); a--) {
                    SerialNumber1.append("0");
                }
                SerialNumber1.append(SerialNumber);
            }else{
                SerialNumber1.append(SerialNumber);
            }
            mPOSData.sepNum = SerialNumber1.toString();
            LogUtils.info("JOHN DOE", "23域："+mPOSData.sepNum);
            mPOSData.expiryDate = "";
            // After the chip data, the second track is read from the swiper module; only a
            // successful result with data stores it, decoded as GB2312, and opens the PIN screen.
            Swiper swiper = (Swiper) DeviceControllerImpl.deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);

            SwipResult swipResult = swiper.readSimposResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK},
                    TrackSecurityPaddingType.NONE, new WorkingKey(4), "BY_UNIONPAY_MODEL", null, null);

            if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
                byte[] data = swipResult.getSecondTrackData();

                if (data != null) {
                    mPOSData.track2Data = new String(data, "GB2312");
                    DeviceControllerImpl.getInstance().connect();
                    startActivity(new Intent(ProcessingActivity.this,PinInputShowActivity.class));
                    finish();
                }
            }
            // Second issuance is sent with response code "00" whether or not the track read above
            // succeeded.
            SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
            secondIssuanceRequest.setAuthorisationResponseCode("00");
            controller.secondIssuance(secondIssuanceRequest);
    }

        @Override
        public void onEmvFinished(boolean arg0, EmvTransInfo emvInfo)
                throws Exception {
            // Turns the start time into the elapsed milliseconds of the chip transaction.
            mTime = System.currentTimeMillis() - mTime;
        }

        @Override
        public void onFallback(EmvTransInfo arg0) throws Exception {
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller,
                                      EmvTransInfo arg1) throws Exception {
            // PIN entry is not taken during the chip flow, so this request cancels the
            // transaction.
            controller.cancelEmv();
        }

        @Override
        public void onRequestSelectApplication(
                EmvTransController controller, EmvTransInfo arg1)
                throws Exception {
            controller.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller,
                                             EmvTransInfo arg1) throws Exception {
            controller.cancelEmv();
        }

		@Override
		public void onSwipMagneticCard(SwipResult arg0) {
		}

		@Override
		public void onOpenCardreaderCanceled() {
		}

    }
	
}
