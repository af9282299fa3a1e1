/*
 * Dispatches connection steps for the activity: message 0, posted on connect, fetches device info,
 * message 1 reconnects, and any other code is ignored.
 */
package com.melberix.payclient.activity;

import android.os.Handler;
import android.os.Message;

class LinkHandler extends Handler {
    final SFBelPluginMainActivity activity;

    LinkHandler(SFBelPluginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.getDeviceInfo();
                break;
            case 1:
                activity.linkPos();
                break;
        }
    }
}
