/*
 * Fetches device info on a worker thread through the activity's static controller. Only a thrown
 * exception is handled here: it logs the error, posts message 2 so MainHandler shows the
 * connection-failure alert, and finishes the activity.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.os.Message;

import com.melberix.payclient.utils.LogUtils;

class DeviceInfoTask implements Runnable {
    final SFBelPluginMainActivity activity;

    DeviceInfoTask(SFBelPluginMainActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        try {
            SFBelPluginMainActivity.controller.getDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("apk--获取设备信息失败-", "获取设备信息失败！");
            Message msg = new Message();
            msg.what = 2;
            activity.mHandler.sendMessage(msg);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
