/*
 * Reads a bank card for the amount prepared in `mPOSData` and records the card's data there before
 * opening the PIN entry screen. onCreate removes a leading "-" from a cancellation amount, starts
 * a 59-second countdown and asks PosDeviceManager to read a card, with this activity as the
 * listener. onReadCard fills `mPOSData` from the reader's map along one of two paths, chip or
 * magnetic stripe. Both paths look up a bank name by matching card-number prefixes against
 * BankMapping.xml and the application's BankCode list. Results go to `cardRSHandler`, which
 * updates the hint text, opens the PIN screen or finishes.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.pos.PosDeviceManager;
import com.melberix.payclient.pos.ReadCardListener;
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

public class TYBelProcessingActivity extends BaseActivity implements ReadCardListener {

  public static TYBelProcessingActivity instance = null;

  private String moneySum;
  private PopupWindow popWindow;
  private long mTime = 0;
  private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
  @ViewInject(id = R.id.processing_hint)TextView processing_hint;
  @ViewInject(id=R.id.imageView1)ImageView imageView;
  ProgressDialog progressDialog;
  Chronometer shijian;
  int count=59;
  long timeLeftInS=0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.xiaozhi_act_processing);
    FinalActivity.initInjectedView(this);

    ActivityList.activityList.add(this);
    instance = this;

    // A leading "-" is the cancellation marker set by TYBelPluginMainActivity. `moneySum` always
    // receives the amount without the sign, and that value is what the reader is given.
    if (mPOSData.txnAmount != null && mPOSData.txnAmount.indexOf("-") == 0) {
      this.setTitleText("消费撤销");
      moneySum = mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length());
    } else {
      this.setTitleText("请刷卡");
      moneySum = mPOSData.txnAmount;
    }
    Translate();

    LogUtils.log("mPOSData.TTXN_AMT_4", mPOSData.paddedAmount);
    shijian=(Chronometer) findViewById(R.id.shijian);
    initTimer(59);
    shijian.start();
    preparePayment();
  }

  final void preparePayment(){
    PosDeviceManager.getInstance().startReadCard(moneySum, this);
  }

  /**
   * The count starts at the value given and drops by one on each chronometer tick. With 59 the
   * display runs 58, 57 and so on, and the tick that finds 1 shows the timeout toast, stops the
   * chronometer and finishes. The count is still decremented once after that.
   */
  private void initTimer(long timeLeftInS){
    this.timeLeftInS = timeLeftInS;

    shijian.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
      @Override
      public void onChronometerTick(Chronometer arg0) {
        if(TYBelProcessingActivity.this.timeLeftInS <= 1){
          ((ApplicationEx)getApplicationContext()).showToast("操作超时，请重试");
          shijian.stop();
          finish();
        }
        TYBelProcessingActivity.this.timeLeftInS--;
        refreshTimeLeft();
      }
    });
  }
  final void refreshTimeLeft(){
    shijian.setText(""+timeLeftInS);
  }
  /**
   * Code 0 shows a progress dialog, 1 and 2 set reading hints, 3 shows the read-failure hint, 4
   * starts a new read, 5 opens the PIN screen and finishes, and 6 shows the chip-card toast and
   * finishes.
   */
  @SuppressLint("HandlerLeak")
  private Handler cardRSHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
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
          startActivity(new Intent(TYBelProcessingActivity.this, TYPinInputShowActivity.class));
          finish();
          break;
        case 6:
          ((ApplicationEx)getApplicationContext()).showToast("降级消费,请插入芯片银行卡后重新交易");
          finish();
          break;
      }
    };
  };

  @Override
  public void back(View v) {
    super.back(v);
  }

  /**
   * Slides the image from its own position to 1.5 times its width to the right over 2 seconds,
   * repeated 200 times, and keeps the last frame when it ends.
   */
  public void Translate() {
    AnimationSet animationSet = new AnimationSet(true);

    TranslateAnimation translateAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1.5f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f);
    translateAnimation.setDuration(2000);
    translateAnimation.setRepeatCount(200);
    animationSet.addAnimation(translateAnimation);
    animationSet.setFillAfter(true);
    animationSet.setFillBefore(false);
    animationSet.setStartOffset(0);

    imageView.startAnimation(animationSet);
  }
  int obj;
  boolean ret;
  @Override
  public void onReadCard(HashMap attr) {
    // No reply, or a reply other than 9000 (no card, timeout, fallback), ends the read with "刷卡失败！".
    if (attr == null || !"9000".equals(attr.get("errorCode"))) {
      cardRSHandler.sendEmptyMessage(3);
      return;
    }
    // Cards with type "01" follow the chip path; any other value, including a missing one, follows
    // the magnetic-stripe path.
    String cardType = (String) attr.get("cardType");
    if (null != cardType && cardType.equals("01")) {//IC 卡
      mPOSData.serviceCode = "050";
      mPOSData.cardType = "IC_CARD";
      mPOSData.icData = (String) attr.get("icData");

      String encTrack2Ex = (String) attr.get("encTrack2Ex");
      // Track 2 is cut to at most 37 characters on both paths.
      if (encTrack2Ex.length() > 37) {
        mPOSData.track2Data = encTrack2Ex.substring(0, 37);
      } else
        mPOSData.track2Data = encTrack2Ex;
      mPOSData.track3Data = "";
      mPOSData.pan = (String) attr.get("cardNumber");
      mPOSData.maskPan(mPOSData.pan);
      String cardSeqnumBeforeFormat = (String) attr.get("cardSeqNum");
      StringBuffer cardSeqnum = new StringBuffer();
      // The card sequence number is left-padded with zeros to three characters: "1" adds two zeros
      // and becomes "001". A value of three or more characters is kept unchanged.
      if (cardSeqnumBeforeFormat.length() < 3) {
        for (int i = 3; i > cardSeqnumBeforeFormat.length(); i--) {
          cardSeqnum.append("0");
        }
        cardSeqnum.append(cardSeqnumBeforeFormat);
      } else {
        cardSeqnum.append(cardSeqnumBeforeFormat);
      }
      // If the lookup fails, the exception is only printed, and `bankName` keeps whatever value it
      // had before.
      try {
        parseXmlFile();
        mPOSData.bankName = getBackCode(mPOSData.pan);
      } catch (Exception e) {
        e.printStackTrace();
      }
      mPOSData.sepNum = cardSeqnum.toString();
      mPOSData.expiryDate = "";
      cardRSHandler.sendEmptyMessage(5);
    } else {
      //6 开头 计算是否存在降级消费
      String serviceCode = (String) attr.get("serviceCode");
      // This check runs before any stripe data is stored, so a rejected card leaves `mPOSData`
      // unchanged.
      if (serviceCode.substring(0, 1).equals("6") || serviceCode.equals("220f")) {
        cardRSHandler.sendEmptyMessage(6);
        return;
      }
      mPOSData.serviceCode = "020";
      mPOSData.cardType = "MAGNETIC_CARD";

      String encTrack2Ex = (String) attr.get("encTrack2Ex");
      String encTrack3Ex = (String) attr.get("encTrack3Ex");
      if (encTrack2Ex.length() > 37) {
        mPOSData.track2Data = encTrack2Ex.substring(0, 37);
      } else
        mPOSData.track2Data = encTrack2Ex;
      // An empty track 3 is not cleared, so `track3Data` keeps its previous value on this path.
      if (!TextUtils.isEmpty(encTrack3Ex)) {
        // 第三磁道最长 104 位
        mPOSData.track3Data = encTrack3Ex.length() > 104 ? encTrack3Ex.substring(0, 104) : encTrack3Ex;
      }
      // The PAN is the part of track 2 before the last "=". For example, "6222001234=2512" gives
      // "6222001234". Without an "=" after the first character, the reader's cardNumber is used
      // instead.
      if (mPOSData.track2Data.indexOf("=") > 0) {
        mPOSData.pan = mPOSData.track2Data.substring(0, mPOSData.track2Data.lastIndexOf("="));//磁条卡
      } else {
        mPOSData.pan = (String) attr.get("cardNumber");
      }
      mPOSData.maskPan(mPOSData.pan);
      mPOSData.expiryDate = (String) attr.get("expiryDate");
      try {
        parseXmlFile();
        mPOSData.bankName = getBackCode(mPOSData.pan);
      } catch (Exception e) {
        e.printStackTrace();
      }
      cardRSHandler.sendEmptyMessage(5);
    }
  }

  private Map<String, String> map = new HashMap<String, String>();

  /**
   * Each `dict` element supplies its first `string` as a key and its second as the value. Repeated
   * calls put the same entries into `map` again. The asset stream is closed even when parsing
   * throws.
   */
  private void parseXmlFile() throws Exception {
    InputStream in = getResources().getAssets().open("BankMapping.xml");
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(in);
    } finally {
      in.close();
    }
    NodeList dicts = document.getElementsByTagName("dict");

    for (int i = 0; i < dicts.getLength(); i++) {
      Element el = (Element) dicts.item(i);
      NodeList strings = el.getElementsByTagName("string");
      Element el1 = (Element) strings.item(0);
      Node node1 = el1.getFirstChild();

      Element el2 = (Element) strings.item(1);
      Node node2 = el2.getFirstChild();
      map.put(node1.getNodeValue(), node2.getNodeValue());
    }
  }

  /**
   * Prefixes are tried in the order 6, 5 and then 7 digits. The first one whose mapped value is
   * not blank is turned into a bank name. If none match, the result is "银联卡". A card number
   * shorter than the prefix being tried throws, and the caller catches it.
   */
  private String getBackCode(String cardNumber) throws Exception {
    String bankCode = null;
    String s1 = cardNumber.substring(0, 6);
    if (StringUtils.isNotBlank(map.get(s1))) {
      bankCode = getBankNameByTyp(map.get(s1));
    } else {
      s1 = cardNumber.substring(0, 5);
      if (StringUtils.isNotBlank(map.get(s1))) {
        bankCode = getBankNameByTyp(map.get(s1));
      } else {
        s1 = cardNumber.substring(0, 7);
        if (StringUtils.isNotBlank(map.get(s1))) {
          bankCode = getBankNameByTyp(map.get(s1));
        } else {
          bankCode = "银联卡";
        }
      }
    }
    return bankCode;
  }

  /**
   * Scans every BankCode item and returns the name of the last item whose id matches. It returns
   * an empty string when there is no BankCode or no item matches.
   */
  private String getBankNameByTyp(String id) {
    String name = "";
    ApplicationEx app = (ApplicationEx) getApplication();
    BankCode bankCode = app.getBankCode();
    if (bankCode != null) {
      List<BankCodeItem> bankCodeItems = bankCode.getBanks();
      for (int i = 0; i < bankCodeItems.size(); i++) {
        if (id.equals(bankCodeItems.get(i).getId())) {
          name = bankCodeItems.get(i).getName();
        }
      }
    }
    return name;
  }
}
