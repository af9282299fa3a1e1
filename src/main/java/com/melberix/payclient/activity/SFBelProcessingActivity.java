/*
 * Runs the card-reading screen of a payment: it takes the swiper controller from the application's
 * SDK manager, registers itself as the card-info listener, sets the title and amount, starts a
 * sliding image and a 59-second countdown, and starts the swiper on a background thread. Reader
 * callbacks fill the shared mPOSData with card type, track data, PAN, card sequence number and
 * bank name, then post a message to cardRSHandler. The handler was created on the UI thread, so
 * screen changes run there: it opens the PIN screen or closes this one. The countdown closes the
 * screen if no card result arrives first.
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

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.listener.CardInfoListener;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.pos.SFsdkManager;
import com.melberix.payclient.utils.LogUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SFBelProcessingActivity extends BaseActivity implements CardInfoListener {

    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static SFBelProcessingActivity instance = null;
    @ViewInject(id = R.id.processing_hint)
    TextView processing_hint;

    private long mTime = 0;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Static and replaced in each onCreate; preparePayment reads it from a worker thread, so it
     * must be set before preparePayment runs.
     */
    static CDCSwiperController controller = null;
    ProgressDialog progressDialog;
    @ViewInject(id = R.id.imageView1)
    ImageView imageView;
    int count = 59;
    long timeLeftInS = 0;
    private PopupWindow popWindow;
    private String moneySum;
    int obj;
    boolean ret;
    Chronometer shijian;
    /**
     * Card-number prefix to bank type code, filled from the BankMapping.xml asset by parseXmlFile;
     * it is never cleared, so each card read re-puts the same keys.
     */
    private Map<String, String> map = new HashMap<String, String>();


    @SuppressLint("HandlerLeak")
    private Handler cardRSHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 shows a progress dialog, 1 to 3 set the hint text, 4 restarts
            // reading, 5 opens the PIN screen after a successful read, 6 reports that the chip
            // must be used and closes the screen.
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
                    // 开始读卡
                    preparePayment();
                    break;
                case 5:
                    // 读卡成功
                    Intent pinIntent = new Intent(SFBelProcessingActivity.this,
                            SFPinInputShowActivity.class);
                    startActivity(pinIntent);
                    finish();
                    break;
                case 6:
                    ((ApplicationEx) getApplicationContext()).showToast("降级消费,请插入芯片银行卡后重新交易");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaozhi_act_processing);
        FinalActivity.initInjectedView(SFBelProcessingActivity.this);
        ActivityList.activityList.add(SFBelProcessingActivity.this);
        instance = this;
        SFsdkManager sdkManager = ((ApplicationEx) this.getApplication()).getSdkManager(false);
        controller = sdkManager.getSwiperController();
        sdkManager.setCardInfoListener(SFBelProcessingActivity.this);
        // A leading minus marks a void: "-100" gives the title for a void and moneySum "100"; any
        // other amount, including null, is used as is.
        if(mPOSData.txnAmount != null && mPOSData.txnAmount.indexOf("-") == 0){
            setTitleText("消费撤销");
            moneySum = mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length());
        }else{
            setTitleText("请刷卡");
            moneySum = mPOSData.txnAmount;
        }
        Translate();
        LogUtils.log("mPOSData.TTXN_AMT_4", mPOSData.paddedAmount);
        shijian = (Chronometer) findViewById(R.id.shijian);
        // The tick listener must be in place before start, or the first ticks would not count
        // down.
        initTimer(59);
        shijian.start();
        preparePayment();
    }

    /**
     * The SDK calls run on a new thread each time, so they never block the UI thread; a second
     * call while reading starts another thread.
     */
    final void preparePayment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                controller.setSwiperParameters(1, new Integer(2));
                controller.startSwiper("", 30);
            }
        }).start();
    }

    // 读卡的定时器
    private void initTimer(long timeInS) {
        timeLeftInS = timeInS;
        shijian.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // timeLeftInS starts at 59 and drops by one per tick, so the tick that sees 1 (the
                // 59th, about 59 seconds in) shows a toast and finishes; the decrement after it
                // still runs and shows 0.
                if (timeLeftInS <= 1) {
                    ApplicationEx instance = (ApplicationEx) getApplicationContext();
                    instance.showToast("操作超时，请重试");
                    shijian.stop();
                    finish();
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

    /**
     * Slides the image to the right by 1.5 times its own width over 2 seconds, repeated 200 times;
     * fill-after keeps it at the end position once the repeats stop.
     */
    public void Translate() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.5f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(200);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.setStartOffset(0);
        imageView.startAnimation(animationSet);
    }

    // 解析配置文件的Mapping
    private void parseXmlFile() throws Exception {
        // Each <dict> element must hold at least two <string> elements with text: the first is the
        // key, the second the value; a missing one throws, and the caller catches it. The stream
        // is closed even when parsing fails.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream is = getResources().getAssets().open("BankMapping.xml");
        Document document;
        try {
            document = builder.parse(is);
        } finally {
            is.close();
        }
        NodeList dictList = document.getElementsByTagName("dict");
        for (int i = 0; i < dictList.getLength(); i++) {
            Element dictElem = (Element) dictList.item(i);
            NodeList stringNodeList = dictElem.getElementsByTagName("string");
            Element keyElem = (Element) stringNodeList.item(0);
            Node keyNode = keyElem.getFirstChild();
            Element valueElem = (Element) stringNodeList.item(1);
            Node valueNode = valueElem.getFirstChild();
            map.put(keyNode.getNodeValue(), valueNode.getNodeValue());
        }
    }

    // 根据卡号获取银行名称
    private String getBackCode(String pan) throws Exception {
        // Tries a 6-digit prefix, then 5, then 7, taking the first that maps to a non-blank type;
        // for "6222021234567890" it looks up "622202", "62220", then "6222021", and falls back to
        // "银联卡". A PAN shorter than the prefix being tried throws, which the caller catches.
        String result = null;
        String bankType6 = pan.substring(0, 6);
        if (StringUtils.isNotBlank(map.get(bankType6))) {
            result = getBankNameByTyp(map.get(bankType6));
        } else {
            String bankType5 = pan.substring(0, 5);
            if (StringUtils.isNotBlank(map.get(bankType5))) {
                result = getBankNameByTyp(map.get(bankType5));
            } else {
                String bankType7 = pan.substring(0, 7);
                if (StringUtils.isNotBlank(map.get(bankType7))) {
                    result = getBankNameByTyp(map.get(bankType7));
                } else {
                    result = "银联卡";
                }
            }
        }
        return result;
    }

    // 查询银行名称
    private String getBankNameByTyp(String pan) {
        // Scans the application's bank list for an id equal to the type code; if several match,
        // the last one wins. Returns an empty string when there is no bank list or no match, so
        // bankName can be empty even when the prefix was found.
        String bankName = "";
        ApplicationEx app = (ApplicationEx) getApplication();
        BankCode bankCode = app.getBankCode();
        if (bankCode != null) {
            List<BankCodeItem> bankList = bankCode.getBanks();
            for (int i = 0; i < bankList.size(); i++) {
                if (pan.equals(bankList.get(i).getId())) {
                    bankName = bankList.get(i).getName();
                }
            }
            return bankName;
        }
        return bankName;
    }


    @Override
    public void onNeedICCardListener() {
        // Posts 6 so the toast and finish run on the UI thread.
        cardRSHandler.sendEmptyMessage(6);
    }

    // 读取到的卡号的结果
    @Override
    public void onReadCardInfoListener(Map<String, String> cardInfoMap) {
        // 判断是否是IC卡
        String isIC = cardInfoMap.get("ICCARDFLAG");
        // Only the flag "01" takes the chip path; a missing flag or any other value is handled as
        // a magnetic stripe.
        if (isIC != null && isIC.equals("01")) {
            mPOSData.serviceCode = "050";
            mPOSData.cardType = "IC_CARD";
            mPOSData.icData = cardInfoMap.get("ICDATA");
            String t2 = cardInfoMap.get("TRACK2");
            // Track 2 is cut to at most 37 characters before it is stored.
            if (t2.length() > 37) {
                mPOSData.track2Data = t2.substring(0, 37);
            } else {
                mPOSData.track2Data = t2;
            }
            // Chip reads carry no track 3, so any value left from an earlier read is cleared.
            mPOSData.track3Data = "";
            mPOSData.pan = cardInfoMap.get("CARDNUMBER");
            mPOSData.maskPan(mPOSData.pan);// 处理卡号
            // 卡序号不足3位时左补0
            String CRDSQN = cardInfoMap.get("CRDSQN");
            StringBuffer FSN = new StringBuffer();
            // Pads the sequence number to three digits: "1" makes the loop run for i = 3 and 2,
            // adding two zeros for "001"; three or more digits are kept unchanged.
            if (CRDSQN.length() < 3) {
                for (int i = 3; i > CRDSQN.length(); i--) {
                    FSN = FSN.append("0");
                }
                FSN = FSN.append(CRDSQN);
            } else {
                FSN.append(CRDSQN);
            }
            // A lookup failure is only logged, so bankName keeps its previous value and the flow
            // still reaches the PIN screen.
            try {
                parseXmlFile();
                mPOSData.bankName = getBackCode(mPOSData.pan);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPOSData.sepNum = FSN.toString();
            mPOSData.expiryDate = "";
            cardRSHandler.sendEmptyMessage(5);
        } else {
            // Magnetic cards always get service code "020" and an expiry date from the reader.
            mPOSData.serviceCode = "020";
            mPOSData.cardType = "MAGNETIC_CARD";
            String t2 = cardInfoMap.get("TRACK2");
            String t3 = cardInfoMap.get("TRACK3");
            if (t2.length() > 37) {
                mPOSData.track2Data = t2.substring(0, 37);
            } else {
                mPOSData.track2Data = t2;
            }
            // Track 3 is only written when the reader returns one. Otherwise mPOSData.track3Data keeps
            // whatever it held before.
            if (t3 != null) {
                // 第三磁道最长 104 位
                mPOSData.track3Data = t3.length() > 104 ? t3.substring(0, 104) : t3;
            }
            // The PAN is everything before the last '=' in track 2, so "6222021234567890=2512101"
            // gives "6222021234567890"; when '=' is absent or first, the reader's CARDNUMBER is
            // used.
            if (mPOSData.track2Data.indexOf("=") > 0) {
                mPOSData.pan = mPOSData.track2Data.substring(0, mPOSData.track2Data.lastIndexOf("="));
            } else {
                mPOSData.pan = cardInfoMap.get("CARDNUMBER");
            }
            mPOSData.maskPan(mPOSData.pan);
            mPOSData.expiryDate = cardInfoMap.get("EXPIRED");
            try {
                parseXmlFile();
                mPOSData.bankName = getBackCode(mPOSData.pan);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cardRSHandler.sendEmptyMessage(5);
        }
    }

}
