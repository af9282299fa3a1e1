/*
 * Handles the activity's sign-in stage. Message 1 binds the reader's KSN if it is unbound and
 * starts SignInTask2, or closes the screen when no device info is stored. Message 2 shows the
 * connection-failure alert.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.os.Message;

import com.melberix.payclient.pos.SignInTask2;

class MainHandler extends BaseActivity.BaseHandler {
    final SFBelPluginMainActivity activity;

    MainHandler(SFBelPluginMainActivity activity, Activity c) {
        super(c);
        this.activity = activity;
    }

    @Override
    public void baseHandleMessage(Message msg) {
        super.baseHandleMessage(msg);
        // Message 1 is posted by both onReturnDeviceInfo and BindSnCallback, so the KSN check
        // repeats here before sign-in starts.
        if (msg.what == 1) {
            if (activity.mDeviceInfo != null) {
                final String ksn = activity.mDeviceInfo.get("KSN");
                if (!activity.checkDevice(ksn)) {
                    activity.bindSn(ksn);
                }
                activity.title.setText("正在签到");
                new SignInTask2(activity, SFBelPluginMainActivity.controller, ksn, new SignInCallback(this)).start();
            } else {
                activity.title.setText("请插入设备");
                activity.finish();
            }
        } else if (msg.what == 2) {
            activity.alertToast(activity, "请检查您的设备:\n" + "• 设备是否有充足的电量。\n"
                            + "• 设备是否插入正确。\n" + "• 手机设备的音量的开关是否打开。", "设备连接失败，请重试!",
                    "确定");
        }
    }
}
