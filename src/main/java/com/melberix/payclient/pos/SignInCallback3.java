/*
 * Handles the HTTP reply to SignInTask3's 0800 request by decoding the Base64 response. When
 * CPSCOD is "00", it has the owner apply the returned terminal, merchant and batch data and then
 * load the working keys, and that result becomes owner.success. A missing BASE64STRING or a parse
 * exception leaves success false, and the closing countDown releases the waiting task.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
* Callback for SignInTask3.
*
*/
class SignInCallback3 implements InvokeHTTP.InvokeCallback {
  final SignInTask3 owner;
  private final CountDownLatch latch;

  SignInCallback3(SignInTask3 owner, CountDownLatch latch) {
    this.owner = owner;
    this.latch = latch;
  }

  @Override
  public void execute(Object resut) {
    if (resut != null) {

      owner.response = (Map<String, Object>)resut;

      if(owner.response.get("BASE64STRING") == null){
        owner.success = false;
      }else{
        byte[] repsonseData = Base64.decode((String)owner.response.get("BASE64STRING"), Base64.DEFAULT);
        try {
          Map<String, String> result = DeviceIsoMessenger.parseResponse(repsonseData, repsonseData.length);
          if (!"00".equals(result.get("CPSCOD"))) {// 00为成功
            owner.mPOSData.message = result.get("F56");
            owner.success = false;
          } else {
            // 接收并分析银联消息

            owner.applyResponse(result);
            owner.success = owner.loadWorkingKeys(result);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    latch.countDown();
  }
}
