/*
 * Drives a card-payment terminal through a command channel: each public method checks the
 * connection, takes a command template from commandCodes, patches its header bytes, appends caller
 * data as hex, and calls sendCommand with a 300-byte reply buffer and a 3000 timeout. A reply
 * counts as success only when its last two bytes are 0x90 0x00. A failed status, a -3 result or a
 * caught exception is reported to the app through sendErrorBroadcast, while the method returns
 * null, false or a map carrying an errorCode. getPinBlock splits its reply into a PIN block and a
 * random value, and getSwipeCardInfo parses its reply as TLV items into magnetic-stripe or IC card
 * fields. getSwipeCardInfo and confirmTransaction share the swipe P2 flag in CommandConfig: an
 * empty swipe reply stores 0x42 or 0x44, which the next swipe sends and then resets to 0x80, or
 * which confirmTransaction resets to 0x87.
 */
package com.cylalix.device.sdk;

import android.content.Context;
import android.content.Intent;

import com.cylalix.ccid.ByteUtils2;
import com.cylalix.device.connection.CommandSet;
import com.cylalix.device.util.HexUtil;
import com.cylalix.codec.tlv.simple.TlvItem;
import com.cylalix.codec.tlv.simple.TlvParser;

import java.util.HashMap;

/**
 * Title: TransactionDevice 
 * Description: Default transaction device implementation.It can be connected by Bluetooth or audio channel.
 * It implements methods as below:<br>
 * <li> Fetch encrypted pin block from device
 * <li> Fetch channels encrypted card information
 * <li> Confirm transaction and get feedback from device
 *
 */
public class TransactionDevice extends AbstractPosDevice
{
    /**
     * Tag passed to every android.util.Log call in this class, so log lines from all three
     * operations can be filtered together.
     */
    private String className = TransactionDevice.class.getSimpleName();
    
    /**
     * Own reference to the constructor's Context; it is read only by sendErrorBroadcast, which
     * needs a Context to send the broadcast.
     */
    private Context context2;

    /**
     * Construct TransactionDevice
     * @param cc
     * command related codes instance
     * @param context
     */
    public TransactionDevice(CommandSet cc, Context context)
    {
        // Superclass setup runs first; request building later relies on the inherited
        // commandCodes, sendCommand, isDeviceConnected and getDeviceType.
        super(cc, context);
        this.context2 = context;
    }

    /**
     * Send broadcast to upper layer with error message
     * @param key
     * the key in IntentFilter needed to identify the error information
     * @param value
     * the error information 
     */
    private void sendErrorBroadcast(String key, String value)
    {
        // Every error from this class goes out under the single action INTENT_ERROR; receivers
        // tell the failing operation apart by the extra key, which is ERROR_GETENCPINBLOCK,
        // ERROR_SWIPECARD or ERROR_CONFIRMTRANSACTION.
        Intent intent = new Intent("INTENT_ERROR");
        // The value is either fixed text, interaction timeout or execute error, or the device's
        // two status bytes converted to hex.
        intent.putExtra(key, value);
        context2.sendBroadcast(intent);
    }

    /**
     * Left-pads the string with zeros so that its length is a multiple of 12
     *
     * @param data
     * @return 
     * the padded string
     */
    private String leftPadZeros(String data)
    {
        // Used for strPbocClass so that its hex form always spans whole 6-byte groups before
        // conversion.
        int i = data.length();
        // j is the number of zeros up to the next multiple of 12: a 5-character input gives j = 12
        // - 5 = 7 and becomes 000000012345, while a 13-character input gets 11 zeros and grows to
        // 24 characters.
        int j = 12 - i % 12;
        // When the length is already a multiple of 12, an empty string included, j is exactly 12
        // and the input is returned unchanged.
        if(j != 12)
        {
            String str = "";
            for (int k = 0; k < j; k++)
            {
                str += "0";
            }
            // The zeros go on the left, so the numeric value read as hex digits keeps its
            // low-order digits at the end.
            data = str + data;
        }
        return data;
    }

    /**
     * Convert String data to hex string
     * @param data
     * @return
     * hex string
     */
    private String gbkToHex(String data)
    {
        // Stays null when encoding to GBK throws, and null is then what the caller receives.
        String hex = null;
        try
        {
            // Convert String to byte[]
            byte[] strTemp = data.getBytes("GBK");
            // Lookup table for uppercase hex digits; the text AB, bytes 0x41 0x42, becomes 4142,
            // two characters per encoded byte.
            char[] ds = "0123456789ABCDEF".toCharArray();

            StringBuilder sb = new StringBuilder(2 * strTemp.length);
            // Shift operate a byte to get hex string
            for (int i = 0; i < strTemp.length; i++)
            {
                // The byte is widened to int before masking with 0xf0, which removes the
                // sign-extension bits, so a negative byte such as 0xC4 still yields the index 12,
                // the digit C, rather than a negative index.
                sb.append(ds[(strTemp[i] & 0xf0) >> 4]);
                // The low nibble needs no shift; 0xC4 gives 4 here, completing C4.
                sb.append(ds[(strTemp[i] & 0x0f) >> 0]);
            }
            hex = sb.toString();
        }
        catch (Exception e)
        {
            // Encoding failures are only printed; the method continues to return whatever hex
            // holds, which is null at that point.
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Returns a map with encPinblock and generalRandom on a 0x90 0x00 reply, and null when the
     * device is not connected, an input check fails, the device type is neither audio nor
     * Bluetooth, the exchange fails, or the device answers with an error status. Audio devices
     * require a 16-character PAN; Bluetooth devices send the PAN only when it has 16 characters
     * and read the timeout and random-number inputs from pinBlockInputs as CommandConfig demands.
     */
    @Override
    public HashMap<String, String> getPinBlock(String pan, byte encryptionType,
            Object... pinBlockInputs)
    {
        try
        {
            if(!isDeviceConnected())
            {
                android.util.Log.e(className, "failed:no connection avaliable");
                // No broadcast is sent for a missing connection; the caller only sees null.
                return null;
            }

            // Both keys start empty so the audio branch, which fills only encPinblock, still
            // returns generalRandom as an empty string.
            HashMap<String, String> rs = new HashMap<String, String>();
            rs.put("encPinblock", "");
            rs.put("generalRandom", "");

            byte[] tempBytes;
            // USB devices match neither branch, so they skip the exchange entirely and the method
            // returns null.
            if(getDeviceType() == DeviceType.AUDIO_DEVICE)
            {
                // Verify PAN
                if(pan == null || (pan != null && pan.trim().length() == 0))
                {
                    android.util.Log.e(className, "failed:no pin input detected");
                    return null;
                }
                // PAN length should be 16
                if(pan.trim().length() != 16)
                {
                    android.util.Log.e(className, "failed:length error");
                    return null;
                }
                // Verify encryptionType
                if(encryptionType == (byte)0x00)
                {
                    android.util.Log.i(className, "style:encryption with pin");
                }
                else if(encryptionType == (byte)0x01)
                {
                    android.util.Log.i(className, "style:encryption without pin");
                }
                else
                {
                    // An unknown encryption type is only logged; the value is still written into
                    // the command and sent.
                    android.util.Log.e(className,
                            "unknown encryption mode,currently only support 0x00 and 0x01");
                }

                // The PAN hex is appended directly after the INPUT_AUDIOPIN template.
                tempBytes = HexUtil.hexToBytes(pan);
                byte[] inputCommand = HexUtil.hexToBytes(commandCodes.getCommand("INPUT_AUDIOPIN"));
                // Byte 2 of the template is overwritten with the encryption type, 0x00 or 0x01
                // according to the log texts above.
                inputCommand[2] = encryptionType;

                // The request is the whole template followed by the PAN bytes; unlike the
                // Bluetooth branch, no length byte is patched here.
                byte[] orgRequestCmd = new byte[inputCommand.length + tempBytes.length];

                System.arraycopy(inputCommand, 0, orgRequestCmd, 0, inputCommand.length);
                System.arraycopy(tempBytes, 0, orgRequestCmd, inputCommand.length,
                        tempBytes.length);

                // 300 bytes is the reply capacity used by every exchange in this class; n below
                // tells how many of them were filled.
                byte[] orgResponseCmd = new byte[300];

                android.util.Log.i(className, "prepare to get audio pin");

                // Send Command
                int n = sendCommand(orgRequestCmd, orgRequestCmd.length, orgResponseCmd, 3000);
                // n below 2 means the exchange failed or the reply is too short to hold a status
                // word; only -3 is broadcast, as a timeout, while other failures just return null.
                if(n < 2)
                {
                    android.util.Log.e(className, "failed fetching pinblock");
                    if(n == -3)
                    {
                        android.util.Log.d(className, "command interaction timeout!");
                        sendErrorBroadcast("ERROR_GETENCPINBLOCK", "interaction timeout");
                    }
                    return null;
                }

                // The last two reply bytes are the status word; on 0x90 0x00 everything before
                // them is taken as the encrypted PIN block.
                if(orgResponseCmd[n - 2] == (byte)0x90 && orgResponseCmd[n - 1] == (byte)0x00)
                {
                    // Passing n - 2 as the length stops the conversion before the status word.
                    String unformattedPinBlock = ByteUtils2.toHex(orgResponseCmd, n - 2);
                    if(unformattedPinBlock == null || unformattedPinBlock.trim().length() == 0)
                    {
                        unformattedPinBlock = "";
                    }
                    android.util.Log.i(className, "encPinblock received");
                    rs.put("encPinblock", unformattedPinBlock);
                    return rs;
                }
                else
                {
                    // On an error status the two status bytes are broadcast as hex, and the method
                    // then falls through to return null.
                    tempBytes = new byte[2];
                    tempBytes[0] = orgResponseCmd[n - 2];
                    tempBytes[1] = orgResponseCmd[n - 1];

                    String error = HexUtil.bytesToHex(tempBytes);
                    sendErrorBroadcast("ERROR_GETENCPINBLOCK", error);
                }
            }
            else if(getDeviceType() == DeviceType.BT_DEVICE)
            {
                byte[] cmd;
                // A 16 character pan selects the command that carries the pin block
                if(pan != null && pan.trim().length() == 16)
                {
                    // This command is used only for a 16-character trimmed PAN.
                    cmd = HexUtil.hexToBytes(commandCodes.getCommand("GETPIN_WITHPINBLOCK"));
                }
                else
                {
                    // Any other PAN, null included, selects INPUT_PIN and is also left out of the
                    // data field below.
                    cmd = HexUtil.hexToBytes(commandCodes.getCommand("INPUT_PIN"));
                }

                // Verify encryptionType
                cmd[2] = encryptionType;
                if(encryptionType == (byte)0x00)
                {
                    android.util.Log.i(className, "style:encryption with pin");
                }
                else if(encryptionType == (byte)0x01)
                {
                    android.util.Log.i(className, "style:encryption without pin");
                }
                else
                {
                    // As in the audio branch, an unknown encryption type is logged but still sent
                    // in byte 2.
                    android.util.Log.e(className,
                            "unknown encryption mode,currently only support 0x00 and 0x01");
                }

                // Collects the data field as hex in a fixed order: PAN, then the timeout byte,
                // then the random number.
                StringBuffer dataBuffer = new StringBuffer();

                if(pan != null && pan.trim().length() == 16)
                    dataBuffer.append(pan);

                // Index of the random number input; the timeout input, if any, comes first
                int ppti = 1;

                // Worked case: with timeout length 1 and random length 8, inputs of (Byte 0x1E, a
                // 16-hex-character String) add 1E and then those 16 characters; with timeout
                // length 0 the same String must be passed as the only input.
                if(pinBlockInputs != null && pinBlockInputs.length > 0)
                {
                    // If user input some information like inputPinTimeout or
                    // input pin random number
                    if(CommandConfig.getPinTimeoutLength() > 0)
                    {
                        if(1 > pinBlockInputs.length)
                        {
                            // If user didn't set input pin timeout
                            android.util.Log.d(className, "user didn't set input pin timeout");
                            // With no timeout input, the random number is expected at index 0.
                            ppti = 0;
                        }
                        else
                        {
                            if(pinBlockInputs[0] instanceof Byte)
                                dataBuffer.append(HexUtil
                                        .bytesToHex(new byte[] { ((Byte)pinBlockInputs[0]) }));
                            else
                            {
                                android.util.Log.d(className,
                                        "input pin timeout formate error,only byte is permitted.");
                                // A timeout that is not a Byte rejects the whole call rather than
                                // being skipped.
                                return null;
                            }
                            android.util.Log.d(className, "detect input pin timeout input.");
                        }
                    }
                    else
                        ppti = 0;
                    // The random number is mandatory whenever its configured length is above 0; a
                    // missing entry at ppti returns null.
                    if(CommandConfig.getPinRandomLength() > 0)
                    {
                        if(ppti >= pinBlockInputs.length)
                        {
                            android.util.Log.d(className, "no random number input detected.");
                            return null;
                        }
                        if(pinBlockInputs[ppti] instanceof String)
                        {
                            String input = (String)pinBlockInputs[ppti];
                            // A String must hold two hex characters per byte: with a configured
                            // length of 8, only a 16-character trimmed string passes both checks.
                            if(input.trim().length() % 2 != 0)
                            {
                                android.util.Log.d(className,
                                        "input invalid:input random number length error.");
                                return null;
                            }
                            else if((input.trim().length() / 2 != CommandConfig
                                    .getPinRandomLength()))
                            {
                                android.util
                                        .Log.d(className,
                                                "input invalid:input random number length not consistent with cmd format");
                                return null;
                            }
                            else
                                dataBuffer.append(input);

                        }
                        else if(pinBlockInputs[ppti] instanceof byte[])
                        {
                            byte[] input = (byte[])pinBlockInputs[ppti];
                            // A byte[] is checked directly against the configured byte count and
                            // then written into the data as hex.
                            if(input.length != CommandConfig.getPinRandomLength())
                            {
                                android.util
                                        .Log.d(className,
                                                "input invalid:input random number length not consistent with cmd format");
                                return null;
                            }
                            else
                                dataBuffer.append(HexUtil.bytesToHex(input));
                        }
                        else
                        {
                            android.util
                                    .Log.d(className,
                                            "input random number formate error,only String and byte[] is permitted.");
                            return null;
                        }
                        android.util.Log.d(className, "detect valid random number input.");
                        // No input beyond ppti is read, so extra entries are ignored.
                        ppti++;
                    }
                }
                else
                {
                    // With no inputs at all, the call fails if CommandConfig sets a nonzero
                    // timeout or random length; with both zero a bare header is sent.
                    if((CommandConfig.getPinTimeoutLength() + CommandConfig.getPinRandomLength()) > 0)
                    {
                        android.util.Log
                                .d(className,
                                        "no random number or input pin timeout input detected.");
                        return null;
                    }
                }
                // Add data if necessary
                byte[] data = new byte[dataBuffer.length() / 2 + 5];

                // Only the 5 header bytes of the template are kept and data starts at index 5; a
                // 16-character PAN, a 1-byte timeout and an 8-byte random number give a request of
                // 5 + 8 + 1 + 8 = 22 bytes.
                System.arraycopy(cmd, 0, data, 0, 5);

                if(dataBuffer.length() != 0 && dataBuffer.length() % 2 == 0)
                {
                    tempBytes = HexUtil.hexToBytes(dataBuffer.toString());
                    // Byte 4 is overwritten with the data length, 17 in that example; with no data
                    // the template's own byte 4 is sent and the request is just 5 bytes.
                    data[4] = (byte)tempBytes.length;
                    System.arraycopy(tempBytes, 0, data, 5, tempBytes.length);
                }

                tempBytes = new byte[300];

                // Send command
                int n = sendCommand(data, data.length, tempBytes, 3000);
                // Failure handling matches the audio branch: only -3 is broadcast, as a timeout,
                // and every case here returns null.
                if(n < 2)
                {
                    android.util.Log.e(className, "failed fetching pinblock");
                    if(n == -3)
                    {
                        android.util.Log.d(className, "command interaction timeout!");
                        sendErrorBroadcast("ERROR_GETENCPINBLOCK", "interaction timeout");
                    }
                    return null;
                }

                if(tempBytes[n - 2] == (byte)0x90 && tempBytes[n - 1] == (byte)0x00)
                {
                    String unformattedPinBlock = ByteUtils2.toHex(tempBytes, n - 2);
                    String encPinblock = "";
                    String generalRandom = "";
                    if(unformattedPinBlock != null
                            && unformattedPinBlock.trim().length() != 0)
                    {
                        // The reply before the status word is split as hex: the first 16
                        // characters, 8 bytes, are the PIN block and any remainder is
                        // generalRandom, so 24 characters give 16 and 8. A reply shorter than 16
                        // characters leaves both values empty, but the map is still returned.
                        if(unformattedPinBlock.length() >= 16)
                        {
                            encPinblock = unformattedPinBlock.substring(0, 16);
                            android.util.Log.i(className, "encPinblock received");
                            if(unformattedPinBlock.length() > 16)
                            {
                                generalRandom = unformattedPinBlock.substring(16);
                                android.util.Log.i(className, "generalRandom:" + generalRandom);
                            }
                        }
                    }
                    rs.put("encPinblock", encPinblock);
                    rs.put("generalRandom", generalRandom);
                    return rs;
                }
                else
                {
                    // An error status is broadcast as hex, and the method then returns null.
                    byte[] tmp = new byte[2];
                    tmp[0] = tempBytes[n - 2];
                    tmp[1] = tempBytes[n - 1];
                    String error = HexUtil.bytesToHex(tmp);
                    sendErrorBroadcast("ERROR_GETENCPINBLOCK", error);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception inside the try is turned into an execute error broadcast and a null
            // result.
            android.util.Log.e(className, "error occurs trying to get pinblock");
            e.printStackTrace();
            sendErrorBroadcast("ERROR_GETENCPINBLOCK", "execute error");
        }
        return null;
    }

    /**
     * Returns null when the device is not connected or an input check fails; otherwise the map
     * always carries errorCode: 9000 with card fields, 9001 or 9002 for an empty card reply, 0011
     * when the exchange fails, 0012 on a caught exception, or the device status word as hex. The
     * two conversions before the try can throw straight to the caller.
     */
    @Override
    public HashMap<String, String> getSwipeCardInfo(String strPbocClass, String strForceOnline,
            byte encryption, byte encryptionType, Object... cardSwipeInputs)
    {
        // strPbocClass is zero-padded on the left to a multiple of 12 hex characters before
        // conversion; only its first 6 bytes are copied below.
        byte[] tmpBytes = HexUtil.hexToBytes(leftPadZeros(String.valueOf(strPbocClass)));
        // strForceOnline is not padded, so it must supply at least 6 bytes, or the copy below
        // throws and the call ends with errorCode 0012.
        byte[] tmpBytes2 = HexUtil.hexToBytes(strForceOnline);
        HashMap<String, String> errorRet = new HashMap<String, String>();
        try
        {
            // As in getPinBlock, a missing connection returns null without any broadcast.
            if(!isDeviceConnected())
            {
                android.util.Log.e(className, "no connection avaliable");
                return null;
            }
            byte[] cmd = HexUtil
                    .hexToBytes(commandCodes.getCommand("SWIPE_CARD"));

            // Set P2 flag as default
            cmd[3] = CommandConfig.getSwipeP2Flag();

            // Fixed 14-byte block after the header: 6 bytes from strPbocClass, 6 from
            // strForceOnline, then the encryption byte and the encryption type at indexes 12 and
            // 13.
            byte[] secondCmd = new byte[14];

            System.arraycopy(tmpBytes, 0, secondCmd, 0, 6);
            System.arraycopy(tmpBytes2, 0, secondCmd, 6, 6);

            secondCmd[12] = encryption;
            secondCmd[13] = encryptionType;

            StringBuffer dataBuffer = new StringBuffer();

            // Inputs are read in order: the random number when its configured length is above 0,
            // then the downgrade flag byte when configured, then an optional Byte adjusting P2;
            // csi counts the entries consumed so far.
            if(cardSwipeInputs != null && cardSwipeInputs.length > 0)
            {
                int csi = 0;

                if(CommandConfig.getSwipeRandomLength() > 0)
                {
                    // Same String and byte[] rules as the PIN random number, checked against the
                    // swipe random length; the random number, when configured, must be the first
                    // input.
                    if(cardSwipeInputs[0] instanceof String)
                    {
                        String input = (String)cardSwipeInputs[0];
                        if(input.trim().length() % 2 != 0)
                        {
                            android.util.Log.d(className,
                                    "input invalid:input random number length error.");
                            return null;
                        }
                        else if((input.trim().length() / 2 != CommandConfig.getSwipeRandomLength()))
                        {
                            android.util
                                    .Log.d(className,
                                            "input invalid:input random number length not consistent with cmd format");
                            return null;
                        }
                        else
                            dataBuffer.append(input);

                    }
                    else if(cardSwipeInputs[0] instanceof byte[])
                    {
                        byte[] input = (byte[])cardSwipeInputs[0];
                        if(input.length != CommandConfig.getSwipeRandomLength())
                        {
                            android.util
                                    .Log.d(className,
                                            "input invalid:input random number length not consistent with cmd format");
                            return null;
                        }
                        else
                            dataBuffer.append(HexUtil.bytesToHex(input));
                    }
                    else
                    {
                        android.util
                                .Log.d(className,
                                        "input random number formate error,only String and byte[] is permitted.");
                        return null;
                    }
                    android.util.Log.d(className, "detect valid random number input.");
                    csi++;
                }
                if(CommandConfig.getDowngradeFlagLength() > 0)
                {
                    // A missing downgrade flag is only logged, unlike a missing random number; the
                    // call continues without it.
                    if(csi + 1 > cardSwipeInputs.length)
                    {
                        android.util.Log
                                .d(className, "user didn't input downgrade transaction flag");
                    }
                    else
                    {
                        // A present downgrade flag must be a Byte and is appended as two hex
                        // characters after the random number.
                        if(cardSwipeInputs[csi] instanceof Byte)
                        {
                            dataBuffer.append(HexUtil
                                    .bytesToHex(new byte[] { ((Byte)cardSwipeInputs[csi]) }));
                            android.util.Log.d(className, "detect valid downgrade flag input.");
                            csi++;
                        }
                        else
                        {
                            android.util
                                    .Log.d(className,
                                            "input downgrade transaction flag formate error,only byte is permitted.");
                            return null;
                        }
                    }
                }
                // Any entry left after the random number and downgrade flag must be a Byte;
                // anything else rejects the call with null.
                if(cardSwipeInputs.length > csi)
                {
                    if(cardSwipeInputs[csi] instanceof Byte)
                    {
                        byte p2 = CommandConfig.getSwipeP2Flag();
                        // The extra byte is added only when the stored P2 is 0x00 or 0x80, and the
                        // sum wraps as a byte: 0x80 plus 0x01 gives 0x81, which is replaced by
                        // 0x01, while 0x80 plus 0x02 sends 0x82 and 0x00 plus 0x05 sends 0x05. For
                        // other stored values the extra byte is ignored.
                        if(p2 == 0 || p2 == (byte)0x80)
                        {
                            p2 += ((Byte)cardSwipeInputs[csi]);
                            if(p2 == (byte)0x81)
                            {
                                p2 = 0x01;
                            }
                            cmd[3] = p2;
                        }
                    }
                    else
                    {
                        android.util
                                .Log.d(className,
                                        "input swipe card P2 flag formate error,only byte is permitted.");
                        return null;
                    }
                }
            }
            else
            {
                // If user didn't set random number or downgrade transaction flag
                if((CommandConfig.getSwipeRandomLength() + CommandConfig.getDowngradeFlagLength()) > 0)
                {
                    android.util.Log
                            .d(className,
                                    "no random number or downgrade transaction flag input detected.");
                    return null;
                }
            }
            // A P2 still equal to 0x80 here, because no adjusting byte was given or 0x00 was added
            // to a stored 0x80, goes out as 0x87.
            if(cmd[3] == (byte)0x80)
                cmd[3] = (byte)0x87;
            // The buffer holds 5 header bytes, the 14-byte block, and then the optional random
            // number and downgrade flag.
            byte[] data = new byte[dataBuffer.length() / 2 + 19];
            // Prev data(cmd 5 byte + 14 byte)
            System.arraycopy(cmd, 0, data, 0, 5);
            System.arraycopy(secondCmd, 0, data, 5, 14);

            if(dataBuffer.length() != 0 && dataBuffer.length() % 2 == 0)
            {
                byte[] tempData = HexUtil.hexToBytes(dataBuffer.toString());
                // The length byte counts the 14-byte block plus the extra data: an 8-byte random
                // number and a 1-byte flag give 23 and a 28-byte request; with no extra data the
                // template's byte 4 is kept.
                data[4] = (byte)(14 + tempData.length);
                System.arraycopy(tempData, 0, data, 19, tempData.length);
            }

            byte[] cardResponse = new byte[300];

            // Send command
            int n = sendCommand(data, data.length, cardResponse, 3000);
            // After the exchange, whatever its result, a stored 0x42 or 0x44 left by an earlier
            // empty reply is reset to 0x80, so that value is sent on one swipe only unless the
            // reply is empty again.
            if(CommandConfig.getSwipeP2Flag() == 0x42
                    || CommandConfig.getSwipeP2Flag() == 0x44)
            {
                CommandConfig.setSwipeP2Flag((byte)0x80);
            }
            if(n < 2)
            {
                android.util.Log.e(className, "error occurs,ret=" + n);

                if(n == -3)
                {
                    android.util.Log.d(className, "command interaction timeout!");
                    sendErrorBroadcast("ERROR_SWIPECARD", "interaction timeout");
                }
                // 0011 marks a failed or too-short exchange; only a -3 result is also broadcast,
                // as a timeout.
                errorRet.put("errorCode", "0011");
            }
            else
            {
                // Copies just the n filled bytes so the status word sits at the end of backdata.
                byte[] backdata = new byte[n];
                System.arraycopy(cardResponse, 0, backdata, 0, n);
                if(backdata[n - 2] == (byte)0x90 && backdata[n - 1] == (byte)0x00)
                {
                    final byte TRACK_TRANSFORM_MAGNETICSTSRIPE = 0x00;

                    // Track data is everything between the leading type byte and the two status
                    // bytes, so its length is n - 3.
                    byte[] trackdata = new byte[n - 3];

                    // A success reply of exactly three bytes carries no card data: a first byte
                    // 0x01 stores P2 0x42 with errorCode 9001, and any other value stores 0x44
                    // with 9002; the next swipe or confirmTransaction then consumes that flag.
                    if(trackdata.length == 0)
                    {
                        if(backdata[0] == (byte)0x01)
                        {
                            errorRet.put("errorCode", "9001");
                            CommandConfig.setSwipeP2Flag((byte)0x42);
                        }
                        else
                        {
                            errorRet.put("errorCode", "9002");
                            CommandConfig.setSwipeP2Flag((byte)0x44);
                        }
                    }
                    else
                    {
                        System.arraycopy(backdata, 1, trackdata, 0, n - 3);

                        // A first byte of 0x00 selects magnetic-stripe parsing; any other value is
                        // parsed as IC card data.
                        if(backdata[0] == TRACK_TRANSFORM_MAGNETICSTSRIPE)
                        {
                            // The parser for stripe data is built with the byte list 1 to 10.
                            TlvParser tlv = new TlvParser(new byte[] { 1, 2, 3, 4, 5, 6, 7,
                                    8, 9, 10 });
                            TlvItem[] entrys = tlv.parse(trackdata);

                            String cardNumber = "";
                            String cardholderName = "";
                            String expiryDate = "";
                            String serviceCode = "";
                            String encTrack2Ex = "";
                            String encTrack3Ex = "";
                            String randomNum = "";
                            String batchFlowNum = "";
                            // Fewer than 4 items skips field extraction, yet the method still
                            // returns 9000 with empty fields.
                            if(entrys != null && entrys.length >= 4)
                            {
                                for (int i = 0; i < entrys.length; i++)
                                {
                                    // Items with a null or empty value are skipped, leaving that
                                    // field as an empty string.
                                    if(entrys[i].getValue() != null)
                                    {
                                        if(entrys[i].getValue().length != 0)
                                        {
                                            String result = ByteUtils2.toHex(
                                                    entrys[i].getValue(),
                                                    entrys[i].getValue().length * 1);

                                            // The configured batch-flow tag is checked before the
                                            // switch, so it takes precedence even when it equals
                                            // one of the fixed tags 1 to 7.
                                            if(Integer.valueOf(entrys[i].getTag()).intValue() == CommandConfig.getBatchFlowNumTag())
                                            {
                                                android.util.Log.d(className, "checkCard batchFlowNum:"
                                                        + result);
                                                batchFlowNum = result;
                                            }
                                            else
                                            {
                                                switch (Integer.valueOf(entrys[i].getTag()))
                                                {
                                                case 0x01:
                                                    // When an f appears after the first character, the
                                                    // last character is dropped, turning 1234567890123f
                                                    // into 1234567890123.
                                                    if(result.indexOf("f") > 0)
                                                        result = result.substring(0,
                                                                result.length() - 1);
                                                    android.util.Log.d(className,
                                                            "checkCard cardNumber received");
                                                    cardNumber = result;
                                                    break;
                                                case 0x02:
                                                    // Track 2 and track 3 lose a trailing f only when
                                                    // the track data mode is 0x01; otherwise they are
                                                    // kept as received.
                                                    if(CommandConfig.getTrackDataMode() == 0x01)
                                                    {
                                                        if(result.endsWith("f"))
                                                        {
                                                            result = result.substring(0,
                                                                    result.length() - 1);
                                                        }
                                                    }
                                                    android.util.Log.d(className,
                                                            "checkCard encTrack2Ex received");
                                                    encTrack2Ex = result;
                                                    break;
                                                case 0x03:
                                                    if(CommandConfig.getTrackDataMode() == 0x01)
                                                    {
                                                        if(result.endsWith("f"))
                                                        {
                                                            result = result.substring(0,
                                                                    result.length() - 1);
                                                        }
                                                    }
                                                    android.util.Log.d(className,
                                                            "checkCard encTrack3Ex received");
                                                    encTrack3Ex = result;
                                                    break;
                                                case 0x04:
                                                    android.util.Log.d(className,
                                                            "checkCard expiryDate received");
                                                    expiryDate = result;
                                                    break;
                                                case 0x05:
                                                    android.util.Log.d(className,
                                                            "checkCard serviceCode received");
                                                    serviceCode = result;
                                                    break;
                                                case 0x06:
                                                    android.util.Log.d(className,
                                                            "checkCard randomNum:" + result);
                                                    randomNum = result;
                                                    break;
                                                case 0x07:
                                                    android.util.Log.d(className,
                                                            "checkCard batchFlowNum:" + result);
                                                    batchFlowNum = result;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                android.util.Log.d(className, "track data back is not enough\uff01");
                            }
                            // 正常流程返回
                            {
                                // Stripe results carry cardType 00, and every field key is
                                // present, holding an empty string when its tag was missing.
                                errorRet.put("errorCode", "9000");
                                errorRet.put("cardType", "00");
                                errorRet.put("cardNumber", cardNumber);
                                errorRet.put("cardholderName", cardholderName);
                                errorRet.put("expiryDate", expiryDate);
                                errorRet.put("serviceCode", serviceCode);
                                errorRet.put("encTrack2Ex", encTrack2Ex);
                                errorRet.put("encTrack3Ex", encTrack3Ex);
                                errorRet.put("randomNum", randomNum);
                                errorRet.put("batchFlowNum", batchFlowNum);
                            }
                            return errorRet;
                        }
                        else
                        {
                            HashMap<String, String> ic = new HashMap<String, String>();
                            // IC data is parsed with the byte list 1 to 12 plus -103, which is the
                            // byte 0x99.
                            TlvParser tlv = new TlvParser(new byte[] { 1, 2, 3, 4, 5, 6, 7,
                                    8, 9, 10, 11, 12, -103 });
                            TlvItem[] entrys = tlv.parse(trackdata);

                            String cardSeqNum = "";
                            String cardNumber = "";
                            String icData = "";
                            String encTrack2Ex = "";
                            String expiryDate = "";
                            String randomNum = "";
                            String batchFlowNum = "";
                            String signTicketInfo = "";
                            if(entrys != null && entrys.length >= 4)
                            {
                                for (int i = 0; i < entrys.length; i++)
                                {
                                    if(entrys[i].getValue() != null)
                                    {
                                        if(entrys[i].getValue().length != 0)
                                        {
                                            String result = ByteUtils2.toHex(
                                                    entrys[i].getValue(),
                                                    entrys[i].getValue().length * 1);

                                            // As for stripe data, the configured batch-flow tag is
                                            // tested before the fixed tags.
                                            if(Integer.valueOf(entrys[i].getTag()).intValue() == CommandConfig.getBatchFlowNumTag())
                                            {
                                                android.util.Log.d(className, "checkCard batchFlowNum:"
                                                        + result);
                                                batchFlowNum = result;
                                            }
                                            else
                                                switch (Integer.valueOf(entrys[i].getTag()))
                                                {
                                                case 0x01:
                                                    android.util.Log.d(className,
                                                            "checkCard cardSeqNum:" + result);
                                                    cardSeqNum = result;
                                                    break;
                                                case 0x02:
                                                    // The card number is tag 0x02 here, not 0x01 as for
                                                    // stripe data, with the same f trimming.
                                                    if(result.indexOf("f") > 0)
                                                        result = result.substring(0,
                                                                result.length() - 1);
                                                    android.util.Log.d(className,
                                                            "checkCard cardNumber received");
                                                    cardNumber = result;
                                                    break;
                                                case 0x03:
                                                    // Only the IC data field is converted to uppercase.
                                                    icData = result.toUpperCase();
                                                    android.util.Log.d(className,
                                                            "checkCard icData received");
                                                    break;
                                                case 0x04:
                                                    android.util.Log.d(className,
                                                            "checkCard encTrack2Ex received");
                                                    encTrack2Ex = result;
                                                    break;
                                                case 0x05:
                                                    android.util.Log.d(className,
                                                            "checkCard expiryDate received");
                                                    expiryDate = result;
                                                    break;
                                                case 0x06:
                                                    android.util.Log.d(className,
                                                            "checkCard randomNum:" + result);
                                                    randomNum = result;
                                                    break;
                                                case 0x07:
                                                    android.util.Log.d(className,
                                                            "checkCard batchFlowNum:" + result);
                                                    batchFlowNum = result;
                                                    break;
                                                case -103: // 0x99
                                                    android.util.Log.d(className,
                                                            "checkCard signTicketInfo:" + result);
                                                    signTicketInfo = result;
                                                    break;
                                                }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                android.util.Log.d(className, "IC card data back is not enough\uff01");
                            }
                            // 正常流程返回
                            {
                                // IC results carry cardType 01, and all keys are present even when
                                // their tags were missing.
                                ic.put("errorCode", "9000");
                                ic.put("cardType", "01");
                                ic.put("cardSeqNum", cardSeqNum);
                                ic.put("cardNumber", cardNumber);
                                ic.put("icData", icData);
                                ic.put("encTrack2Ex", encTrack2Ex);
                                ic.put("expiryDate", expiryDate);
                                ic.put("randomNum", randomNum);
                                ic.put("batchFlowNum", batchFlowNum);
                                ic.put("signTicketInfo", signTicketInfo);
                            }
                            return ic;
                        }
                    }
                }
                else
                {
                    android.util.Log.d(className, "failed fetching card information");
                    // A non-9000 status is both stored as errorCode and broadcast, and the map is
                    // returned rather than null.
                    byte[] tmp = new byte[2];
                    tmp[0] = backdata[n - 2];
                    tmp[1] = backdata[n - 1];
                    String error = HexUtil.bytesToHex(tmp);
                    errorRet.put("errorCode", error);
                    sendErrorBroadcast("ERROR_SWIPECARD", error);
                }
            }
        }
        catch(Exception e)
        {
            android.util.Log.e(className, "error occurs trying to get swipe card Information.");
            e.printStackTrace();
            // 0012 marks an exception while building, sending or parsing, and is broadcast as
            // execute error.
            errorRet.put("errorCode", "0012");
            sendErrorBroadcast("ERROR_SWIPECARD", "execute error");
        }
        return errorRet;
    }

    /**
     * Returns true only when the device answers 0x90 0x00; a missing connection, a null or
     * over-long message, a failed exchange or an error status gives false. Only display[0] is
     * used, as GBK text; further elements are ignored.
     */
    @Override
    public boolean confirmTransaction(String... display)
    {
        boolean rs = false;
        try
        {
            if(!isDeviceConnected())
            {
                android.util.Log.e(className, "no connection avaliable");
                return rs;
            }

            StringBuffer datamsg = new StringBuffer();

            if(display != null && display.length > 0)
            {
                // Verify display
                String te = display[0];
                // The limit is 10 characters, 0x0A, counted before encoding, so double-byte GBK
                // characters can still produce up to 20 bytes.
                if(te == null || (te != null && te.length() > (byte)0x0A))
                {
                    android.util.Log.e(className, "message length is not consistent with format");
                    return rs;
                }

                // Generate display GBK hex string
                datamsg.append(gbkToHex(te));
                android.util.Log.e(className, "message:" + datamsg.toString());
            }

            // Fetch command codes
            byte[] orgRequestCmd = HexUtil.hexToBytes(commandCodes.getCommand("CONFIRM_TRANSACTION"));

            // The request is sized as the whole template plus the message bytes, but only the
            // template's first 5 bytes are copied, and the message starts at index 5.
            byte[] orderCmd = new byte[orgRequestCmd.length + datamsg.length() / 2];

            System.arraycopy(orgRequestCmd, 0, orderCmd, 0, 5);

            // Hex format : every two characters make one byte
            if(datamsg.length() > 0 && datamsg.length() % 2 == 0)
            {
                byte[] tempBytes = HexUtil.hexToBytes(datamsg.toString());
                System.arraycopy(tempBytes, 0, orderCmd, 5, tempBytes.length);
                // Byte 3 becomes 0x01 when a message follows, and byte 4 holds its length: OK, hex
                // 4F4B, gives 2.
                orderCmd[3] = 0x01;
                orderCmd[4] = (byte)tempBytes.length;
            }
            else if(datamsg.length() == 0)
            {
                // Byte 3 becomes 0x02 when no message is sent.
                orderCmd[3] = 0x02;
            }

            byte[] orgResponseCmd = new byte[300];
            // Send Command
            int n = sendCommand(orderCmd, orderCmd.length, orgResponseCmd, 3000);
            // A stored 0x42 or 0x44 from an empty swipe reply is reset to 0x87 after this
            // exchange, whatever its outcome, so the next swipe does not send it again.
            if(CommandConfig.getSwipeP2Flag() == 0x42
                    || CommandConfig.getSwipeP2Flag() == 0x44)
            {
                CommandConfig.setSwipeP2Flag((byte)0x87);
            }
            // As elsewhere, only a -3 result is broadcast, as a timeout, and every failed exchange
            // returns false.
            if(n < 2)
            {
                android.util.Log.e(className, "order interaction failed");
                if(n == -3)
                {
                    android.util.Log.d(className, "command interaction timeout!");
                    sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", "interaction timeout");
                }
                return rs;
            }

            // If execute success
            if(orgResponseCmd[n - 2] == (byte)0x90 && orgResponseCmd[n - 1] == (byte)0x00)
            {
                android.util.Log.i(className, "operation executed success.");
                rs = true;
            }
            else
            {
                byte[] tmp = new byte[2];
                tmp[0] = orgResponseCmd[n - 2];
                tmp[1] = orgResponseCmd[n - 1];
                // Process error message to upper layer
                String ttResult = HexUtil.bytesToHex(tmp);
                // An error status is broadcast as hex, and the method returns false.
                sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", ttResult);
            }
        }
        catch(Exception e)
        {
            android.util.Log.e(className, "error occurs trying to confirm transaction");
            e.printStackTrace();
            sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", "execute error");
        }
        return rs;
    }

}
