/*
 * Composes and parses ISO 8583 "pos" messages without adding MAC, terminal or merchant fields; it
 * must be set up through init before send is called. send sets fixed TPDU and HEAD values,
 * composes the message, and encrypts all bytes after the first 11 when the HEAD flag asks for it.
 * parseResponse decrypts a flagged response, parses it, and passes any INF_SYNC field to
 * handleSync. The static sender and responseBody are shared across all callers.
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
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.MessageCipher;
import com.melberix.payclient.utils.PreferenceStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SimpleSyncClient {

    private static final String SYNC_TAG = "INF_SYNC";
    /**
     * Null until init runs, so calling send first throws a NullPointerException.
     */
    private static SimpleIso8583Sender sender;
    /**
     * Overwritten by each parseResponse call with the parsed message minus its first 11 and last 8
     * bytes.
     */
    private static byte[] responseBody;

    public static void init(Context context) {
        sender = new SimpleIso8583Sender(context);
    }

    public static byte[] send(String head, String mac, String mti, HashMap<String, String> map)
            throws InterruptedException {
        return sender.send(head, mac, mti, map);
    }

    /**
     * Only the first length bytes of data are read, and length must be at least 19 for the body
     * slice below. When the header flag is set, the 11 bytes at offsets 2 to 12 are kept plain and
     * the rest from offset 13 is decrypted. For example, length 50 decrypts 37 bytes.
     */
    public static Map<String, String> parseResponse(byte[] data, int length) throws Exception {
        byte[] temp = new byte[length];
        System.arraycopy(data, 0, temp, 0, temp.length);
        if (hasHeaderFlag(temp)) {
            // 应答报文体解密
            byte[] bodyBytes = new byte[length - 13];
            System.arraycopy(data, 13, bodyBytes, 0, bodyBytes.length);
            byte[] decrypt = new MessageCipher().decrypt(bodyBytes, bodyBytes.length);
            byte[] length_type = new byte[11];
            System.arraycopy(data, 2, length_type, 0, length_type.length);
            temp = ByteUtils2.concat(length_type, decrypt);
        }

        responseBody = new byte[temp.length - 11 - 8];
        System.arraycopy(temp, 11, responseBody, 0, responseBody.length);

        Map<String, String> map = Iso8583Parser.parse("pos", temp, true);
        handleSync(map);
        return map;
    }

    /**
     * Returns true only when the fifth character of the parsed HEAD is "1". Parse exceptions are
     * printed and yield false, but a HEAD shorter than five characters throws from substring.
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
     * With a leading "1", the characters at indexes 4 to 9 are stored under INF_SYNC, so
     * "1xyz000123" stores "000123". The value must then have at least 10 characters.
     */
    private static void handleSync(Map<String, String> map) {
        String inf_sync = map.get(SYNC_TAG);

        if (inf_sync != null && inf_sync.length() > 0) {
            String flag = inf_sync.substring(0, 1);
            if ("1".equals(flag)) {//管理类以及同步
                String changedSeq = inf_sync.substring(4, 10);
                PreferenceStore.putString(SYNC_TAG, changedSeq);
            } else if ("2".equals(flag)) {
                //用户操作同步
            }
        }
    }

    public static interface SimpleSyncCallback {

        public void onResponse(byte[] response);

        public void onError(int stateCode, String message);
    }

    private static class SimpleIso8583Sender {

        private Context context;
        private UserInfo userInfo;

        private SimpleIso8583Sender(Context context) {
            this.context = context;
        }

        /**
         * A null map returns null; otherwise the map passed in is changed in place before
         * composing.
         */
        public byte[] send(String msgCode, String mti, String mac, HashMap<String, String> filedMap)
                throws InterruptedException {
            if (filedMap == null) {
                return null;
            }

            filedMap.put("TPDU", "6004100000");//报文类型
            filedMap.put("HEAD", "000000000000");//通讯报文头

            Iso8583Composer composer = new Iso8583Composer();
            // The last argument to compose is true here, which is the only compose call on this
            // path since no MAC is computed.
            byte[] msg = composer.compose(mti, mac, msgCode, filedMap, "pos", true);

            //报文体加密
            if (filedMap.get("HEAD") != null && "1".equals(filedMap.get("HEAD").substring(4, 5))) {
                msg = encryptBody(msg);
            }

            return J8583Util.getLength(msg);
        }

        /**
         * 报文体加密(前11字节不加密)
         *
         * @return byte[] 加密后报文
         */
        public static byte[] encryptBody(byte[] body) {
            // Leaves the 11-byte prefix plain so the receiver can read it before decrypting; input
            // shorter than 11 bytes fails with a negative array size.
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
