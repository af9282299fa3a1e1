/*
 * Applies the HTTP reply to a SwiperTransactionTask request: the Base64 response is decoded and
 * parsed, and the result code is stored in owner.mPOSData.responseCode. owner.success becomes true
 * only for "00"; otherwise the error text is saved. Decoding or parsing exceptions set a user
 * message and leave success unchanged, and the closing countDown releases the task waiting in
 * exchangeWithServer.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
* Callback for SwiperTransactionTask.
*
*/
class SwiperTransactionCallback implements InvokeHTTP.InvokeCallback {
  final SwiperTransactionTask owner;
  private final CountDownLatch latch;

  SwiperTransactionCallback(SwiperTransactionTask owner, CountDownLatch latch) {
    this.owner = owner;
    this.latch = latch;
  }

  @Override
  public void execute(Object resut) {
    if (resut != null) {

      owner.response = (Map<String, Object>)resut;

      if(owner.response == null){
        owner.success = false;
      }else{
        try {
          byte[] repsonseData = Base64.decode((String) owner.response.get("BASE64STRING"), Base64.DEFAULT);
          Map<String, String> result = DeviceIsoMessenger.parseResponse(repsonseData, repsonseData.length);
          owner.mPOSData.responseCode = result.get("CPSCOD");
          if (!"00".equals(result.get("CPSCOD"))) {// 00为成功
            owner.mPOSData.message = result.get("F56");
            owner.success = false;
          } else {
            // On success the trace number comes from the reply's CSEQ_NO.
            owner.mPOSData.traceNo = result.get("CSEQ_NO");

            owner.success = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
          // 报文发送后出现异常，需人工查询冲正处理
          owner.mPOSData.message = "消费出错请查看交易记录";
        }
      }
    }
    latch.countDown();
  }
}
