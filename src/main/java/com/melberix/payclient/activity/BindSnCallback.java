/*
 * Handles the reply to the terminal SN binding request sent by bindSn. A null reply only shows a
 * network toast. A success code posts message 1 so MainHandler starts sign-in, and stores any
 * returned device list in the current auth info. Any other code shows the reply text and closes
 * the activity.
 */
package com.melberix.payclient.activity;

import android.os.Message;

import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;

import java.util.ArrayList;
import java.util.Map;

class BindSnCallback implements InvokeHTTP.InvokeCallback {
    final SFBelPluginMainActivity activity;

    BindSnCallback(SFBelPluginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Object o) {
        if (null == o) {
            ((ApplicationEx) activity.getApplicationContext()).showToast("请检查当前网络");
        } else {
            activity.resultMap = (Map<String, Object>) o;// 返回报文
            Object code = activity.resultMap.get(HttpCode.RETURNCODE);
            if (HttpCode.MCA00000.equals(code)) {
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 1;
                activity.mHandler.sendMessage(msg);
                if (activity.resultMap.containsKey("DEVICES")) {
                    AuthInfo auth = AuthInfo.getCurrentAuthInfo();
                    ArrayList devicelist = (ArrayList) activity.resultMap.get("DEVICES");
                    auth.setDeviceList(devicelist);
                    for(int i=0;i<devicelist.size();i++){
                        Map d = (Map) devicelist.get(i);
                        // Each TRM_SN is stored as both key and value, which is the lookup
                        // checkDevice performs, so a later check for the same SN succeeds.
                        auth.snMap.put((String)d.get("TRM_SN"),(String)d.get("TRM_SN"));
                    }
                    AuthInfo.updateCurrentAuthInfo(auth);
                }

            } else {
                // A failure reply must carry RETURNCON, because its value is dereferenced here.
                String returnStr = activity.resultMap.get(HttpCode.RETURNCON).toString();
                ((ApplicationEx) activity.getApplicationContext()).showToast(returnStr);
                activity.finish();
            }
        }
    }
}
