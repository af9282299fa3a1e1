/*
 * Runs terminal sign-in as a background task. doInBackground builds an 0800 request, sends it
 * Base64-encoded through InvokeHTTP, and blocks until SignInCallback2 parses the reply. The
 * callback calls back into applySignInFields, which updates the shared mPOSData, and
 * importWorkingKeys, which loads keys into the card reader controller. On success, onPostExecute
 * stores the device serial number and today's date, so needsSignIn reports false for the rest of
 * that day on that device. receiveSignInReply does the same parsing over a raw socket instead of
 * HTTP.
 */
package com.melberix.payclient.pos;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.CdcIsoMessenger;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.socket.SocketUtils;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SignInTask2 extends BaseSocketCtrl {

    /**
     * Preference keys under which the serial number and date of the last successful sign-in are
     * kept; needsSignIn compares against both.
     */
    private static final String signInTimeKey = "SIGNIIN_TIME";
    private static final String signInSnKey = "SIGNIIN_SN";

    private byte[] requestBytes = null;

    /**
     * Written by SignInCallback2 on the HTTP callback thread and read by uploadAndAwait after
     * latch.await returns. The countDown/await pair makes that write visible to the reading
     * thread.
     */
    boolean signInSucceeded = false;
    private String signInDate;
    private String serialNumber;
    Map<String, Object> responseFields;

    @SuppressLint("SimpleDateFormat")
    public SignInTask2(BaseActivity activity,
                       CDCSwiperController cdcSwiperController, String sn, CallBack callBack) {
        super(activity, cdcSwiperController, callBack);
        serialNumber = sn;
        // The date is taken when the task is created, so a sign-in started just before midnight is
        // recorded under the day it began.
        signInDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean needsSignIn(String devicePSN) {
        // Sign-in is needed if a non-null serial differs from the stored one, or if the stored
        // date is not today. A null serial with today's date stored gives false. The same serial
        // with an older stored date gives true.
        return (devicePSN != null && !devicePSN.equals(PreferenceStore.getString(signInSnKey)))
                || !new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                .equals(PreferenceStore.getString(signInTimeKey));
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            // 1. 构建签到请求报文
            requestBytes = buildSignInRequest();
            // A null request ends the task as a failure without any network call.
            if (null == requestBytes) {
                return false;
            }
            // 2. 上送到服务器并等待结果
            return uploadAndAwait(requestBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上送签到报文，封装为HTTP字符串，通过InvokeHTTP回调接收应答
     */
    private boolean uploadAndAwait(byte[] requestBytes) {
        // Skips the first two bytes of the built message, matching the socket path, which reads a
        // 2-byte block into len before the body.
        String base64str = Base64.encodeToString(Arrays.copyOfRange(requestBytes, 2, requestBytes.length), Base64.DEFAULT);
        Map<String, String> params = new HashMap<String, String>();
        params.put("TRDE_CODE", OAPPMCA1.M999);
        params.put("BASE64STRING", base64str);
        CountDownLatch latch = new CountDownLatch(1);
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, params, new SignInCallback2(this, latch));
        try {
            // Waits with no timeout, for as long as InvokeHTTP takes to call back. If interrupted,
            // it falls through and returns whatever signInSucceeded holds at that moment.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return signInSucceeded;
    }

    /**
     * Socket path: needs requestBytes set by doInBackground first. It sends the request, reads 2
     * bytes and then up to 100 KiB of body, and applies the same "00" check, field copy and key
     * import as the callback.
     */
    private boolean receiveSignInReply() {
        byte[] len = new byte[2];
        try {
            SocketUtils.send(requestBytes);
            byte[] revBuff = new byte[1024 * 100];
            SocketUtils.receive(len);
            int result = SocketUtils.receiveSecond(revBuff);
            // Closed right after reading so the cancel check and parse run without the connection
            // open. The finally block closes again on every path, exceptions included.
            SocketUtils.close();

            if (mMyAsyncTask.isCancelled()) {
                return false;
            }
            if (result >= 0) {
                Map<String, String> dataMap = DeviceIsoMessenger.parseResponse(revBuff, result);//POS返回报文解析
                if (!"00".equals(dataMap.get("CPSCOD"))) {
                    mPOSData.message = dataMap.get("F56");
                    return false;
                }

                applySignInFields(dataMap);
                return importWorkingKeys(dataMap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                SocketUtils.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // doInBackground always returns a Boolean, so the cast holds. A failed sign-in stores
        // nothing, leaving needsSignIn true on the next check.
        if ((Boolean) result) {
            PreferenceStore.putString(signInSnKey, serialNumber);
            PreferenceStore.putString(signInTimeKey, signInDate);
        }
    }

    public byte[] buildSignInRequest() throws InterruptedException {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("CSEQ_NO", mPOSData.getCseqNo());
        // For batch "000123" this puts "00000123004".
        dataMap.put("RESE_PRI_60", "00" + mPOSData.getBatchNo() + "004");
        // Integer.valueOf throws on a null or non-numeric batch; doInBackground catches that and
        // the task returns false. Here the next batch is padded to six digits, so "000123" becomes
        // "000124".
        String batchNo = String.valueOf(Integer.valueOf(mPOSData.getBatchNo()) + 1);
        int len = batchNo.length();
        if (len < 6) {
            for (int i = 0; i < 6 - len; i++) {
                batchNo = '0' + batchNo;
            }
        }

        dataMap.put("RESE_PRI_63", "CUP");
        // Message type 0800 with field numbers 11, 42, 46, 60, 62 and 63, and an empty second
        // list.
        return CdcIsoMessenger.send("0800", "11|42|46|60|62|63", "", dataMap);
    }

    /**
     * Copies the terminal number, merchant code and trace number from the reply. If the reply's
     * batch (field 60, characters 2 to 8) equals the current batch, the trace number is
     * incremented; otherwise it is cleared. A field 60 shorter than 8 characters, or a missing
     * CSEQ_NO when the batch matches, throws here. SignInCallback2 catches that throw, and the
     * flag stays unset.
     */
    @SuppressLint("SimpleDateFormat")
    void applySignInFields(Map<String, String> dataMap) {
        mPOSData.setTermNo(dataMap.get("TRM_NO"));
        mPOSData.setMercCode(dataMap.get("MERC_CD"));
        mPOSData.setCseqNo(dataMap.get("CSEQ_NO"));
        String reservedPrivate60 = dataMap.get("RESE_PRI_60");
        if (reservedPrivate60 != null) {
            if (reservedPrivate60.substring(2, 8).equals(mPOSData.getBatchNo())) {
                mPOSData.setCseqNo(String.valueOf(Integer.valueOf(mPOSData.getCseqNo()) + 1));
            } else {
                mPOSData.setCseqNo(null);
            }
            mPOSData.setBatchNo(reservedPrivate60.substring(2, 8));
            // A value longer than 13 characters has indexes 12 and 13. The 11-character form
            // "00000123004" falls to the else branch, and both versions become "0".
            if (reservedPrivate60.length() > 13) {
                mPOSData.setPendingParamVersion(reservedPrivate60.substring(12, 13));
                mPOSData.setPendingPukVersion(reservedPrivate60.substring(13, 14));
            } else {
                mPOSData.setPendingParamVersion("0");
                mPOSData.setPendingPukVersion("0");
            }
        }
        String txnDate = dataMap.get("CTXN_DT");
        if (txnDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String date = sdf.format(new Date());
            String fullDate = date + txnDate;
            String txnTime = dataMap.get("CTXN_TM");
            if (txnTime != null) {
                String fullDateTime = fullDate + txnTime;
            }
        }
    }

    /**
     * 导入工作密钥
     * @return 是否导入成功
     */
    final boolean importWorkingKeys(Map<String, String> dataMap) {
        boolean result = false;
        String reservedPrivate62 = dataMap.get("RESE_PRI_62");
        if (reservedPrivate62 != null) {
            // Field 62 is cut at 0–38 for the PIN key, 38–76 for the MAC key and 76–114 for the
            // track key. A shorter value throws before the try block, so the caller's handler
            // deals with it.
            String pinKey = reservedPrivate62.substring(0, 38);
            String macKey = reservedPrivate62.substring(38, 38 * 2);
            String trackKey = reservedPrivate62.substring(38 * 2, 38 * 3);
            try {
                // Passed in the order track, PIN, MAC. Any exception is logged and the method
                // returns false.
                result = sfController.importWorkingKey(trackKey, pinKey, macKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
