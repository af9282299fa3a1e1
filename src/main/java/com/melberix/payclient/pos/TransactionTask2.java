/*
 * Runs a card purchase as a background task. buildTransactionRequest turns mPOSData (card type,
 * PIN block, tracks, IC data) into an 0200 message. uploadAndAwait sends it Base64-encoded through
 * InvokeHTTP and blocks on a latch until TransactionCallback writes the reply into mPOSData and
 * the succeeded flag. receiveTransactionReply parses a reply over a raw socket instead and sets
 * its own error codes. lookupBankName maps the bank id cut from ADD_DATA to a name from the
 * application's bank list.
 */
package com.melberix.payclient.pos;

import android.text.TextUtils;
import android.util.Base64;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.CdcIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.LogUtils;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TransactionTask2 extends BaseSocketCtrl {

    byte[] requestBytes = null;
    /**
     * Written on the HTTP callback thread; the latch's countDown/await pair makes the value
     * visible to uploadAndAwait.
     */
    boolean succeeded = false;//是否成功

    Map<String,Object> responseFields;

    public TransactionTask2(BaseActivity activity, CDCSwiperController cdcSwiperController, CallBack callBack) {
        super(activity, cdcSwiperController, callBack);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Any exception while building the request, such as a non-numeric stored CSEQ_NO, sets the
     * generic error message and returns false.
     */
    @Override
    protected Object doInBackground(Void... params) {
        try {
            // 1. 构建交易请求报文
            requestBytes = buildTransactionRequest();
            if (null == requestBytes) {
                return false;
            }
            // 2. 上送到服务器并等待结果
            return uploadAndAwait(requestBytes);
        } catch (Exception e) {
            e.printStackTrace();
            mPOSData.message = "交易出错，请查看交易记录";
            return false;
        }
    }

    /**
     * 上送交易报文，封装为HTTP字符串，通过InvokeHTTP回调接收应答
     */
    private boolean uploadAndAwait(byte[] requestBytes) {
        // Drops the same two leading bytes that the socket path reads separately as a length
        // block.
        String base64str = Base64.encodeToString(Arrays.copyOfRange(requestBytes, 2, requestBytes.length), Base64.DEFAULT);
        Map<String, String> params = new HashMap<String, String>();
        params.put("TRDE_CODE", OAPPMCA1.M999);
        params.put("BASE64STRING", base64str);
        CountDownLatch latch = new CountDownLatch(1);
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, params, new TransactionCallback(this, latch));
        try {
            // Waits with no timeout; if interrupted, it returns the current value of succeeded.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return succeeded;
    }

    private boolean receiveTransactionReply() {
        try {
            // 发送失败时仍继续接收应答
            if (!SocketUtils.send(requestBytes)) {
                mPOSData.message = "通信超时";
                // Code 1 can later be replaced by 3 for a refusal or 2 for an I/O error.
                errorCode = 1;
            }
            byte[] len = new byte[2];
            byte[] revBuff = new byte[1024 * 100];
            SocketUtils.receive(len);
            int result = SocketUtils.receiveSecond(revBuff);
            SocketUtils.close();

            if (mMyAsyncTask.isCancelled()) {
                mPOSData.message = "交易取消";
                return false;
            }
            if (result >= 0) {
                // Parsed with CdcIsoMessenger here, while TransactionCallback parses with
                // DeviceIsoMessenger.
                Map<String, String> dataMap = CdcIsoMessenger.parseResponse(revBuff,result);//收单解析
                mPOSData.responseCode = dataMap.get("CPSCOD");
                if (!"00".equals(dataMap.get("CPSCOD"))) {
                    mPOSData.message = dataMap.get("F56");
                    if ("".equals(mPOSData.message) || mPOSData.message == null) {
                        mPOSData.message = "交易失败";
                    }
                    errorCode = 3;
                    return false;
                }

                mPOSData.txnTime = dataMap.get("CTXN_TM");
                mPOSData.txnDate = dataMap.get("CTXN_DT");
                mPOSData.authCode = dataMap.get("AUT_CD");
                mPOSData.expiryDate = dataMap.get("EXP_DT");
                mPOSData.retrievalRef = dataMap.get("RET_RE_NO");
                mPOSData.pan = dataMap.get("PAN");
                mPOSData.settleDate = dataMap.get("STL_DAT");
                mPOSData.traceNo = dataMap.get("CSEQ_NO");
                // There is no null check here: a missing ADD_DATA throws NullPointerException. The
                // general catch handles it with the generic error message and a false return.
                String f49 = dataMap.get("ADD_DATA");
                String bankId = f49.substring(0, f49.length() / 2).trim();
                String extraData = f49.substring(f49.length() / 2).trim();
                mPOSData.extraData = extraData;
                mPOSData.bankName = lookupBankName(bankId);
            } else {
                mPOSData.message = "交易出错，请查看交易记录";
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mPOSData.message = "通信超时";
            errorCode = 2;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            mPOSData.message = "交易出错，请查看交易记录";
            return false;
        } finally {
            try {
                SocketUtils.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public byte[] buildTransactionRequest() throws InterruptedException {
        // The new trace number is the stored "CSEQ_NO" plus one with no zero padding, so "41"
        // becomes "42". This method reads the preference but does not write it back.
        mPOSData.setCseqNo(String.valueOf(Integer.valueOf(PreferenceStore.getString("CSEQ_NO"))+1));
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("PRO_COD", "000000");
        dataMap.put("TTXN_AMT", mPOSData.paddedAmount);
        dataMap.put("CSEQ_NO", mPOSData.getCseqNo());
        dataMap.put("CON_MOD", "00");
        dataMap.put("F47", mPOSData.serviceCode);
        dataMap.put("F27", mPOSData.field27);

        // A PIN block of sixteen lowercase 'f' characters takes the else branch, which sends no
        // PIN_DATA, PIN_CAP_CODE or SECUR_INF.
        if (!"ffffffffffffffff".equals(mPOSData.pinBlockData)) {

            // The input mode is "021" for a magnetic card with a PIN, "051" for another card with
            // a PIN, "022" for a magnetic card without a PIN and "052" otherwise. Only magnetic
            // cards send EXP_DT.
            if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {
                dataMap.put("PIN_CAP_CODE", "06");
                mPOSData.inputMode = "021";
                // Security info starts with 1 when no card number is known yet and with 2 when one
                // is.
                if (TextUtils.isEmpty(mPOSData.pan)) {
                    dataMap.put("SECUR_INF", "1600000000000000");
                } else {
                    dataMap.put("SECUR_INF", "2600000000000000");
                }
                dataMap.put("EXP_DT", mPOSData.expiryDate);
            } else {
                dataMap.put("PIN_CAP_CODE", "12");
                mPOSData.inputMode = "051";
                if (TextUtils.isEmpty(mPOSData.pan)) {
                    dataMap.put("SECUR_INF", "1600000000000000");
                } else {
                    dataMap.put("SECUR_INF", "2600000000000000");
                }
            }

            dataMap.put("PIN_DATA", mPOSData.pinBlockData);
        } else {
            if (CardTypes.MAGNETIC_CARD_LABEL.equals(mPOSData.cardType)) {
                mPOSData.inputMode = "022";
                dataMap.put("EXP_DT", mPOSData.expiryDate);
            } else {
                mPOSData.inputMode = "052";
            }
        }

        // The instalment count is sent only when it is non-empty.
        if (!TextUtils.isEmpty(mPOSData.sepNum)) {
            dataMap.put("SEP_NUM", mPOSData.sepNum);
        }
        LogUtils.log("apk---23", mPOSData.sepNum + "消费");
        dataMap.put("IN_MOD", mPOSData.inputMode);
        dataMap.put("CCY", "156");
        // For batch "000123" this gives "22000123000500".
        dataMap.put("RESE_PRI_60", "22"+mPOSData.getBatchNo()+"000500");

        if (mPOSData.track2Data != null && !"".equals(mPOSData.track2Data)) {
            // Each "=" separator becomes "D", so "123=456" is sent as "123D456"; empty or null
            // track data is left out.
            dataMap.put("TRACK_2", mPOSData.track2Data.replaceAll("=", "D"));
        }
        if (mPOSData.track3Data != null && !"".equals(mPOSData.track3Data)) {
            dataMap.put("TRACK_3", mPOSData.track3Data.replaceAll("=", "D"));
        }
        // Put even when icData is null, unlike the track fields.
        dataMap.put("IC_DAT",mPOSData.icData);
        return CdcIsoMessenger.send("0200","3|4|11|22|25|41|42|49|60|64",
                "14|23|26|27|30|35|36|52|53|55", dataMap);
    }

    /**
     * Returns the matching bank name, or an empty string when no entry matches or the application
     * has no bank list.
     */
    String lookupBankName(String bankId) {
        BankCodeItem bankCodeItem;
        String strBankName = "";
        BankCode bankCode = ((ApplicationEx) activity.getApplication()).getBankCode();
        if (bankCode != null) {
            List<BankCodeItem> bankList = bankCode.getBanks();
            for (int i = 0; i < bankList.size(); i++) {
                bankCodeItem = bankList.get(i);
                // The scan does not stop at a match, so with duplicate ids the last entry's name
                // wins.
                strBankName = bankId.equals(bankCodeItem.getId()) ? bankCodeItem.getName() : strBankName;
            }
        }
        return strBankName;
    }


}
