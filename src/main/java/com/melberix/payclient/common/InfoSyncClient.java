/*
 * Builds outgoing ISO 8583 "pos" messages and decodes their responses for a client that must first
 * be set up through init. On the send side, Iso8583Sender fills in fixed header fields plus
 * terminal and merchant identifiers, optionally gets a MAC from the POS device, composes the
 * message, and encrypts everything after the first 11 bytes when the HEAD flag asks for it. On the
 * receive side, parseResponse checks the same HEAD flag, decrypts the body if needed, and parses
 * the fields. It then hands any INF_SYNC field to handleSync, which can persist a change sequence
 * in PreferenceStore. The static sender and the last responseBody are shared by every caller.
 */
package com.melberix.payclient.common;

import android.content.Context;

import com.umeng.fb.model.UserInfo;
import com.melberix.payclient.http.iso8583.CodecException;
import com.melberix.payclient.http.iso8583.Iso8583;
import com.melberix.payclient.http.iso8583.Iso8583Composer;
import com.melberix.payclient.http.iso8583.Iso8583Configuration;
import com.melberix.payclient.http.iso8583.Iso8583Exception;
import com.melberix.payclient.http.iso8583.Iso8583Parser;
import com.melberix.payclient.http.iso8583.utils.J8583Util;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.pos.PosDeviceManager;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.LogUtils;
import com.melberix.payclient.utils.MessageCipher;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InfoSyncClient {

    private static final String SYNC_TAG = "INF_SYNC";
    /**
     * Stays null until init is called, so calling send before init throws a NullPointerException;
     * each init call replaces the previous sender.
     */
    private static Iso8583Sender sender;
    /**
     * Holds the body of the most recently parsed response without its 11 leading and 8 trailing
     * bytes, and is overwritten on every parseResponse call.
     */
    private static byte[] responseBody;

    /**
     * @param terminalId 终端号
     */
    public static void init(Context context, String terminalId) {
        sender = new Iso8583Sender(context, terminalId);
    }

    public static byte[] send(String head, String mac, String mti,
            HashMap<String, String> map) throws InterruptedException {
        return sender.send(head, mac, mti, map);
    }

    /**
     * Only the first length bytes of data are used, so data may be a larger reused read buffer;
     * length must be at least 19 or the array sizing below goes negative.
     */
    public static Map<String, String> parseResponse(byte[] data, int length)
            throws Exception {
        byte[] temp = new byte[length];
        System.arraycopy(data, 0, temp, 0, temp.length);

        // When encrypted, the incoming bytes carry 2 extra leading bytes. For example, with length
        // 120 the 107 bytes from offset 13 are decrypted and then prefixed with the 11 plain bytes
        // at offsets 2 to 12, so the parser sees the same 11-byte prefix either way.
        if (hasHeaderFlag(temp)) {
            // 应答报文体解密
            byte[] bodyBytes = new byte[length - 13];
            System.arraycopy(data, 13, bodyBytes, 0, bodyBytes.length);
            byte[] decrypt = new MessageCipher().decrypt(bodyBytes, bodyBytes.length);
            byte[] length_type = new byte[11];
            System.arraycopy(data, 2, length_type, 0, length_type.length);
            temp = ByteUtils2.concat(length_type, decrypt);
        }

        // For example, a 100-byte temp yields an 81-byte body copied from offset 11, dropping 8
        // bytes at the end.
        responseBody = new byte[temp.length -11-8];
        System.arraycopy( temp, 11, responseBody, 0, responseBody.length );

        // handleSync runs only after a successful parse; a parse failure propagates to the caller
        // and no sync state is stored.
        Map<String, String> map = Iso8583Parser.parse("pos", temp, true);
        handleSync( map );
        return map;
    }

    /**
     * Parses only the header part of the response with the "pos" layout and returns true when the
     * fifth character of HEAD is "1". A missing HEAD or any of the three caught exceptions gives
     * false, but a HEAD shorter than five characters makes substring throw out of this method.
     */
    private static boolean hasHeaderFlag(byte[] response) {
        Iso8583Configuration factory = new Iso8583Configuration();
        Iso8583 config = factory.getIso8583("pos");
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        Map<String, String> headers = new HashMap<String, String>();
        try {
            Iso8583Parser.parseHeader(config, bais, headers);
            String header = headers.get("HEAD");
            if (header != null) {
                String flag = header.substring(4, 5);
                if ("1".equals(flag)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Iso8583Exception e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CodecException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The INF_SYNC value must be at least 10 characters when it starts with "1". For example,
     * "1abc654321" stores "654321", the characters at indexes 4 to 9, under the INF_SYNC key. A
     * leading "2" or any other flag leaves the store unchanged.
     */
    private static void handleSync(Map<String, String> map) {
        String inf_sync = map.get( SYNC_TAG );

        if( inf_sync != null && inf_sync.length() > 0 ) {
            String flag = inf_sync.substring(0, 1);
            if ("1".equals(flag)) {//管理类以及同步
                String changedSeq = inf_sync.substring(4, 10);
                PreferenceStore.putString( SYNC_TAG, changedSeq);
            } else if ("2".equals(flag)) {
                //用户操作同步
            }
        }

    }

    /**
     * Callback shape with a success path that receives the raw response bytes and an error path
     * that receives a numeric state code and a message.
     */
    public static interface InfoSyncCallback {

        public void onResponse(byte[] response);

        public void onError( int stateCode, String message);
    }

    /**
     * Builds the outbound bytes; terminalId is captured at init and written into field F46 of
     * every message.
     */
    private static class Iso8583Sender {

        private Context context;
        private String terminalId;/*终端号*/
        private UserInfo userInfo;

        private Iso8583Sender(Context context, String terminalId) {
            this.context = context;
            this.terminalId = terminalId;
        }

        /**
         * 组装iso8583报文并加上长度
         */
        public byte[] send(String msgCode, String mti, String mac,HashMap<String, String> filedMap) throws InterruptedException {
            // A null field map yields null without composing anything; otherwise the caller's map
            // is changed in place by the puts below.
            if (filedMap == null) {
                return null;
            }

            // TPDU and HEAD are overwritten with fixed values on every call, so any values the
            // caller placed there are ignored.
            filedMap.put( "TPDU", "6004100000" );/*报文类型*/
            filedMap.put( "HEAD", "000000000000" );/*通讯报文头*/
            filedMap.put( "TRM_NO", PreferenceStore.getString("TRM_NO"));//41域-终端号
            filedMap.put( "MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID());/*商户编号：42*/
            // For example, terminalId "T01" gives F46 "T01|||00000000000000|".
            filedMap.put( "F46", terminalId + "|||00000000000000|");

            LogUtils.info( "apk---MERC_CD", "" + AuthInfo.getCurrentAuthInfo().getMERC_ID());
            LogUtils.info( "apk---F42", AuthInfo.getCurrentAuthInfo().getMERC_ID());
            if( PreferenceStore.getString( "TRM_NO" ) != null ) {
                LogUtils.info( "apk---TRM_NO_41", "" + PreferenceStore.getString( "TRM_NO" ));//41域-终端号
            }

            Iso8583Composer composer = new Iso8583Composer();
            byte[] msg = null;
            // Only an mti containing "64" gets a MAC. The message is first composed with the last
            // compose flag set to false, its hex form is sent to the POS device, and the device's
            // answer is stored as the MAC field before the final compose.
            if( mti.contains( "64" )){
                //计算MAC
                msg = composer.compose(mti, mac, msgCode, filedMap, "pos", false);
                LogUtils.info( "apk---MAC计算原文", ByteUtils2.bytesToSpacedHex(msg, false ));

                StringBuffer macField = new StringBuffer();
                try {
                    macField.append(PosDeviceManager.getInstance().encryptData( ByteUtils2.bytesToSpacedHex( msg, false )));
                    LogUtils.debug("connect","connect success" );
                } catch (Exception e) {
                    LogUtils.debug("connect","connect fail" );
                    e.printStackTrace();
                    return null;
                }
                LogUtils.info( "apk---MAC值", macField.toString());

                // If the device call fails, nothing is sent and null is returned; an empty result
                // leaves the MAC field out.
                if(macField.length() > 0) {
                    filedMap.put( "MAC", macField.toString() );
                }
            }

            // The message is composed again with the flag set to true, so the MAC field added
            // above takes part in this compose.
            msg = composer.compose(mti, mac, msgCode, filedMap, "pos", true);
            // Encryption is decided by the fifth character of HEAD, the same flag parseResponse
            // checks on responses; with the fixed HEAD set above, that character is "0".
            if( filedMap.get( "HEAD" ) != null && "1".equals(filedMap.get("HEAD").substring( 4, 5 ))) {
                msg = encryptBody(msg);
            }

            // The caller receives what J8583Util.getLength returns for the composed (and possibly
            // encrypted) message, not the raw composed bytes.
            return J8583Util.getLength(msg);
        }
        /**
         * 报文体加密(前11字节不加密)
         *
         * @return byte[] 加密后报文
         */
        public static byte[] encryptBody(byte[] body) {
            // The first 11 bytes stay plain and the remainder is encrypted, so a 60-byte message
            // becomes 11 plain bytes followed by the encryption of 49 bytes. Input shorter than 11
            // bytes fails with a negative array size.
            byte[] type_length = new byte[11];
            byte[] remaining = new byte[body.length - 11];
            System.arraycopy(body, 0, type_length, 0, 11);
            System.arraycopy(body, 11, remaining, 0, body.length - 11);
            byte[] encrypt = new MessageCipher()
                    .encrypt(remaining, remaining.length);

            return ByteUtils2.concat(type_length, encrypt);
        }
    }
}
