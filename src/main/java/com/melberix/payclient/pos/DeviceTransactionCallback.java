/*
 * Turns the HTTP reply to a DeviceTransactionTask request into the task's result. It decodes the
 * Base64 response, stores the result code and then either the error text or the trace number in
 * owner.mPOSData, and sets owner.success. It ends by counting down the latch that
 * exchangeWithServer waits on, so the task reads success only after these writes.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
* Callback for DeviceTransactionTask.
*
*/
class DeviceTransactionCallback implements InvokeHTTP.InvokeCallback {
  final DeviceTransactionTask owner;
  private final CountDownLatch latch;

  DeviceTransactionCallback(DeviceTransactionTask owner, CountDownLatch latch) {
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
          // Putting the literal first means a missing CPSCOD counts as a failure instead of
          // throwing.
          if (!"00".equals(result.get("CPSCOD"))) {// 00为成功
            owner.mPOSData.message = result.get("F56");
            owner.success = false;
          } else {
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
