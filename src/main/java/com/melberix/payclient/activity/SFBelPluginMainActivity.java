/*
 * Drives a card reader session for the payment client. On create it takes the swiper controller
 * from the SDK manager, registers itself as connect listener and connects to the address from the
 * extras. Connection and device-info callbacks hand off through two handlers: LinkHandler fetches
 * device info on a worker thread, and MainHandler binds the KSN if needed and signs in. After a
 * successful sign-in, startActivity routes by the KEY extra to the next screen, and the following
 * onResume closes this one with result 55.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.CdcIsoMessenger;
import com.melberix.payclient.listener.ConnectListener;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.pos.SFsdkManager;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SFBelPluginMainActivity extends BaseActivity implements ConnectListener {
    public static final String TAG = SFBelPluginMainActivity.class.getSimpleName();
    private final static String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
    /**
     * Static so DeviceInfoTask and the sign-in task reach the same controller; each onCreate
     * replaces it.
     */
    static CDCSwiperController controller = null;
    @ViewInject(id = R.id.title, click = "start")
    TextView title;
    Intent intent;
    /**
     * Value of the KEY extra: null opens the home screen, GATHER and GATHER_CANCEL pick other
     * screens, and any other value finishes.
     */
    String type;
    boolean isTimeOut;//判断是否超时
    /**
     * Set once the next screen is launched, so the following onResume closes this one.
     */
    boolean flagDestroy;
    boolean isOpenDeviceBack = false;
    Map<String, Object> resultMap = null;
    /**
     * Replaced by the map given to onReturnDeviceInfo, which may be null; MainHandler treats null
     * as no device.
     */
    Map<String, String> mDeviceInfo = new HashMap<>();
    Handler mHandler = new MainHandler(this, this);

    public static SFBelPluginMainActivity instance = null;

    private String _deviceToConnect;

    private Handler handler = new LinkHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishConfig = true;
        setContentView(R.layout.act_main);
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        instance = this;

        initParas();

        setFinishOnTouchOutside(false);
        linkPos();
    }

    private void initParas() {
        ApplicationEx application = (ApplicationEx) getApplication();
        SFsdkManager manager = application.getSdkManager(false);
        controller = manager.getSwiperController();
        manager.setConnectListener(this);

        // A missing extras bundle becomes an empty one, so the getString calls below return null
        // instead of failing.
        paras = getIntent().getExtras();
        if (paras == null) {
            paras = new Bundle();
        }
        type = paras.getString("KEY");
        _deviceToConnect = paras.getString("DEVICEADDRESS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flagDestroy) {
            bleController.destroy();
            setResult(55);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != controller)
            controller.disconnectDevice();
        bleController.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK reconnects; any other request code or result closes the
        // screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {// 成功
            linkPos();
        } else {
            finish();
        }
    }

    final void linkPos() {
        controller.connectDevice(_deviceToConnect, 20L);
    }

    final void getDeviceInfo() {
        // Runs on a new thread so the controller's getDeviceInfo call does not block the handler
        // that triggered it.
        new Thread(new DeviceInfoTask(this)).start();
    }

    final void startActivity() {
        flagDestroy = true;
        Class cls = null;
        //商户号
        mPOSData.merchantId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
        if (type == null) {
            // 跳转到首页
            cls = XiaozhiHomeActivity.class;
        } else if ("GATHER".equals(type)) {
            // 收款
            cls = SFBelProcessingActivity.class;
         } else if ("GATHER_CANCEL".equals(type)) {// 撤单
            // GATHER_CANCEL requires TTXN_AMT, since a null amount fails at replaceAll below.
            mPOSData.txnAmount = paras.getString("TTXN_AMT");
            mPOSData.retrievalRef = paras.getString("RET_RE_NO");
            mPOSData.cseqNo = paras.getString("CSEQ_NO");
            mPOSData.batchNo = paras.getString("Batch_No");
            // 金额去掉小数点后左补零到 12 位
            String tempFlowNo = mPOSData.txnAmount.replaceAll("\\.", "");
            StringBuilder sb = new StringBuilder();
            // Example: 12.50 becomes 1250, four digits, so eight zeros are prefixed to give
            // 000000001250. More than 12 digits makes the substring end negative and it throws.
            sb.append("000000000000".substring(0, 12 - tempFlowNo.length()));
            sb.append(tempFlowNo);
            mPOSData.paddedAmount = sb.toString();
            // Negated after padding, so 12.50 is stored as -12.50 while paddedAmount keeps the
            // unsigned digits.
            mPOSData.txnAmount = "-" + mPOSData.txnAmount;
            // 跳转到刷卡类
            cls = ProcessingActivity.class;
        }

        if (cls != null) {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
            mPOSData.state = "";
        }else{
            finish();
        }
    }

    final boolean checkDevice(String s) {
        // A KSN counts as bound when the current auth's SN map holds an entry for it.
        return AuthInfo.getCurrentAuthInfo().getSnMap().get(s) != null;
    }

    final void bindSn(String sn) {
        Map<String, String> paras = new HashMap<>();
        paras.put("TRDE_CODE", OAPPMCA1.M146);
        // REQTIME is filled from getPASS(), and the token is computed from that same value.
        paras.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        String tokenID = AuthInfo.getCurrentAuthInfo().getTOKEN_ID(paras.get("REQTIME"));
        paras.put("TOKEN_ID", tokenID);
        paras.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        paras.put("TRM_SN", sn);

        // BindSnCallback handles the reply and, on success, posts message 1 to mHandler to start
        // sign-in.
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M146, paras, new BindSnCallback(SFBelPluginMainActivity.this));
    }




    @Override
    public void onDeviceConntect() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
        // The messenger is initialised before the null check, so it also receives a null map.
        CdcIsoMessenger.init(SFBelPluginMainActivity.this,SFBelPluginMainActivity.controller, deviceInfo);
        this.mDeviceInfo = deviceInfo;
        if(null != deviceInfo) {
            final String ksn = deviceInfo.get("KSN");
            // An unbound KSN is bound first and sign-in starts from BindSnCallback; a bound one
            // goes straight to sign-in.
            if (!checkDevice(ksn)) {
                bindSn(ksn);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onConnectedFailed() {
        ((ApplicationEx) getApplicationContext()).showToast("连接失败，请重试");
        finish();
    }



}
