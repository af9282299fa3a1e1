/*
 * Receives the result of the SignInTask2 started by MainHandler. A failed sign-in shows an alert
 * whose button closes the activity. A successful one calls the activity's startActivity to route
 * to the next screen.
 */
package com.melberix.payclient.activity;

import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.DialogUtils;

import java.util.Map;

class SignInCallback implements BaseSocketCtrl.CallBack {
    final MainHandler handler;
    SignInCallback(MainHandler h){
        this.handler = h;
    }

    @Override
    public void back(boolean issuccess, Object result) {
        if (!issuccess) {
            DialogUtils.showAlertDialog(handler.activity, "签到失败",
                    "认证失败，请检查您的设备:\n" + "• 设备是否已经被其他商户绑定。\n• 设备是否是示例公司官方指定设备。\n "
                    , android.R.drawable.ic_dialog_alert, new SignInFailedClickListener(this));
        } else {
            handler.activity.startActivity();
        }
    }

    @Override
    public void weChatBack(Map<String, String> result, Object obj) {

    }
}
