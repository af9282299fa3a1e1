/*
 * Collects a PIN of up to six digits on an on-screen keypad for the amount in mPOSData, shows how
 * many digits are typed in six indicator images, and hands the PIN to the card reader controller
 * for encryption before starting the transaction. Digit presses go through keyPress into sBuffer,
 * the cancel, backspace and confirm buttons edit or submit that buffer through onClick, and each
 * edit ends in dealPwdImage so the indicators follow the buffer length. consu stores the encrypted
 * PIN block in mPOSData.pinBlockData and runs TransactionTask2 with the shared swiper controller.
 * On success it goes to the signature screen, and on failure to the result screen. The close
 * button instead asks for confirmation and then finishes this screen together with three other
 * screens of the flow.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.pos.TransactionTask2;
import com.melberix.payclient.socket.BaseSocketCtrl;

import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 输入密码显示页面
 */
@SuppressLint("HandlerLeak")
public class SFPinInputShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Swiper controller taken from the application's SDK manager in onCreate; it is static, so all
     * instances share it, and it is also passed into TransactionTask2.
     */
    static CDCSwiperController sfController = null;
    @ViewInject(id = R.id.money)         //金额
    private TextView money;
    //退格
    @ViewInject(id = R.id.correct)
    private LinearLayout correct;
    //确认
    @ViewInject(id = R.id.confirm)
    private LinearLayout confirm;
    //取消
    @ViewInject(id = R.id.cancel)
    private LinearLayout cancel;


    //关闭键盘
    @ViewInject(id = R.id.closetext)
    private LinearLayout closetext;
    //显示密码位图
    @ViewInject(id = R.id.m1)
    private ImageView m1;
    @ViewInject(id = R.id.m2)
    private ImageView m2;
    @ViewInject(id = R.id.m3)
    private ImageView m3;
    @ViewInject(id = R.id.m4)
    private ImageView m4;
    @ViewInject(id = R.id.m5)
    private ImageView m5;
    @ViewInject(id = R.id.m6)
    private ImageView m6;
    ProgressDialog progressDialog;
    /**
     * Digits typed so far; keyPress keeps it at six characters or fewer, and it is the only source
     * of the PIN that consu encrypts.
     */
    StringBuffer sBuffer = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaozhi_psw_gather);
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        setTitleText("输入密码");
        // Built once here so consu can show it without a null check; the callback in consu
        // dismisses whichever instance the field holds at that moment.
        progressDialog = super.alertProgressDialog("正在消费。。。");
        sfController = ((ApplicationEx) getApplication()).getSdkManager(false).getSwiperController();
        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        closetext.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The amount shown above the keypad is read from the shared mPOSData transaction record.
        String amount = mPOSData.txnAmount;
        money.setText(amount);
    }

    /**
     * Handler for the digit keys, receiving the pressed key view, whose label is the character
     * appended. A "." label is ignored and a seventh digit is dropped: with "123456" buffered,
     * pressing 7 leaves the buffer unchanged. The indicators are still refreshed in both cases.
     */
    public void keyPress(View view) {
        String str = ((TextView) view).getText().toString();
        if (sBuffer.length() < 6 && !".".equals(str)) {
            sBuffer.append(str);
        }
        dealPwdImage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Clears the whole buffer, so the next confirm takes the empty-PIN path in consu.
                sBuffer.delete(0, sBuffer.length());
                dealPwdImage();
                break;
            case R.id.correct:
                // Guarded so that backspace on an empty buffer does nothing instead of deleting an
                // invalid range.
                if (sBuffer.length() > 0) {
                    sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
                }
                dealPwdImage();
                break;
            case R.id.closetext:
                //点击关闭按钮，弹出提示框，点击OK后取消本次交易
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // Shown first so that the custom layout set next replaces the content the
                // AlertDialog installs when it is shown.
                dialog.show();

                Window window = dialog.getWindow();
                window.setContentView(R.layout.mydialog);
                TextView dialogTitle = (TextView) window.findViewById(R.id.mydialog_title);
                TextView dialogCancle = (TextView) window.findViewById(R.id.mydialog_cancle);
                TextView dialogOk = (TextView) window.findViewById(R.id.mydialog_ok);

                dialogTitle.setText("是否确认取消交易？");
                dialogCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming ends the transaction: this screen and the three flow screens
                        // are finished through their static instance fields.
                        dialog.dismiss();
                        finish();
                        SFBelProcessingActivity.instance.finish();
                        SFBelPluginMainActivity.instance.finish();
                        GatheringActivity.instance.finish();
                    }
                });

                break;
            // A buffer of one to five digits is rejected with a toast. Both zero and six digits go
            // on to consu, where zero means no PIN was entered.
            case R.id.confirm:
                //判断是否输入密码,如果为第一次进入页面，不提示输入密码错误
                if (sBuffer.length() > 0 && sBuffer.length() < 6) {
                    ((ApplicationEx) getApplicationContext()).showToast("密码错误");
                } else {
                    //进行密码加密
                    consu();
                }
                break;
        }
    }

    /**
     * 处理密码每次输入后图片的显示与隐藏
     */
    public void dealPwdImage() {
        // Lights the first n of the six indicators for a buffer of length n. For example, length 3
        // shows m1 to m3 active and m4 to m6 plain, while length 0 falls to the last branch and
        // shows all six plain.
        if (sBuffer.length() == 1) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.m);
            m3.setImageResource(R.drawable.m);
            m4.setImageResource(R.drawable.m);
            m5.setImageResource(R.drawable.m);
            m6.setImageResource(R.drawable.m);
        } else if (sBuffer.length() == 2) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.m);
            m4.setImageResource(R.drawable.m);
            m5.setImageResource(R.drawable.m);
            m6.setImageResource(R.drawable.m);

        } else if (sBuffer.length() == 3) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.mactive);
            m4.setImageResource(R.drawable.m);
            m5.setImageResource(R.drawable.m);
            m6.setImageResource(R.drawable.m);
        } else if (sBuffer.length() == 4) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.mactive);
            m4.setImageResource(R.drawable.mactive);
            m5.setImageResource(R.drawable.m);
            m6.setImageResource(R.drawable.m);
        } else if (sBuffer.length() == 5) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.mactive);
            m4.setImageResource(R.drawable.mactive);
            m5.setImageResource(R.drawable.mactive);
            m6.setImageResource(R.drawable.m);
        } else if (sBuffer.length() == 6) {
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.mactive);
            m4.setImageResource(R.drawable.mactive);
            m5.setImageResource(R.drawable.mactive);
            m6.setImageResource(R.drawable.mactive);
        } else {
            m1.setImageResource(R.drawable.m);
            m2.setImageResource(R.drawable.m);
            m3.setImageResource(R.drawable.m);
            m4.setImageResource(R.drawable.m);
            m5.setImageResource(R.drawable.m);
            m6.setImageResource(R.drawable.m);
        }
    }

    /**
     * Message 0 builds a fresh progress dialog and shows it, replacing the field that consu and
     * its callback dismiss.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog = alertProgressDialog("正在消费。。。");
                    progressDialog.show();
                    break;
            }
        }
    };

    public void consu() {
        // Shown before the work is posted; only the transaction callback or the catch below
        // dismiss it.
        progressDialog.show();
        try {

            // Snapshot of the buffer taken now, so edits made after this point do not change what
            // is encrypted.
            final String pinFinal = sBuffer.toString();
            // Created on the calling thread, so the Runnable runs later on that thread's looper,
            // after onClick returns. The try/catch therefore covers only building and posting the
            // Runnable, not its body.
            android.os.Handler mHoler = new android.os.Handler();
            mHoler.post(new Runnable() {
                @Override
                public void run() {

                    String encryptPin = null;

                    // 未输入密码时使用空密码块
                    if (("".equals(pinFinal) || null == pinFinal)) {
                        // Fixed value stored as the PIN block when no digits were entered.
                        encryptPin = "ffffffffffffffff";
                    } else {
                        if (!TextUtils.isEmpty(mPOSData.pan)) {
                            encryptPin = mPOSData.pan;
                        }

                        // On this branch, the controller's encryptPin result is the value that
                        // ends up in encryptPin.
                        encryptPin = sfController.encryptPin(pinFinal);
                    }

                    // Stored on the shared mPOSData record before TransactionTask2 is created and
                    // started.
                    mPOSData.pinBlockData = encryptPin;

                    TransactionTask2 task2 = new TransactionTask2(SFPinInputShowActivity.this, sfController, new BaseSocketCtrl.CallBack() {
                        @Override
                        public void back(boolean isSuccess, Object obj) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                startActivityCloseMine(new Intent(SFPinInputShowActivity.this, SFSignatureActivity.class));
                            } else {
                                // On failure, obj is taken as an Integer code and passed to the
                                // result screen as the "KEY" extra.
                                startActivityCloseMine(new Intent(SFPinInputShowActivity.this, ResultActivity.class).putExtra("KEY", (Integer) obj));
                            }
                        }

                        @Override
                        public void weChatBack(Map<String, String> map, Object obj) {

                        }
                    });
                    task2.start();

                }

            });
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }


}
