/*
 * Shows a six-slot PIN pad for a payment and sends the entered PIN into an online transaction.
 * Digit keys append to sBuffer, cancel clears it and correct removes one digit, and after each
 * change dealPwdImage lights one slot per digit. Confirm accepts either no digits or exactly six;
 * consu then obtains a PIN block from the shared PosDeviceManager, stores it in mPOSData, and
 * starts an OnlineTransaction. Its callback leads to TYSignatureActivity on success, or to
 * ResultActivity with the returned code otherwise. The close button asks for confirmation and then
 * finishes this screen together with three earlier screens of the flow.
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

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.pos.OnlineTransaction;
import com.melberix.payclient.pos.PosDeviceManager;
import com.melberix.payclient.socket.BaseSocketCtrl;

import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*密码输入通知界面*/
@SuppressLint("HandlerLeak")
public class TYPinInputShowActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.cancel)
	private LinearLayout cancel;
	@ViewInject(id = R.id.closetext)
	private LinearLayout closetext;
	@ViewInject(id = R.id.confirm)
	private LinearLayout confirm;
	@ViewInject(id = R.id.correct)
	private LinearLayout correct;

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

	@ViewInject(id = R.id.money)
	private TextView money;

	/**
	 * Digits entered so far, never longer than six; dealPwdImage reads its length, and consu turns
	 * it into the PIN string.
	 */
	StringBuffer sBuffer= new StringBuffer();

	ProgressDialog progressDialog;
	PosDeviceManager posManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.xiaozhi_psw_gather);
        FinalActivity.initInjectedView(this);
		// Adds this screen to the shared ActivityList.activityList.
		ActivityList.activityList.add(this);
		setTitleText("输入密码");
		// The dialog is created once here and shown by consu before the transaction runs.
		progressDialog= alertProgressDialog("正在消费。。。");
		posManager= PosDeviceManager.getInstance();

        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        closetext.setOnClickListener(this);
        confirm.setOnClickListener(this);

		// The amount to display is taken from the shared transaction data mPOSData.
		String moneyStr = mPOSData.txnAmount;
		money.setText(moneyStr);
    }

    public void keyPress(View argView) {
        String s = ((TextView) argView).getText().toString();
        // Example: with "12345" held, pressing 6 gives "123456"; a further press, or any "." key,
        // leaves the buffer unchanged.
        if (sBuffer.length() < 6 && !".".equals(s)) {
            sBuffer.append(s);
        }
        dealPwdImage();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm:
			// Lengths 1 to 5 only show an error toast; length 0 or 6 goes on to consu, where an
			// empty buffer uses the fixed default block.
			if (sBuffer.length() > 0 && sBuffer.length() < 6) {
				ApplicationEx app = (ApplicationEx) getApplicationContext();
				app.showToast("密码错误");
			} else {
				consu();
			}
			break;
		case R.id.cancel:
			sBuffer.delete(0, sBuffer.length());
			dealPwdImage();
			break;
		case R.id.correct:
			// The guard keeps delete from running on an empty buffer.
			if (sBuffer.length() > 0)
				sBuffer.delete(sBuffer.length() - 1, sBuffer.length());
			dealPwdImage();
			break;
		case R.id.closetext:
			// The custom layout is set on the window after show(), so the dialog's views exist
			// when looked up.
			final AlertDialog dialog = new AlertDialog.Builder(TYPinInputShowActivity.this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.mydialog);
			TextView mydialogtitle = (TextView) window.findViewById(R.id.mydialog_title);
			TextView mydialogcancle = (TextView) window.findViewById(R.id.mydialog_cancle);
			TextView mydialogok = (TextView) window.findViewById(R.id.mydialog_ok);
			mydialogtitle.setText("是否确认取消交易？");

			mydialogcancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}

			});

			mydialogok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					TYPinInputShowActivity.this.finish();
					// These calls depend on the static instance fields of those three activities
					// being set.
					TYBelProcessingActivity.instance.finish();
					TYBelPluginMainActivity.instance.finish();
					GatheringActivity.instance.finish();
				}
			});

			break;
		default:
			break;
		}

	}

	/**
	 * Lights the first n slots for n digits; any other length, including 0, falls to the last
	 * branch, which clears all six.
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
		} else if(sBuffer.length() == 5){
            m1.setImageResource(R.drawable.mactive);
            m2.setImageResource(R.drawable.mactive);
            m3.setImageResource(R.drawable.mactive);
            m4.setImageResource(R.drawable.mactive);
            m5.setImageResource(R.drawable.mactive);
            m6.setImageResource(R.drawable.m);
        }else if(sBuffer.length() == 6){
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
	 * On message 0 a new progress dialog is created and shown, replacing the one held in
	 * progressDialog.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    progressDialog = alertProgressDialog("正在消费。。。");
                    progressDialog.show();
                break;
            }
        }
    };

	public void consu() {
		// The dialog is shown before the work is queued so it is visible while the PIN block and
		// transaction are prepared.
		progressDialog.show();
		try {

			final String pin = sBuffer.toString();
			// This local Handler is bound to the current thread, so the runnable runs on that
			// thread after the current event finishes.
			Handler handler = new Handler();
			 handler.post(new Runnable() {
				public void run() {
					String workingKey;
					String encryptedKey;
					if (!"".equals(pin) && pin != null) {
						if (!TextUtils.isEmpty(mPOSData.pan)) {
							encryptedKey = mPOSData.pan;
						}
						// The entered PIN goes to the device manager, and its return value becomes
						// the PIN block sent with the transaction.
						workingKey = posManager.executeCommand(pin);
					} else {
						// no PIN entered: use the empty PIN block
						workingKey = "ffffffffffffffff";
					}
					mPOSData.pinBlockData = workingKey;
					// The callback dismisses the progress dialog in both outcomes before moving
					// on.
					new OnlineTransaction(TYPinInputShowActivity.this, new BaseSocketCtrl.CallBack() {
						@Override
						public void back(boolean status, Object obj) {
							progressDialog.dismiss();
							if (status) {
								startActivityCloseMine(new Intent(TYPinInputShowActivity.this, TYSignatureActivity.class));
							} else {
								// On failure obj is cast to Integer and passed to ResultActivity
								// under "KEY".
								startActivityCloseMine(new Intent(TYPinInputShowActivity.this, ResultActivity.class).putExtra("KEY", (Integer) obj));
							}
						}

						@Override
						public void weChatBack(Map<String, String> box, Object obj) {
						}
					}).start();
				}

			});
		} catch (Exception e) {
			// The catch only covers creating and posting the runnable; code run later inside it is
			// outside this try.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
