/*
 * Collects a card PIN of up to six digits on a keypad, shows the count as filled masking dots, and
 * then runs the card payment. On confirm, consu takes the typed digits, builds a PIN block from
 * them and the card number in the inherited mPOSData, and has the inherited controller encrypt it.
 * The hex result goes back into mPOSData, and a CardTransactionTask is started. Its callback moves
 * on to the signature screen on success or to the result screen on failure. The close button asks
 * for confirmation and then finishes this screen and the earlier payment screens.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import java.util.Map;

/**
 * POS-输入密码页面
 */
@SuppressLint("HandlerLeak")
public class PinInputShowActivity extends BaseActivity implements OnClickListener {

    /**
     * Tapping this opens the cancel-transaction confirmation dialog built in onClick.
     */
    @ViewInject(id = R.id.closetext)
    private LinearLayout closetext;
    @ViewInject(id = R.id.money)
    private TextView money;
    /**
     * m1 to m6 are the six masking dots, one per PIN position, filled from the left by
     * dealPwdImage.
     */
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

    /**
     * cancel clears every digit, correct removes the last one, and confirm submits the PIN.
     */
    @ViewInject(id = R.id.cancel)
    private LinearLayout cancel;
    @ViewInject(id = R.id.correct)
    private LinearLayout correct;
    @ViewInject(id = R.id.confirm)
    private LinearLayout confirm;

    /**
     * Digits typed so far; keyPress keeps it at six characters or fewer, and consu reads it when
     * submitting.
     */
    StringBuffer sBuffer = new StringBuffer();
    /**
     * Created once in onCreate, shown when consu starts, and dismissed in the transaction callback
     * or in consu's catch block.
     */
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaozhi_psw_gather);
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        setTitleText("输入密码");
        progressDialog = alertProgressDialog("正在消费。。。");
        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        closetext.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The amount comes from mPOSData, which is filled before this screen opens.
        String moneyStr = mPOSData.txnAmount;
        money.setText(moneyStr);
    }

    /**
     * Appends the tapped key's label unless the buffer already holds six characters or the key is
     * "."; the dots are refreshed either way. For example, with "12345" typed, tapping 6 fills the
     * last dot and a further 7 is dropped.
     */
    public void keyPress(View v) {
        TextView mView = (TextView) v;
        String keyValue = mView.getText().toString();
        if (sBuffer.length() < 6 && !".".equals(keyValue)) {
            sBuffer.append(keyValue);
        }
        dealPwdImage();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                // Leaves a length of zero, which dealPwdImage treats as all dots empty.
                sBuffer.delete(0, sBuffer.length());
                dealPwdImage();
                break;
            case R.id.correct:
                // Without this guard, deleting from an empty buffer would use a start index of -1
                // and throw StringIndexOutOfBoundsException.
                if (sBuffer.length() > 0) {
                    sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
                }
                dealPwdImage();
                break;
            case R.id.confirm:
                // An empty PIN is submitted as is, one to five digits only shows a toast and stays
                // on this screen, and exactly six digits are submitted.
                if (sBuffer.length() > 0) {
                    if (sBuffer.length() < 6) {
                        ((ApplicationEx) getApplicationContext()).showToast("密码错误");
                    } else {
                        consu();
                    }
                } else {
                    consu();
                }
                break;
            case R.id.closetext:
                // The dialog is shown first, and its window is then given the custom layout, so
                // the title and buttons are looked up from that window.
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.mydialog);
                TextView mydialog_title = (TextView) window.findViewById(R.id.mydialog_title);
                TextView mydialog_cancle = (TextView) window.findViewById(R.id.mydialog_cancle);
                TextView mydialog_ok = (TextView) window.findViewById(R.id.mydialog_ok);
                mydialog_title.setText("是否确认取消交易？");
                mydialog_cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Only closes the dialog; the PIN entry stays as it was.
                        dialog.dismiss();
                    }
                });
                mydialog_ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the earlier screens still open, then this one. Each is checked
                        // for null before finishing.
                        if (ProcessingActivity.instance != null) {
                            ProcessingActivity.instance.finish();
                        }
                        if (PluginMainActivity.instance != null) {
                            PluginMainActivity.instance.finish();
                        }
                        if (GatheringActivity.instance != null) {
                            GatheringActivity.instance.finish();
                        }
                        dialog.dismiss();
                        PinInputShowActivity.this.finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Lights the first n dots, where n is the buffer length, and clears the rest; a length of 3
     * gives m1 to m3 active and m4 to m6 empty. Any length outside 1 to 6, including 0, clears all
     * six.
     */
    public void dealPwdImage() {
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

    public void consu() {
        // Shown before the work is posted, so the user sees progress while encryption and the
        // transaction run.
        progressDialog.show();
        try {
            // Copied into a final local so the posted runnable uses the PIN as it was at confirm
            // time, even if sBuffer changes afterwards.
            final String pin = sBuffer.toString();
            // A Handler created here is bound to the calling thread's looper, so the runnable runs
            // on that thread after the click handler returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String pinstr = "";
                    // A non-empty PIN is encrypted, and an empty one is sent as the fixed string
                    // in the else branch.
                    if (!"".equals(pin) && pin != null) {
                        WorkingKey workingKey = new WorkingKey(2);
                        String accountStr = "";
                        // When mPOSData has no card number, a fixed digit string stands in as the
                        // account for the PIN block.
                        if (TextUtils.isEmpty(mPOSData.pan)) {
                            accountStr = "0000000000000000000";
                        } else {
                            accountStr = mPOSData.pan;
                        }

                        PinBlock pinBlock = new PinBlock(pin, accountStr);
                        // The PIN block is built as hex, turned into bytes, and encrypted by the
                        // controller with the working key. The loop then turns each result byte
                        // into two uppercase hex characters, so byte 0x0A becomes "0A".
                        byte[] encryptedPinBlock = controller.encrypt(workingKey, ByteUtils.hexString2ByteArray(pinBlock.buildPinBlockHex(pin, accountStr)));
                        for (int i = 0; i < encryptedPinBlock.length; i++) {
                            pinstr += String.format("%02X", encryptedPinBlock[i]);
                        }
                    } else {
                        pinstr = "ffffffffffffffff";
                    }
                    // Stored on mPOSData before the transaction task is created and started.
                    mPOSData.pinBlockData = pinstr;
                    // The callback always dismisses the progress dialog first, then closes this
                    // screen while opening the next one through startActivityCloseMine.
                    new CardTransactionTask(PinInputShowActivity.this, controller, new BaseSocketCtrl.CallBack() {
                        @Override
                        public void back(boolean isSuccess, Object obj) {

                            // Guarded because the dialog may already be gone by the time the
                            // callback arrives.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (isSuccess) {
                                //显示签名界面
                                startActivityCloseMine(new Intent(PinInputShowActivity.this, SignatureActivity.class));

                            } else {
                                // 失败时按返回的状态码跳转到结果页面
                                startActivityCloseMine(new Intent(PinInputShowActivity.this, ResultActivity.class).putExtra("KEY", (Integer) obj));
                            }
                        }

                        // Nothing is done here; only back drives what this screen does after the
                        // transaction.
                        @Override
                        public void weChatBack(Map<String, String> map, Object o) {

                        }
                    }).start();
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while creating and posting the runnable reach this block,
            // since the runnable itself runs later, outside this try.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

}
