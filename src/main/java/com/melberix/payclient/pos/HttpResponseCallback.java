/*
 * Completes the HTTP round trip started by CardTransactionTask.sendPackedRequest. execute stores
 * the reply map on the owning task, decodes its BASE64STRING entry and parses it with
 * DeviceIsoMessenger. It then copies the response code, a failure message or the approval details
 * into the owner's mPOSData and sets owner.success. Last, it counts down the latch the owner waits
 * on, which releases the owner's thread and publishes these writes to it.
 */
package com.melberix.payclient.pos;

import android.util.Base64;

import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

class HttpResponseCallback implements InvokeHTTP.InvokeCallback {
    /**
     * Shared with the owner, which awaits it; the countDown must come after all owner fields are
     * written.
     */
    private final CountDownLatch latch;
    final CardTransactionTask owner;
    
    HttpResponseCallback(CardTransactionTask owner,
            CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }
    
    @Override
    public void execute(Object data) {
        if (data!= null) {
            // Unchecked cast to a String-keyed map. A reply without BASE64STRING leaves success
            // false and sets no message.
            owner.responseFields = (Map<String, Object>) data;
            if (owner.responseFields.get("BASE64STRING") == null) {
                owner.success = false;
            } else {
                byte[] dev_bs = Base64.decode( (String)owner.responseFields.get("BASE64STRING"), Base64.DEFAULT);
                try {
                    Map<String, String> devResp = DeviceIsoMessenger.parseResponse(dev_bs, dev_bs.length);
                    
                    owner.mPOSData.responseCode = devResp.get("CPSCOD");

                    // Any code other than "00", including an absent one, counts as failure. F56
                    // becomes the message, with a fixed fallback when it is null or empty, and
                    // errorCode is set to 3.
                    if (!"00".equals(devResp.get("CPSCOD"))) {
                        owner.mPOSData.message = devResp.get("F56");
                        if("".equals(owner.mPOSData.message) || owner.mPOSData.message == null){
                            owner.mPOSData.message = "\u4ea4\u6613\u5931\u8d25";
                        }
                        owner.errorCode = 3;
                        owner.success = false;
                    } else {
                        // On approval, the reply's time, date, auth code, expiry, reference, pan,
                        // settlement date and sequence number overwrite the values in mPOSData.
                        owner.mPOSData.txnTime = devResp.get("CTXN_TM");
                        owner.mPOSData.txnDate = devResp.get("CTXN_DT");
                        owner.mPOSData.authCode = devResp.get("AUT_CD");
                        owner.mPOSData.expiryDate = devResp.get("EXP_DT");
                        owner.mPOSData.retrievalRef = devResp.get("RET_RE_NO");
                        owner.mPOSData.pan = devResp.get("PAN");
                        owner.mPOSData.settleDate = devResp.get("STL_DAT");
                        owner.mPOSData.traceNo = devResp.get("CSEQ_NO");
                        
                        // 前半段为银行编号，后半段为卡信息
                        String extData = devResp.get("ADD_DATA");
                        // ADD_DATA is split in half: a 10-char value gives a 5-char bank id and
                        // 5-char card info; with 11 chars the second half gets the extra one. A
                        // missing ADD_DATA leaves the bank name and card info unset.
                        if (extData != null) {
                            int idx = extData.length() / 2;
                            String bankId = extData.substring(0, idx).trim();
                            String bankCardInfo=extData.substring(idx).trim();
                            owner.mPOSData.extraData = bankCardInfo;
                            owner.mPOSData.bankName = owner.getBankName(bankId);
                        }
                        owner.success = true;
                    }
                } catch (Exception e) {
                    // A parse failure never reaches a success assignment, so success stays false,
                    // and a generic message is set.
                    e.printStackTrace();
                    owner.mPOSData.message = "\u4ea4\u6613\u51fa\u9519\uff0c\u8bf7\u67e5\u770b\u4ea4\u6613\u8bb0\u5f55";
                }
            }
        }
        // Reached whether or not data was null, so a null reply still releases the waiting task,
        // with success false.
        latch.countDown();
    }
}
