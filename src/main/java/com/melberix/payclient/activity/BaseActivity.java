/*
 * Base screen for the payment and device pages, which keeps references to the shared POS data and
 * card reader controllers and handles progress and alert dialogs. Screens close one another
 * through a broadcast whose action is the package name: closeActivity sends it, and every open
 * subclass picks it up through a receiver registered in onResume. finishConfig lets a screen stay
 * open for the "other" kind of close. onDestroy tears down dialogs, the receiver and any running
 * socket task.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.pos.PosData;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * 页面基类
 */
public class BaseActivity extends Activity {
    public boolean isRunning = false;
    public static final String KEY = "KEY";
    public static final String KEY1 = "KEY1";
    protected Context context = null;
    protected Bundle paras = null;
    protected Intent intent = null;
    protected ProgressDialog mProgress;
    public BaseSocketCtrl.MyAsyncTask mMyAsyncTask;
    public PosData mPOSData;
    protected DeviceController controller;
    protected DeviceController bleController;

    /**
     * When true, the screen survives an "other" close broadcast and is finished only by "all".
     */
    protected boolean finishConfig; // 结束Activity条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        // The POS data object comes from the application. The two controllers are read from static
        // fields of the plugin activities, so they stay null until those activities have set them.
        mPOSData = ((ApplicationEx) getApplicationContext()).posController;
        controller = PluginMainActivity.controller;
        bleController = NewLandBelPluginMainActivity.bleController;
        context = this;
        intent = getIntent();
        paras = intent.getExtras();
    }

    public AlertDialog tDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The static controllers are read again on every resume, so a screen coming back to the
        // front sees controllers that were replaced while it was paused.
        mPOSData = ((ApplicationEx) getApplicationContext()).posController;
        controller = PluginMainActivity.controller;
        bleController = NewLandBelPluginMainActivity.bleController;
        isRunning = true;

        IntentFilter intentFilter = new IntentFilter();
        // broadcastRegistered keeps later resumes from registering the same receiver a second
        // time.
        if (!broadcastRegistered && broadcastReceiver != null) {
            intentFilter.addAction(getPackageName());
            registerReceiver(broadcastReceiver, intentFilter);
            broadcastRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (tDialog != null) {
            tDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        closeProgress();
        // Unregisters only if the receiver was registered, because unregistering a receiver that
        // was never registered throws.
        if (broadcastReceiver != null && broadcastRegistered)
            this.unregisterReceiver(broadcastReceiver);

        if (mMyAsyncTask != null) {
            // Passing true lets the task's thread be interrupted if it is still running.
            mMyAsyncTask.cancel(true);
        }
    }


    public void closeProgress() {
        // Exceptions from dismiss are caught and logged, so teardown goes on even if the dialog's
        // window is already gone.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProgressDialog alertProgressDialog(String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }

    public static class BaseHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public BaseHandler(Activity activity) {
            this.mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                baseHandleMessage(msg);
            }
        }

        public void baseHandleMessage(Message msg) {

        }
    }

    public void showProgress(int title, int message) {
        closeProgress();
        // An id of 0 or less becomes null, so showProgress(0, R.string.x) shows a message with no
        // title.
        showProgress(title > 0 ? getString(title) : null, message > 0 ? getString(message) : null);
    }

    public void showProgress(CharSequence title, CharSequence message) {
        // Closes any earlier dialog first, so mProgress only ever refers to the dialog currently
        // shown.
        closeProgress();
        mProgress = DialogUtils.showProgressDialog(this, title, message, false, false);
    }


    protected void setTitleText(int textId) {

        TextView titleText = (TextView) this.findViewById(R.id.title_content);
        titleText.setText(textId);
    }

    protected void setTitleText(String string) {
        TextView titleText = (TextView) this.findViewById(R.id.title_content);
        titleText.setText(string);
    }

    public void back(View view) {
        finish();
    }

    public void right(View view) {
    }

    public void startActivityCloseMine(Intent intent) {
        startActivity(intent);
        finish();
    }

    protected void closeActivity(Boolean is) {
        // Boolean parameter: true sends "all", which closes every open subclass, and false sends
        // "other", which spares screens with finishConfig set. A null argument throws on unboxing.
        String type = "other";
        if (is) {
            type = "all";
        }
        Intent intent = new Intent();
        intent.setAction(getPackageName());
        intent.putExtra(KEY, type);
        sendBroadcast(intent);
    }

    private boolean broadcastRegistered = false;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(KEY);
            if ("all".equals(type)) {
                ((Activity) context).finish();
            } else {
                if (!finishConfig) {
                    ((Activity) context).finish();
                }
            }
        }
    };
    /**
     * A single dialog instance, reused by alertToast and released in onDestroy.
     */
    AlertDialog alertDialog;

    public void alertToast(Context context, String title, String message,
                           String buttonTxt) {

        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(context).create();
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        // The custom layout is set only after show(), once the dialog's window has been created,
        // so this order is needed.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.mydialog_ok);
        TextView titleTxt = (TextView) window.findViewById(R.id.mydialog_title);
        TextView messageTxt = (TextView) window
                .findViewById(R.id.mydialog_message);
        TextView SubmitTxt = (TextView) window.findViewById(R.id.mydialog_ok);
        titleTxt.setText(title);
        SubmitTxt.setText(buttonTxt);
        messageTxt.setText(message);
        SubmitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

    }

}
