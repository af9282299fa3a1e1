/*
 * Collects a PIN of up to six characters from on-screen keys and lights one of six indicator
 * images per entered character. On confirm, it turns the PIN into an encrypted PIN block and
 * starts the card transaction. keyPress and the cancel and correct buttons all edit the shared
 * sBuffer, then call dealPwdImage to redraw the indicators. consu snapshots sBuffer, stores the
 * hex result in mPOSData.pinBlockData and only then starts CardTransactionTask. Its callback
 * dismisses the progress dialog and either shows a success dialog or opens ResultActivity. The
 * close button and the success dialog both end several other screens through their static instance
 * fields.
 */
package com.melberix.payclient.activity;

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

import com.landicorp.mpos.util.ByteUtils;
import com.mishuapay.merchantandroidclient.R;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.pos.CardTransactionTask;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.PinBlock;

import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang3.StringUtils;

/**
 * 输入密码的展示
 */
public class NewLandBelPinInputShowActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.money)
    private TextView money;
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
    @ViewInject(id = R.id.confirm)
    private LinearLayout confirm;
    @ViewInject(id = R.id.cancel)
    private LinearLayout cancel;
    @ViewInject(id = R.id.correct)
    private LinearLayout correct;
    @ViewInject(id = R.id.closetext)
    private LinearLayout closetext;

    /**
     * Built in onCreate and shown only by consu; the transaction callback and both catch blocks
     * dismiss it, and handler case 0 replaces it with a new one.
     */
    ProgressDialog progressDialog;

    /**
     * Holds the entered characters; keyPress stops appending at six, so its length stays between 0
     * and 6 and picks the branch taken in dealPwdImage.
     */
    StringBuffer sBuffer = new StringBuffer();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaozhi_psw_gather);
        // Runs after setContentView so the annotated fields can be looked up in the inflated
        // layout; the listener calls below need those fields filled in.
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        this.setTitleText("输入密码");
        // Only created here; it stays hidden until consu shows it.
        progressDialog = alertProgressDialog("正在消费。。。");

        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        closetext.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The amount from mPOSData.txnAmount is shown as is, with no formatting.
        String q = mPOSData.txnAmount;
        money.setText(q);
    }

    //键盘输入
    public void keyPress(View v) {
        // The key's label is taken as the character to add, so the view passed in must be a
        // TextView. A "." key is ignored, and at six characters further keys change nothing,
        // though the indicators are still redrawn; for example, "12345" plus "6" gives "123456",
        // then pressing "7" leaves it unchanged.
        String number = ((TextView) v).getText().toString();
        if (sBuffer.length() < 6 && !".".equals(number)) {
            sBuffer.append(number);
        }
        dealPwdImage();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // One to five characters are rejected with a toast, while an empty buffer and a
                // full six both go to consu; with an empty buffer, consu takes the branch that
                // uses the fixed PIN block.
                if (sBuffer.length() > 0 && sBuffer.length() < 6) {
                    ApplicationEx.getInstance().showToast("密码错误");
                } else {
                    consu();
                }
                break;
            case R.id.cancel:
                // Clears the whole buffer; the redraw then falls to the all-inactive branch.
                sBuffer.delete(0, sBuffer.length());
                dealPwdImage();
                break;
            case R.id.correct:
                //删除最后一位
                if (sBuffer.length() > 0) {
                    // Removes the last character only when one exists; on an empty buffer nothing
                    // changes, but the indicators are still redrawn.
                    sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
                }
                dealPwdImage();
                break;
            case R.id.closetext:
                //新建一个dialog，点击确认就结束当前页面
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.mydialog);
                TextView title = (TextView) window.findViewById(R.id.mydialog_title);// 为 确认框 设置内容
                TextView cancle = (TextView) window.findViewById(R.id.mydialog_cancle);
                TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);// 获取button 实例
                title.setText("是否确认取消交易？");
                cancle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                        ProcessingActivity.instance.finish();
                        PluginMainActivity.instance.finish();
                        GatheringActivity.instance.finish();
                    }
                });
                break;
        }
    }

    //刷图片
    public void dealPwdImage() {
        // Lights the first n images with mactive and leaves the rest as m, where n is the buffer
        // length; for example, a length of 3 lights the first three images and leaves three plain.
        // A length of 0 falls through to the final else, which resets all six.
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
     * On message code 0, builds and shows a fresh progress dialog; any other code does nothing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //消费...
                    progressDialog = alertProgressDialog("正在消费。。。");
                    progressDialog.show();
                    break;
            }
        }
    };

    //计算,刷卡。
    public void consu() {
        // Shown before the work is posted, so the dialog is already visible while encryption and
        // the network task run.
        progressDialog.show();
        try {
            // Copied out of sBuffer now, so edits made after the click do not change the value
            // that is encrypted.
            final String pin = sBuffer.toString();
            // An exception thrown inside run() happens later, so run() catches its own.
            new Handler().post(new Runnable() {
                public void run() {
                    try {
                    //6.pin加密
                    String pinBlock = "";
                    // A non-empty PIN is formatted by PinBlock and encrypted by the controller; an
                    // empty PIN skips encryption and uses the fixed hex string.
                    if (!"".equals(pin) && pin != null) {
                        WorkingKey workingKey = new WorkingKey(2);
                        String zmk = "";
                        // A fixed default takes the place of mPOSData.pan when it is empty, so
                        // PinBlock always gets a non-empty second argument.
                        if (TextUtils.isEmpty(mPOSData.pan)) {
                            zmk = "0000000000000000000";
                        } else {
                            zmk = mPOSData.pan;
                        }

                        PinBlock pin2 = new PinBlock(pin, zmk);
                        // PinBlock gives a hex string, which is turned into bytes so
                        // controller.encrypt can work on raw data with the working key built
                        // above.
                        String pinBLKString = pin2.buildPinBlockHex(pin, zmk);
                        byte[] bsTpdu = controller.encrypt(workingKey, ByteUtils.hexString2ByteArray(pinBLKString));// 用于加密PIN
                        // Each encrypted byte becomes two uppercase hex digits; %02X treats
                        // negative bytes as unsigned, so 0x0A gives "0A" and -1 gives "FF".
                        for (int i = 0; i < bsTpdu.length; i++) {
                            pinBlock = pinBlock + String.format("%02X", bsTpdu[i]);
                        }
                    } else {
                        pinBlock = "ffffffffffffffff";
                    }
                    // Stored in the shared mPOSData before the task below is created and started.
                    mPOSData.pinBlockData = pinBlock;
                    //7.联网通讯
                    new CardTransactionTask(NewLandBelPinInputShowActivity.this, controller, new BaseSocketCtrl.CallBack() {

                        @Override
                        public void weChatBack(Map<String, String> msg, Object data) {
                        }

                        @Override
                        public void back(boolean isSuccess, Object data) {
                            // Dismissed before either branch, so the spinner closes on both
                            // success and failure.
                            progressDialog.dismiss();
                            if (isSuccess) {
                                final AlertDialog dialog = new AlertDialog.Builder(NewLandBelPinInputShowActivity.this).create();
                                dialog.show();
                                Window window = dialog.getWindow();
                                window.setContentView(R.layout.mydialog_ok);
                                TextView message = (TextView) window.findViewById(R.id.mydialog_message);
                                TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);
                                // The text from mPOSData.message is shown when it is not blank,
                                // otherwise a default success message.
                                if (StringUtils.isNotBlank(mPOSData.message)) {
                                    message.setText(mPOSData.message);
                                } else {
                                    message.setText("消费成功");
                                }
                                ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        SignatureActivity.instance.finish();
                                        SignatureAffirmActivity.instance.finish();
                                        ProcessingActivity.instance.finish();
                                        PluginMainActivity.instance.finish();
                                        GatheringActivity.instance.finish();
                                        finish();
                                    }
                                });
                            } else {
                                // On failure, data is cast to Integer and passed to ResultActivity
                                // under the extra "KEY".
                                startActivityCloseMine(new Intent(NewLandBelPinInputShowActivity.this, ResultActivity.class).putExtra("KEY", (Integer) data));
                            }


                        }
                    }).start();
                    } catch (Exception e) {
                        // An error during encryption or task setup only closes the dialog; no
                        // message is shown and the entered PIN stays in sBuffer.
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // This outer catch only covers building and posting the Runnable, since errors inside
            // run() are handled by the inner catch.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
