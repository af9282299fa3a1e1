/*
 * Receives the HTTP reply to a purchase and decodes its Base64 message. It always copies the
 * response code into the shared mPOSData; on "00" it copies the transaction details too, and on
 * any other code it copies the refusal message. It sets succeeded and errorCode on the owning
 * TransactionTask2, then releases the latch that TransactionTask2.uploadAndAwait waits on.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 交易请求Invoke回调，将POS交易应答报文填入mPOSData
 */
class TransactionCallback implements InvokeHTTP.InvokeCallback {

    final TransactionTask2 myCtrl;
    private final CountDownLatch latch;

    TransactionCallback(TransactionTask2 ctrl, CountDownLatch latch) {
        myCtrl = ctrl;
        this.latch = latch;
    }

    @Override
    public void execute(Object result) {
        if (result != null) {
            myCtrl.responseFields = (Map<String, Object>) result;
            if (myCtrl.responseFields.get("BASE64STRING") == null) {
                myCtrl.succeeded = false;
            } else {
                String response_base64Str = (String) myCtrl.responseFields.get("BASE64STRING");
                byte[] receivedData = Base64.decode(response_base64Str, Base64.DEFAULT);
                try {
                    Map<String, String> dataMap = DeviceIsoMessenger.parseResponse(receivedData, receivedData.length);
                    // Stored before the success check, so a refused transaction still keeps its
                    // code.
                    myCtrl.mPOSData.responseCode = dataMap.get("CPSCOD");
                    if (!"00".equals(dataMap.get("CPSCOD"))) {
                        myCtrl.mPOSData.message = dataMap.get("F56");
                        if ("".equals(myCtrl.mPOSData.message) || myCtrl.mPOSData.message == null) {
                            myCtrl.mPOSData.message = "交易失败";
                        }
                        // Code 3 marks a refusal by the host; the socket path uses 1 for a failed
                        // send and 2 for an I/O error.
                        myCtrl.errorCode = 3;
                        myCtrl.succeeded = false;
                    } else {
                        myCtrl.mPOSData.txnTime = dataMap.get("CTXN_TM");
                        myCtrl.mPOSData.txnDate = dataMap.get("CTXN_DT");
                        myCtrl.mPOSData.authCode = dataMap.get("AUT_CD");
                        myCtrl.mPOSData.expiryDate = dataMap.get("EXP_DT");
                        myCtrl.mPOSData.retrievalRef = dataMap.get("RET_RE_NO");
                        myCtrl.mPOSData.pan = dataMap.get("PAN");
                        myCtrl.mPOSData.settleDate = dataMap.get("STL_DAT");
                        myCtrl.mPOSData.traceNo = dataMap.get("CSEQ_NO");

                        // ADD_DATA is split in half: the first half is the bank id and the second
                        // the extra data. Length 22 splits 11 and 11; length 7 splits 3 and 4. A
                        // missing ADD_DATA leaves the bank name and extra data unset.
                        String f49 = dataMap.get("ADD_DATA");
                        if (f49 != null) {
                            String bankId = f49.substring(0, f49.length() / 2).trim();
                            String extraData = f49.substring(f49.length() / 2).trim();
                            myCtrl.mPOSData.extraData = extraData;
                            // lookupBankName returns an empty string when no bank id matches.
                            myCtrl.mPOSData.bankName = myCtrl.lookupBankName(bankId);
                        }
                        myCtrl.succeeded = true;
                    }
                } catch (Exception e) {
                    // A parse failure sets only the message; succeeded is not touched and keeps
                    // its earlier value.
                    e.printStackTrace();
                    myCtrl.mPOSData.message = "交易出错，请查看交易记录";
                }
            }
        }
        // Counted down on every path, including a null result, so uploadAndAwait is always
        // released.
        latch.countDown();
    }
}
