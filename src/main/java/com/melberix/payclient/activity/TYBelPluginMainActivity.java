/*
 * Connects to a card reader, makes sure its serial number is bound to the signed-in merchant,
 * signs the device in, then opens the screen chosen by the "KEY" extra. onCreate reads the extras
 * and calls linkPos. The connect callback posts 0 or 2 to `handler`. Code 0 runs getDeviceInfo on
 * a worker thread, which either binds the serial through bindSn or posts 1 to `mHandler`. Code 1
 * on `mHandler` checks the binding again and runs SignInTask. A successful sign-in calls
 * startActivity, which fills the shared `mPOSData` for the next screen.
 */
package com.melberix.payclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.InfoSyncClient;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.pos.DeviceStateListener;
import com.melberix.payclient.pos.PosDeviceManager;
import com.melberix.payclient.pos.SignInTask;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.DialogUtils;
import com.melberix.payclient.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TYBelPluginMainActivity extends BaseActivity {
  public static final String TAG = SFBelPluginMainActivity.class.getSimpleName();

  public static TYBelPluginMainActivity instance = null;

  @ViewInject(id = R.id.title, click = "start")
  TextView title;

  PosDeviceManager mTYPosManager;

  Map<String, Object> resultMap = null;
  String mDeviceSN = null;

  /**
   * Code 1 means a serial number is known. If it is not yet bound, it goes to bindSn. Otherwise a
   * sign-in runs, and startActivity is called only when it reports success. Code 2 only shows the
   * connection-failure alert and leaves the activity open.
   */
  Handler mHandler = new BaseHandler(this) {
    @Override
    public void baseHandleMessage(Message message) {
      super.baseHandleMessage(message);
      if (message.what == 1) {
        String deviceSN = mDeviceSN;
        //判断当前设备是否已绑定
        if (!checkDevice(deviceSN)) {//不存在，需要进行绑定
          //绑定
          bindSn(deviceSN);
        } else {
          //直接进行SignIn
          title.setText("正在签到");
          new SignInTask(TYBelPluginMainActivity.this, deviceSN, new BaseSocketCtrl.CallBack() {
            @Override
            public void weChatBack(Map<String, String> resultData, Object obj) {
            }

            @Override
            public void back(boolean flag, Object obj) {
              if (!flag) {
                DialogUtils.showAlertDialog(TYBelPluginMainActivity.this, "签到失败", "认证失败，请检查您的设备:\n• 设备是否已经被其他商户绑定。\n• 设备是否是示例支付官方指定设备。\n ", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                });

              } else {
                startActivity();
              }

            }
          }).start();
        }
      } else if (message.what == 2) {
        alertToast(TYBelPluginMainActivity.this, "请检查您的设备:\n• 设备是否有充足的电量。\n• 设备是否插入正确。\n• 手机设备的音量的开关是否打开。", "设备连接失败，请重试!", "确定");
      }
    }
  };

  String type;
  private String _deviceToConnect;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the layout is built so that BaseActivity sees the flag.
    finishConfig = true;

    setContentView(R.layout.act_main);
    FinalActivity.initInjectedView(this);
    ActivityList.activityList.add(this);
    instance = this;

    initParas();

    setFinishOnTouchOutside(false);
    linkPos();
  }


  /**
   * A missing extras bundle is replaced by an empty one. `type` and `_deviceToConnect` then read
   * as null, and with a null `type` startActivity opens the home screen.
   */
  private void initParas() {
    mTYPosManager = PosDeviceManager.getInstance();
    paras = getIntent().getExtras();
    if (paras == null) {
      paras = new Bundle();
    }

    type = paras.getString("KEY");
    _deviceToConnect = paras.getString("DEVICEADDRESS");
  }

  /**
   * Set by startActivity once the next screen has been launched, so that returning here ends this
   * activity instead of staying on it.
   */
  boolean flagDestroy;

  @Override
  protected void onResume() {
    super.onResume();
    // Coming back after the next screen has been opened: detection restarts, result code 55 is set
    // and this activity closes.
    if (flagDestroy) {
      mTYPosManager.startDetection();

      setResult(55);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Detection restarts only when the inherited `controller` field is non-null.
    if (controller != null) {
      mTYPosManager.startDetection();
    }
  }

  Intent intent;
  boolean isOpenDeviceBack, isTimeOut;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 100 with RESULT_OK tries the connection again; any other result, from any
    // request, closes the activity.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      linkPos();
    } else {
      finish();
    }
  }

  final void linkPos() {
    mTYPosManager.connectDevice(_deviceToConnect, new DeviceStateListener() {
      @Override
      public void onDisconnectedDevice(boolean isAppDisconnected) {

      }

      @Override
      public void onConnectedDevice(boolean isConnected) {
        // 0 starts reading device info and 2 reports failure and finishes; both are handled by
        // `handler` below, not by `mHandler`.
        handler.sendEmptyMessage(isConnected ? 0 : 2);
      }
    });
  }

  /**
   * The serial is read off the main thread. It is stored in `mDeviceSN` so that `mHandler` can use
   * it when code 1 arrives.
   */
  final void getDeviceInfo() {

    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String deviceSN = mTYPosManager.getSerialNumber();
          mDeviceSN = deviceSN;
          InfoSyncClient.init(TYBelPluginMainActivity.this, deviceSN);
          if (!checkDevice(deviceSN)) {//不存在，需要进行绑定
            //绑定
            bindSn(deviceSN);
          } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
          }
        } catch (Exception e) {
          e.printStackTrace();

          LogUtils.log("apk--" + "获取设备信息失败" + "-", "获取设备信息失败！");
          Message msg = new Message();
          msg.what = 2 ;
          mHandler.sendMessage(msg);

          setResult(RESULT_OK);
          finish();
        }
      }
    });
    thread.start();
  }

  /**
   * Code 0 reads device info, 1 reconnects, and 2 shows a toast and finishes.
   */
  Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case 0:
          getDeviceInfo();
          break;
        case 1:
          linkPos();
          break;
        case 2:
          ((ApplicationEx) getApplicationContext()).showToast("连接失败，请重试");
          finish();
          break;
      }
    };
  };

  /**
   * `flagDestroy` is set first, so that onResume closes this screen when the user comes back to
   * it. Any `type` other than null, "GATHER" or "GATHER_CANCEL" leaves `clz` null and the activity
   * finishes.
   */
  final void startActivity() {
    flagDestroy = true;

    Class<?> clz = null;
    mPOSData.merchantId = AuthInfo.getCurrentAuthInfo().getMERC_ID();

    if (type == null) {
      clz = XiaozhiHomeActivity.class;
    } else if ("GATHER".equals(type)) {
      clz = TYBelProcessingActivity.class;
    } else if ("GATHER_CANCEL".equals(type)) {
      mPOSData.txnAmount = paras.getString("TTXN_AMT");
      mPOSData.retrievalRef = paras.getString("RET_RE_NO");
      mPOSData.cseqNo = paras.getString("CSEQ_NO");
      mPOSData.batchNo = paras.getString("Batch_No");
      // The refund amount is left-padded to 12 digits with every dot removed: "12.50" gives
      // "1250", num = 8, and the result is "000000001250".
      String TxAmt = mPOSData.txnAmount.replaceAll("\\.", "");
      int num = 12 - TxAmt.length();
      String tempAmt = "000000000000";
      tempAmt = tempAmt.substring(0, num);
      String ret = new StringBuilder(tempAmt).append(TxAmt).toString();
      mPOSData.paddedAmount = ret;
      // The leading "-" is how TYBelProcessingActivity recognises a cancellation and strips the
      // sign before reading the card.
      mPOSData.txnAmount = "-" + mPOSData.txnAmount;
      clz = TYBelProcessingActivity.class;
    }

    if (clz != null) {
      startActivity(new Intent(this, clz));
      mPOSData.state = "";
    } else {
      finish();
    }
  }

  /**
   * A serial counts as bound when it is a key in the current auth info's snMap. bindSn fills that
   * map with each serial mapped to itself.
   */
  final boolean checkDevice(String sn) {
    if (AuthInfo.getCurrentAuthInfo().getSnMap().get(sn) != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * REQTIME comes from getPASS, and TOKEN_ID is derived from that same REQTIME value, so the two
   * must be put in this order.
   */
  final void bindSn(String sn) {
    Map<String, String> param = new HashMap<String, String>();
    param.put("TRDE_CODE", OAPPMCA1.M146);
    param.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
    param.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(param.get("REQTIME")));
    param.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
    param.put("TRM_SN", sn);
    InvokeHTTP.getInstance().invoke(OAPPMCA1.M146, param, new InvokeHTTP.InvokeCallback() {
      @Override
      public void execute(Object o) {
        // A null response only shows a network toast and the activity stays open. An error code
        // shows the server's RETURNCON text and finishes.
        if (null != o) {
          resultMap = (Map<String, Object>) o;
          if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
            // When the reply carries a DEVICES list, it replaces the stored device list. Each
            // TRM_SN is added to snMap, and the updated auth info is saved back.
            if (resultMap.containsKey("DEVICES")) {
              AuthInfo currentAuthInfo = AuthInfo.getCurrentAuthInfo();
              ArrayList<Map<String, String>> deviceList = (ArrayList<Map<String, String>>) resultMap.get("DEVICES");
              currentAuthInfo.setDeviceList(deviceList);
              for (int i = 0; i < deviceList.size(); i++) {
                Map<String, String> Sn = deviceList.get(i);
                currentAuthInfo.snMap.put(Sn.get("TRM_SN"), Sn.get("TRM_SN"));
              }
              AuthInfo.updateCurrentAuthInfo(currentAuthInfo);
            }
          } else {
            ((ApplicationEx) getApplicationContext()).showToast(resultMap.get(HttpCode.RETURNCON).toString());
            finish();
          }
        } else {
          ((ApplicationEx) getApplicationContext()).showToast("请检查当前网络");
        }
      }
    });
  }
}
