/*
 * Receives the HTTP reply to a sign-in and decodes the Base64 message it carries. It marks success
 * on the owning SignInTask2 only when the response code is "00" and working keys import, then
 * releases the latch that SignInTask2.uploadAndAwait blocks on.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 签到请求Invoke回调
 */
class SignInCallback2 implements InvokeHTTP.InvokeCallback {

    final SignInTask2 myCtrl;
    private final CountDownLatch latch;

    SignInCallback2(SignInTask2 ctrl, CountDownLatch latch) {
        myCtrl = ctrl;
        this.latch = latch;
    }

    @Override
    public void execute(Object result) {
        if (result != null){
            myCtrl.responseFields = (Map<String, Object>)  result;
            if (myCtrl.responseFields.get("BASE64STRING") == null) {
                myCtrl.signInSucceeded = false;
            } else {
                String response_base64Str = (String) myCtrl.responseFields.get("BASE64STRING");
                byte[] receivedData = Base64.decode(response_base64Str, Base64.DEFAULT);
                try {
                    Map<String, String> dataMap = DeviceIsoMessenger.parseResponse(receivedData, receivedData.length);
                    // Any code other than "00" counts as a refusal, and F56 becomes the message
                    // shown.
                    if (!"00".equals(dataMap.get("CPSCOD"))) {
                        myCtrl.mPOSData.message = dataMap.get("F56");
                        myCtrl.signInSucceeded = false;
                    } else {
                        myCtrl.applySignInFields(dataMap);//填充POSData
                        boolean b = myCtrl.importWorkingKeys(dataMap);//导入工作密钥
                        myCtrl.signInSucceeded = b;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Counted down on every path, including a null result and a parse exception, so the
        // waiting task never stays blocked. On those paths signInSucceeded is left unchanged,
        // which is false unless something set it earlier.
        latch.countDown();
    }
}
