/*
 * Performs terminal sign-in as a background task and decides when sign-in is due. doInBackground
 * builds a 0800 message from mPOSData, posts it over HTTP and waits on a latch while
 * SignInCallback3 parses the reply. The callback calls applyResponse to update terminal, merchant,
 * sequence and batch data, then loadWorkingKeys to push the PIN, MAC and data keys to the device
 * controller. On success onPostExecute saves the terminal serial and date to PreferenceStore, and
 * needsSignIn compares those saved values to require a new sign-in when the serial or the day
 * changes.
 */
package com.melberix.payclient.pos;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.common.DeviceIsoMessenger;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.newland.controller.DeviceController;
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

/**签到异步交易
 *
 */
public class SignInTask3 extends BaseSocketCtrl {

    /**
     * PreferenceStore keys for the serial and date of the last successful sign-in.
     */
    private static final String SN_KEY = "SIGNIIN_SN";
    private static final String TIME_KEY = "SIGNIIN_TIME";

    @SuppressLint("SimpleDateFormat")
    public SignInTask3(BaseActivity dataCollector, DeviceController controller, String terminalSn, CallBack callBack) {
        super(dataCollector, controller, callBack);
        this.terminalSn = terminalSn;
        // The date is fixed at construction, so a task started just before midnight saves the
        // earlier day.
        this.signInDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean needsSignIn(String terminalSn) {
        // True when a non-null serial differs from the saved one, or when today's yyyy-MM-dd date
        // differs from the saved date; a null serial is checked only by date.
        return (terminalSn != null && !terminalSn.equals(PreferenceStore.getString(SN_KEY)))
                || !new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(PreferenceStore.getString(TIME_KEY));
    }

    Map<String, Object> response;
    private String terminalSn;
    private String signInDate;

    @Override
    protected Object doInBackground(Void... params) {
		try {
            requestData = buildSignInMessage();
            if (requestData == null) {
                return false;
            }

            return exchangeWithServer(requestData);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a non-numeric batch number, yields false, so onPostExecute
            // saves nothing.
            return false;
        }
    }

    private boolean exchangeWithServer(byte[] requestData2) {

        // The first two bytes are not uploaded, as in the transaction tasks.
        byte[] realRequestData = Arrays.copyOfRange(requestData2, 2, requestData2.length);
        String jsonString = Base64.encodeToString(realRequestData, Base64.DEFAULT);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("TRDE_CODE", OAPPMCA1.M999);
        parameters.put("BASE64STRING", jsonString);
        final CountDownLatch latch = new CountDownLatch(1);
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M999, parameters,
                new SignInCallback3(this, latch));

        try {
            // Blocks until SignInCallback3 counts down; there is no timeout.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 与银联交互
     *
     * @return
     */
    private boolean sendAndReceive() {
        try {
            SocketUtils.send(requestData);

            byte[] lenBuffer = new byte[2];
            byte[] responseData = new byte[1024 * 100];

            SocketUtils.receive(lenBuffer);

            // Read the rest of bytes.
            int len = SocketUtils.receiveSecond(responseData);
            SocketUtils.close();
            if (mMyAsyncTask.isCancelled()) {
                return false;
            }
            // 分析接收数据是否正确
            if (len < 0) {
                return false;
            }

            // 接收并分析银联消息
            Map<String, String> msg = DeviceIsoMessenger.parseResponse(responseData, len);
            if (!"00".equals(msg.get("CPSCOD"))) {// 00为成功
                mPOSData.message = msg.get("F56");
                return false;
            } else {
                applyResponse(msg);
                // On the socket path too, sign-in succeeds only if all three working keys load.
                return loadWorkingKeys(msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                SocketUtils.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onPostExecute(Object success) {
        super.onPostExecute(success);
        // Every return in doInBackground is a Boolean, so the cast holds; only true persists the
        // serial and date that needsSignIn checks.
        if ((Boolean)success) {
            PreferenceStore.putString(SN_KEY, terminalSn);
            PreferenceStore.putString(TIME_KEY, signInDate);
        }
    }

    private byte[] requestData = null;

    /**
     * <p/>
     * 构造交易拆包打包字段
     * <p/>
     *
     * @return
     */
    public byte[] buildSignInMessage() throws InterruptedException {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("CSEQ_NO", mPOSData.getCseqNo());
        // Field 60 is "00", then the batch number, then "004", so batch 000123 gives 00000123004.
        map.put("RESE_PRI_60", "00" + mPOSData.getBatchNo() + "004");
        int seq = Integer.valueOf(mPOSData.getBatchNo());
        // Next batch number, padded with leading zeros to six digits: 000123 becomes 124 and then
        // 000124.
        String seqStr = String.valueOf(seq + 1);
        int size = seqStr.length();
        if (size < 6) {
            int num = 6 - size;
            for (int i = 0; i < num; i++) {
                seqStr = "0" + seqStr;
            }
        }
        String csn = "CUP";
        map.put("RESE_PRI_63", csn);

        return DeviceIsoMessenger.send("0800", "11|42|46|60|62|63", "", map);
    }
    boolean success = false;

    /**
     * RESE_PRI_62 must hold at least 114 characters, three 38-character hex blocks for the PIN,
     * MAC and data keys; a shorter value makes substring throw to the caller.
     */
    final boolean loadWorkingKeys(Map<String, String> map) {

        final String key62 = map.get("RESE_PRI_62");

        if (key62 == null) {
            return false;
        }

        final String pinKey = key62.substring(0, 38);   // PIN秘钥
        final String macKey = key62.substring(38,76);   // MAC秘钥
        final String dataKey = key62.substring(76,114); // DATA秘钥

        pinKeyOk = false;
        try {
            // Each block sends its first 32 hex characters as 16 bytes and its last 6 as 3 bytes.
            // Every key reconnects and is tried on its own, so one failure does not skip the
            // others.
            controller.connect();
            controller.updateWorkingKey(WorkingKeyType.PININPUT,
                    ISOUtils.hex2byte(pinKey.substring(0, 32)),
                    ISOUtils.hex2byte(pinKey.substring(32, 38)));
            pinKeyOk = true;
        } catch (Exception e) {
            pinKeyOk = false;
            e.printStackTrace();
        }


        macKeyOk = false;
        try {
            controller.connect();
            controller.updateWorkingKey(WorkingKeyType.MAC,
                    ISOUtils.hex2byte(macKey.substring(0, 32 )),
                    ISOUtils.hex2byte(macKey.substring(32, 38)));
            macKeyOk = true;
        } catch (Exception e) {
            macKeyOk = false;
            e.printStackTrace();
        }

        dataKeyOk = false;
        try {
            controller.connect();
            controller.updateWorkingKey(WorkingKeyType.DATAENCRYPT,
                    ISOUtils.hex2byte(dataKey.substring(0, 32)),
                    ISOUtils.hex2byte(dataKey.substring(32, 38)));
            dataKeyOk = true;
        } catch (Exception e) {
            dataKeyOk = false;
            e.printStackTrace();
        }

        // Sign-in counts only when all three updates succeeded.
        return pinKeyOk && macKeyOk && dataKeyOk;
    }

    /**
     * Per-key outcome of the latest loadWorkingKeys call.
     */
    boolean pinKeyOk;
    boolean dataKeyOk;
    boolean macKeyOk;

    @SuppressLint("SimpleDateFormat")
    void applyResponse(Map<String, String> map){
        mPOSData.setTermNo(map.get("TRM_NO")); // 终端号

        mPOSData.setMercCode(map.get("MERC_CD")); // 商户号

        // Sequence number taken from the reply, possibly adjusted below.
        mPOSData.setCseqNo(map.get("CSEQ_NO")); // 系统流水号

        String resePri60 = map.get("RESE_PRI_60");
        if (resePri60 != null) {

            // Characters 2 to 7 of field 60 are the batch, saved afterwards as the new batch. If
            // it matches the current batch, the returned sequence is incremented; otherwise the
            // sequence is cleared. Leading zeros are dropped, so 000041 becomes 42.
            if(resePri60.substring(2, 8).equals(mPOSData.getBatchNo())){
                int seqNumber = Integer.valueOf(mPOSData.getCseqNo());
                seqNumber++;
                mPOSData.setCseqNo(String.valueOf(seqNumber));
            } else {
                mPOSData.setCseqNo(null);
            }
            mPOSData.setBatchNo(resePri60.substring(2, 8)); // 批次号

            // Versions are read only when the field has at least 14 characters; a 13-character
            // field falls back to "0" for both.
            if (resePri60.length() > 13) {
                mPOSData.setPendingParamVersion(resePri60.substring(12, 13));
                mPOSData.setPendingPukVersion(resePri60.substring(13, 14));
            } else {
                mPOSData.setPendingParamVersion("0");
                mPOSData.setPendingPukVersion("0");
            }
        }

        String resePri13 = map.get("CTXN_DT"); // 从后台取，DATE
        String resePri07 = null;
        if (resePri13 != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String year = sdf.format(new Date()); // 当前日期
            String date = new StringBuilder(year).append(resePri13).toString();
            resePri07 = map.get("CTXN_TM"); // 从后台取，TIME
            if (resePri07 != null) {
                String strTime = new StringBuilder(date).append(resePri07).toString();
            }
        }
    }
}
