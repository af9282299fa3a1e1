/*
 * Decodes byte frames returned by a card device into the fields of a CardResponse. parseResponse
 * splits a whole frame into command code, response code, status, body and trailing MAC, and checks
 * that MAC with the session key held in payload. The other public and private methods each take a
 * body, or a response whose data was already extracted, and fill more fields by walking an index
 * through length-prefixed or fixed-size fields in a set order. The payload field is the only state
 * shared between calls: it decides whether a frame MAC is extracted and verified, so setPayload
 * must run before parseResponse for the new key to apply.
 */
package com.elvotro.card.response;

import com.elvotro.android.util.HexUtil;
import com.elvotro.android.lib.ByteStrings;
import com.elvotro.android.lib.Logger2;
import java.util.Arrays;

public class ResponseParser {
    /**
     * Flag byte constants kept as public statics; the two negative values are the signed-byte
     * forms of the hex values noted beside them.
     */
    public static byte FLAG_ON = 0x01;
    public static byte FLAG_OFF = -1; //0xFF;
    public static byte SEPARATOR_LF = 0x0A;
    public static byte MARKER_NEG9 = -9; //0XF7;
    private Logger2 logger = Logger2.getLogger(ResponseParser.class);
    /**
     * Session key for frame MAC checks; when null, verifyMac accepts every frame and extractMac
     * leaves frameMac null.
     */
    private byte[] payload;

    /**
     * The payload passed here may be null, which turns off MAC verification for parseResponse.
     */
    public ResponseParser(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Replacing the key affects only later parseResponse calls; responses already built keep their
     * status.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Layout is [len][vendorId][len][terminalId] with one-byte lengths. Example: 02 AA BB 01 CC
     * gives vendorId AA BB, moves index to 3, then reads terminal length 1 and terminalId CC. A
     * zero length leaves that field as it was on the passed-in response rather than clearing it. A
     * length larger than the remaining bytes makes System.arraycopy throw
     * IndexOutOfBoundsException, since no bound is checked here.
     */
    public CardResponse parseVendorTerminal(byte[] array, CardResponse cardResponse) {

        if (array != null) {
            // Reading array[0] means an empty array throws before any field is set.
            int vendorIdLength = HexUtil.toUnsigned(array[0]);
            int index = 1;
            if (vendorIdLength != 0x00) {
                cardResponse.vendorId = new byte[vendorIdLength];
                System.arraycopy(array, index, cardResponse.vendorId, 0, cardResponse.vendorId.length);
                logger.debug("return vendor=" + HexUtil.toHexString(cardResponse.vendorId, 0, cardResponse.vendorId.length));
                // Moving past the vendor bytes puts index on the terminal-id length; with a zero
                // vendor length index stays at 1.
                index += vendorIdLength;
            }
            // Terminal id
            int terminalIdLength = HexUtil.toUnsigned(array[index]);
            index++;
            if (terminalIdLength != 0x00) {
                cardResponse.terminalId = new byte[terminalIdLength];
                System.arraycopy(array, index, cardResponse.terminalId, 0, cardResponse.terminalId.length);
                logger.debug("ter id=" + HexUtil.toHexString(cardResponse.terminalId, 0, cardResponse.terminalId.length));

            }
        } else {
            // A null input clears both ids, unlike a zero length, which leaves them untouched.
            cardResponse.vendorId = null;
            cardResponse.terminalId = null;
        }
        return cardResponse;
    }


    /**
     * Stores the same array reference as data, not a copy, so later changes to data show through
     * userInput; a null data leaves userInput unchanged.
     */
    private CardResponse applyUserInput(CardResponse cardResponse) {
        if (cardResponse.data != null) {
            cardResponse.userInput = cardResponse.data;
            logger.debug("用户输入" + HexUtil.toHexString(cardResponse.userInput, 0, cardResponse.userInput.length));
        }
        return cardResponse;
    }

    /**
     * The first byte is the result code and every following byte becomes resultData. Example: 00
     * 31 32 gives resultCode 0 and resultData 31 32. A one-byte response yields an empty
     * resultData; a null or empty one throws before any field is set.
     */
    public CardResponse parseStatusBody(byte[] response, CardResponse commandResponse) {
        int index = 0;
        logger.debug("data" + HexUtil.toHexString(response, 0, response.length));
        // Status
        commandResponse.resultCode = response[index];
        commandResponse.resultData = new byte[response.length - 1];
        System.arraycopy(response, 1, commandResponse.resultData, 0, response.length - 1);
        return commandResponse;
    }

    /**
     * Only the PIN length is logged, never its bytes; a null argument leaves pin unchanged.
     */
    public CardResponse applyPin(byte[] data, CardResponse commandResponse) {
        if (data != null) {
            commandResponse.pin = data;
            logger.debug("返回的PIN:" + commandResponse.pin.length + " bytes");
        }
        return commandResponse;
    }

    /**
     * Shares the data array with mac rather than copying it; null data leaves mac as it was.
     */
    public CardResponse applyMac(CardResponse commandResponse) {
        if (commandResponse.data != null) {
            commandResponse.mac = commandResponse.data;
            logger.debug("返回的MAC:" + HexUtil.toHexString(commandResponse.mac, 0, commandResponse.mac.length));
        }
        return commandResponse;
    }

    /**
     * Body layout is four flag bytes, one card-type byte, then optional fields chosen by cmd and
     * flag bits, read strictly in the order below because each step starts where the previous one
     * ended. Most length-prefixed fields return early when their declared size runs past the
     * buffer, leaving later fields as they were on the passed-in response. Fixed-size parts (PAN,
     * expiry, CVM) and the IC block are copied without a bound check, so a short buffer there
     * throws from System.arraycopy.
     */
    public CardResponse parseCardData(int cmd, byte[] response, CardResponse commandResponse) {
        int index = 0;

        if (response != null) {

            int length = response.length;

            ////////////////////////////////////////////////////////////////////////////
            // byte[0]-byte[3]: Definition of returned data
            ////////////////////////////////////////////////////////////////////////////
            byte[] dataFlag = new byte[4];

            // A response shorter than four bytes makes this copy throw.
            System.arraycopy(response, 0, dataFlag, 0, dataFlag.length);
            index += dataFlag.length;
            //index = 4

            // 卡类型
            commandResponse.cardType = response[index];
            logger.debug("卡类型:" + commandResponse.cardType);
            index++;   //index = 5

            // Commands 2 and 3 carry a plaintext card number. Example: cmd 2 with response[5] =
            // 0x05 moves index to 6 and needs 6 + 5 = 11 bytes at most in the buffer.
            if (cmd == 0x02 || cmd == 0x03) {
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;    // index = 6

                // offset + data size > received
                if (cardNoLength + index > length) {
                    // Returning here keeps cardType and anything set earlier, so callers get a
                    // partly filled response rather than an error.
                    return commandResponse;
                }

                if (cardNoLength != 0x00) {
                    commandResponse.cardNo = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.cardNo, 0, cardNoLength);
                    index += cardNoLength;
                    logger.debug("输入卡号：" + HexUtil.toHexString(commandResponse.cardNo, 0, cardNoLength));
                }
            }

            // BIT 8  return card no cipher
            if ((dataFlag[1] & (byte) 0x08) == (byte) 0x08) {
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + cardNoLength > length) {
                    return commandResponse;
                }

                if (cardNoLength != 0x00) {
                    commandResponse.cardNoCipher = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.cardNoCipher, 0, cardNoLength);
                    index += cardNoLength;
                    logger.debug("卡号密文：" + HexUtil.toHexString(commandResponse.cardNoCipher, 0, cardNoLength));
                }
            }

            // Track data split into tracks when bit 0x10 is set
            if ((dataFlag[0] & (byte) 0x10) == (byte) 0x10) {

                // The length byte counts the track bytes plus the trailing PAN and expiry when
                // those are present, so they are subtracted to get the track bytes alone. Example:
                // a length of 0x30 (48) with bit 0x20 clear in dataFlag[0] and bit 0x04 set in
                // dataFlag[2] gives 48 - 8 - 4 = 36 track bytes, followed by 8 PAN bytes and 4
                // expiry bytes.
                int trackDataLength = HexUtil.toUnsigned(response[index]);

                // PAN (8 bytes) is counted in the length unless bit 0x20 is set
                if ((dataFlag[0] & (byte) 0x20) != (byte) 0x20) {
                    trackDataLength -= 8;
                }
                // expiration date (4 bytes) is counted in the length
                if ((dataFlag[2] & (byte) 0x04) == (byte) 0x04) {
                    trackDataLength -= 4;
                }

                // The bound check after this covers only the track bytes; the PAN and expiry that
                // follow are copied by fixed size.
                index++;
                // offset + data size > received
                if (index + trackDataLength > length) {
                    return commandResponse;
                }
                if (trackDataLength != 0x00) {
                    byte[] tempTrackData = new byte[trackDataLength];
                    System.arraycopy(response, index, tempTrackData, 0, trackDataLength);
                    index += trackDataLength;

                    // Parse track data
                    // 2 tracks, track separator 0XFF; 3 tracks, track separator 0XFFFF
                    parseTracks(tempTrackData, commandResponse);
                }

                // PAN follows unless bit 0x20 is set
                if ((dataFlag[0] & (byte) 0x20) != (byte) 0x20) {
                    // The PAN is a fixed 8-byte field read straight after the track bytes.
                    commandResponse.pan = new byte[8];
                    System.arraycopy(response, index, commandResponse.pan, 0, commandResponse.pan.length);
                    logger.debug("PAN:" + HexUtil.toHexString(commandResponse.pan, 0, commandResponse.pan.length));
                    index += commandResponse.pan.length;
                }

                // Card Expiration date
                if ((dataFlag[2] & (byte) 0x04) == (byte) 0x04) {
                    // The expiry is a fixed 4-byte field and comes after the PAN when both are
                    // present.
                    commandResponse.expiryDate = new byte[4];
                    System.arraycopy(response, index, commandResponse.expiryDate, 0, commandResponse.expiryDate.length);
                    logger.debug("卡有效期:" + HexUtil.toHexString(commandResponse.expiryDate, 0, commandResponse.expiryDate.length));
                    index += commandResponse.expiryDate.length;
                }
            }
            // Track cipher
            else {
                // Same length handling as the track branch, but the track bytes are kept whole as
                // trackCipher instead of being split.
                int trackDataLength = HexUtil.toUnsigned(response[index]);

                // PAN (8 bytes) is counted in the length unless bit 0x20 is set
                if ((dataFlag[0] & (byte) 0x20) != (byte) 0x20) {
                    trackDataLength -= 8;
                }

                // expiration date (4 bytes) is counted in the length
                if ((dataFlag[2] & (byte) 0x04) == (byte) 0x04) {
                    trackDataLength -= 4;
                }

                index++;
                // offset + data size > received
                if (index + trackDataLength > length) {
                    return commandResponse;
                }
                if (trackDataLength != 0x00) {
                    commandResponse.trackCipher = new byte[trackDataLength];
                    System.arraycopy(response, index, commandResponse.trackCipher, 0, commandResponse.trackCipher.length);
                    index += trackDataLength;
                    logger.debug("磁道密文：" + HexUtil.toHexString(commandResponse.trackCipher, 0, commandResponse.trackCipher.length));
                }

                if ((dataFlag[0] & (byte) 0x20) != (byte) 0x20) {
                    commandResponse.pan = new byte[8];
                    System.arraycopy(response, index, commandResponse.pan, 0, commandResponse.pan.length);
                    logger.debug("PAN:" + HexUtil.toHexString(commandResponse.pan, 0, commandResponse.pan.length));
                    index += commandResponse.pan.length;
                }

                if ((dataFlag[2] & (byte) 0x04) == (byte) 0x04) {
                    commandResponse.expiryDate = new byte[4];
                    System.arraycopy(response, index, commandResponse.expiryDate, 0, commandResponse.expiryDate.length);
                    logger.debug("卡有效期:" + HexUtil.toHexString(commandResponse.expiryDate, 0, commandResponse.expiryDate.length));
                    index += commandResponse.expiryDate.length;
                }
            }

            // PIN follows unless cmd is 0
            if (cmd != 0x00) {
                // The PIN length is a single byte, so the PIN can be 0 to 255 bytes; zero leaves
                // pin unchanged.
                int credLen = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + credLen > length) {
                    return commandResponse;
                }
                if (credLen != 0x00) {
                    commandResponse.pin = new byte[credLen];
                    System.arraycopy(response, index, commandResponse.pin, 0, commandResponse.pin.length);
                    index += commandResponse.pin.length;
                    logger.debug("密码：" + credLen + " bytes");
                }
            }


            // IC card data when the card type is 1
            if (commandResponse.cardType == 0x01)  //01
            {

                // The IC block opens with a two-byte big-endian length, here used only for the
                // log. Example: 0x01 0x2C gives 1 * 256 + 44 = 300.
                int icCardDataLength = HexUtil.toUnsigned(response[index]) * 256 + HexUtil.toUnsigned(response[index + 1]);
                logger.debug("IC卡数据域长度" + icCardDataLength);

                index += 2;
                // The same variable now holds the one-byte length of the PAN sequence number that
                // follows.
                icCardDataLength = HexUtil.toUnsigned(response[index]);
                index++;
                // PAN Sequence Number
                commandResponse.icSequenceNo = new byte[icCardDataLength];
                System.arraycopy(response, index, commandResponse.icSequenceNo, 0, icCardDataLength);

                logger.debug("IC卡序列号:" + HexUtil.toHexString(commandResponse.icSequenceNo, 0, commandResponse.icSequenceNo.length));

                System.arraycopy(response, index, commandResponse.icSequenceNo, 0, icCardDataLength);
                index += icCardDataLength;

                // CVM
                commandResponse.cvm = new byte[3];
                System.arraycopy(response, index, commandResponse.cvm, 0, 3);
                index += 3;
                logger.debug("CVM:" + HexUtil.toHexString(commandResponse.cvm, 0, 3));


                // Field 55
                icCardDataLength = HexUtil.toUnsigned(response[index]) * 256 + HexUtil.toUnsigned(response[index + 1]);
                logger.debug("55域数据长度:" + icCardDataLength);
                index += 2;

                commandResponse.field55 = new byte[icCardDataLength];
                System.arraycopy(response, index, commandResponse.field55, 0, icCardDataLength);
                index += icCardDataLength;
                logger.debug("55域数据:" + HexUtil.toHexString(commandResponse.field55, 0, commandResponse.field55.length));

            }

            // PSAM card number
            if ((dataFlag[1] & (byte) 0x10) == (byte) 0x10) {
                // PSAM number is present when bit 0x10 of dataFlag[1] is set and uses a one-byte
                // length prefix.
                int pSAMLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + pSAMLength > length) {
                    return commandResponse;
                }
                if (pSAMLength != 0x00) {
                    commandResponse.psamNo = new byte[pSAMLength];
                    System.arraycopy(response, index, commandResponse.psamNo, 0, pSAMLength);
                    index += pSAMLength;
                    logger.debug("PSAM卡号：" + HexUtil.toHexString(commandResponse.psamNo, 0, pSAMLength));
                }
            }

            // Terminal serial number
            if ((dataFlag[1] & (byte) 0x20) == (byte) 0x20) {
                // Terminal serial number is present when bit 0x20 of dataFlag[1] is set.
                int terminalIdLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + terminalIdLength > length) {
                    return commandResponse;
                }
                if (terminalIdLength != 0x00) {
                    commandResponse.terminalSerialNo = new byte[terminalIdLength];
                    System.arraycopy(response, index, commandResponse.terminalSerialNo, 0, terminalIdLength);
                    index += terminalIdLength;
                    logger.debug("终端序列号：" + HexUtil.toHexString(commandResponse.terminalSerialNo, 0, terminalIdLength));
                }
            }

            // MAC
            if ((dataFlag[0] & (byte) 0x02) == (byte) 0x02) {
                // The MAC is stored only when it ends exactly at the buffer end. Example: a
                // 40-byte body with index 32 after the MAC length byte and macLen 8 gives 32 + 8 =
                // 40, so the MAC is kept; any other total leaves mac unset without an error.
                int macLen = HexUtil.toUnsigned(response[index]);
                index++;
                // MAC must end the data
                if (index + macLen == length) {
                    if (macLen != 0x00) {
                        commandResponse.mac = new byte[macLen];
                        System.arraycopy(response, index, commandResponse.mac, 0, macLen);
                        index += macLen;
                        logger.debug("MAC：" + HexUtil.toHexString(commandResponse.mac, 0, macLen));
                    }
                }
            }
        }


        return commandResponse;
    }

    /**
     * Shorter variant of parseCardData: one flag byte instead of four, no card type, PAN, expiry
     * or IC block, and the PSAM number, terminal serial and MAC are read with no flag check once
     * the earlier fields have been passed. Fields are read in this fixed order, each returning
     * early when its declared length would run past the buffer.
     */
    public CardResponse parseCardFields(int cmd, byte[] response, CardResponse commandResponse) {
        int index = 0;

        if (response != null) {

            int length = response.length;

            ////////////////////////////////////////////////////////////////////////////
            // byte[0]: Definition of response data
            ////////////////////////////////////////////////////////////////////////////
            byte dataFlag = response[index];
            index++;

            if (cmd == 0x02 || cmd == 0x03) {
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;

                // offset + data size > received
                if (cardNoLength + index > length) {
                    return commandResponse;
                }

                if (cardNoLength != 0x00) {
                    commandResponse.cardNo = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.cardNo, 0, cardNoLength);
                    index += cardNoLength;
                    logger.debug("输入卡号：" + HexUtil.toHexString(commandResponse.cardNo, 0, cardNoLength));
                }
            }

            // BIT 8  return card no cipher
            if ((dataFlag & (byte) 0x08) == (byte) 0x08) {
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + cardNoLength > length) {
                    return commandResponse;
                }

                if (cardNoLength != 0x00) {
                    commandResponse.cardNoCipher = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.cardNoCipher, 0, cardNoLength);
                    index += cardNoLength;
                    logger.debug("卡号密文：" + HexUtil.toHexString(commandResponse.cardNoCipher, 0, cardNoLength));
                }
            }

            // Track data split into tracks when bit 0x20 is set, otherwise track cipher
            if ((dataFlag & (byte) 0x20) == (byte) 0x20) {
                // Here the length byte counts only the track bytes; nothing is subtracted for a
                // PAN or expiry.
                int trackDataLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + trackDataLength > length) {
                    return commandResponse;
                }
                if (trackDataLength != 0x00) {
                    byte[] tempTrackData = new byte[trackDataLength];
                    System.arraycopy(response, index, tempTrackData, 0, trackDataLength);
                    index += trackDataLength;

                    // Parse track data
                    // 2 tracks, track separator 0XFF; 3 tracks, track separator 0XFFFF
                    //解析磁道数据
                    parseTracks(tempTrackData, commandResponse);
                }
            } else {
                // This length belongs to the track cipher despite the variable name.
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + cardNoLength > length) {
                    return commandResponse;
                }
                if (cardNoLength != 0x00) {
                    commandResponse.trackCipher = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.trackCipher, 0, commandResponse.trackCipher.length);
                    index += commandResponse.trackCipher.length;
                    logger.debug("磁道密文：" + HexUtil.toHexString(commandResponse.trackCipher, 0, commandResponse.trackCipher.length));
                }
            }

            // PIN follows unless cmd is 0
            if (cmd != 0x00) {
                int credLen = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + credLen > length) {
                    return commandResponse;
                }
                if (credLen != 0x00) {
                    commandResponse.pin = new byte[credLen];
                    System.arraycopy(response, index, commandResponse.pin, 0, commandResponse.pin.length);
                    index += commandResponse.pin.length;
                    logger.debug("密码：" + credLen + " bytes");
                }
            }


            // PSAM length prefix; a zero length skips the field and moves on to the terminal
            // serial.
            int psamLength = HexUtil.toUnsigned(response[index]);
            index++;
            // offset + data size > received
            if (index + psamLength > length) {
                return commandResponse;
            }
            if (psamLength != 0x00) {
                commandResponse.psamNo = new byte[psamLength];
                System.arraycopy(response, index, commandResponse.psamNo, 0, commandResponse.psamNo.length);
                index += commandResponse.psamNo.length;
                logger.debug("PSAM卡号：" + HexUtil.toHexString(commandResponse.psamNo, 0, commandResponse.psamNo.length));
            }

            int terminalIdLength = HexUtil.toUnsigned(response[index]);
            index++;
            // offset + data size > received
            if (index + terminalIdLength > length) {
                return commandResponse;
            }

            if (terminalIdLength != 0x00) {
                commandResponse.terminalSerialNo = new byte[terminalIdLength];
                System.arraycopy(response, index, commandResponse.terminalSerialNo, 0, commandResponse.terminalSerialNo.length);
                index += commandResponse.terminalSerialNo.length;
                logger.debug("终端序列号：" + HexUtil.toHexString(commandResponse.terminalSerialNo, 0, commandResponse.terminalSerialNo.length));
            }

            // As in parseCardData, the MAC is kept only when it reaches exactly to the end of the
            // buffer.
            int macLen = HexUtil.toUnsigned(response[index]);
            index++;
            // MAC must end the data
            if (index + macLen == length) {
                if (macLen != 0x00) {
                    commandResponse.mac = new byte[macLen];
                    System.arraycopy(response, index, commandResponse.mac, 0, commandResponse.mac.length);
                    index += commandResponse.mac.length;
                    logger.debug("MAC：" + HexUtil.toHexString(commandResponse.mac, 0, commandResponse.mac.length));
                }
            }
        }

        return commandResponse;
    }

    /**
     * Splits track data on 0xFF separators into track 2 and track 3 data.
     */
    private void parseTracks(byte[] tracks, CardResponse commandResponse) {
        if (tracks != null) {

            // First segment: every byte up to the first 0xFF, or all bytes if none is 0xFF.
            int index = 0;
            // Track 1/Track2 Data
            while (index < tracks.length) {
                if (tracks[index] == (byte) 0xFF) {
                    break;
                }
                index++;
            }
            // This may be an empty array when the data starts with 0xFF.
            byte[] byTrack1or2 = new byte[index - 0];
            System.arraycopy(tracks, 0, byTrack1or2, 0, byTrack1or2.length);

            // Skipping a whole run of 0xFF lets one or two separator bytes both work between
            // segments.
            while (index < tracks.length) {
                if (tracks[index] != (byte) 0xFF) {
                    break;
                }
                index++;
            }

            // Track 3 Data
            int track2StartIndex = index;
            while (index < tracks.length) {
                if (tracks[index] == (byte) 0xFF) {
                    break;
                }
                index++;
            }
            int lenTrack3 = index - track2StartIndex;
            byte[] byTrack3 = null;
            if (lenTrack3 != 0x00) {
                byTrack3 = new byte[lenTrack3];
                System.arraycopy(tracks, track2StartIndex, byTrack3, 0, lenTrack3);
            }
            if (byTrack1or2 != null) {
                // A first segment of 21 or more bytes is stored as track3, shorter ones as track2.
                // Example: 19 bytes, FF FF, then 50 bytes gives track2 of 19 bytes and track3 of
                // 50 bytes. A 40-byte first segment with no second one sets only track3.
                if (byTrack1or2.length >= 21) {
                    commandResponse.track3 = byTrack1or2;
                    logger.debug("三磁道数据：" + HexUtil.toHexString(commandResponse.track3, 0, commandResponse.track3.length));
                } else {
                    commandResponse.track2 = byTrack1or2;
                    logger.debug("二磁道数据：" + HexUtil.toHexString(commandResponse.track2, 0, commandResponse.track2.length));
                }

            }

            if (byTrack3 != null) {
                // A second segment overwrites any track3 set from a long first segment just above.
                commandResponse.track3 = byTrack3;
                logger.debug("三磁道数据：" + HexUtil.toHexString(commandResponse.track3, 0, commandResponse.track3.length));
            }
        }
    }

    /**
     * The last 8 bytes are the PAN and everything before them is the track cipher. Example: 40
     * bytes give a 32-byte trackCipher and a PAN from offsets 32 to 39. The input must hold at
     * least 8 bytes; a null input leaves both fields unchanged.
     */
    public CardResponse parseTrackAndPan(byte[] eMagCardInfo, CardResponse commandResponse) {
        if (eMagCardInfo != null) {
            commandResponse.trackCipher = new byte[eMagCardInfo.length - 8];
            System.arraycopy(eMagCardInfo, 0, commandResponse.trackCipher, 0, eMagCardInfo.length - 8);
            logger.debug("磁道密文=" + HexUtil.toHexString(commandResponse.trackCipher, 0, commandResponse.trackCipher.length));
            commandResponse.pan = new byte[8];
            System.arraycopy(eMagCardInfo, eMagCardInfo.length - 8, commandResponse.pan, 0, 8);
            logger.debug("PAN=" + HexUtil.toHexString(commandResponse.pan, 0, commandResponse.pan.length));
        }

        return commandResponse;
    }

    /**
     * Shares the data array with dataEnc; null data leaves dataEnc as it was.
     */
    public CardResponse applyDataEnc(CardResponse commandResponse) {
        if (commandResponse.data != null) {
            commandResponse.dataEnc = commandResponse.data;
            logger.debug("返回的DataEnc:" + HexUtil.toHexString(commandResponse.dataEnc, 0, commandResponse.dataEnc.length));
        }
        return commandResponse;
    }

    /**
     * Layout without flags: optional card number for commands 2 and 3, a length-prefixed track
     * cipher, then a PIN whose size is inferred, followed by fixed trailers of 8, 10 and 8 bytes
     * with no length prefixes.
     */
    private CardResponse parseCardFieldsV2(int cmd, byte[] response, CardResponse commandResponse) {
        int index = 0;

        if (response != null) {
            int length = response.length;

            if (cmd == 0x02 || cmd == 0x03) {
                int cardNoLength = HexUtil.toUnsigned(response[index]);
                index++;
                // offset + data size > received
                if (index + cardNoLength > length) {
                    return commandResponse;
                }
                if (cardNoLength != 0x00) {
                    commandResponse.cardNo = new byte[cardNoLength];
                    System.arraycopy(response, index, commandResponse.cardNo, 0, cardNoLength);
                    index += cardNoLength;
                    logger.debug("输入卡号：" + HexUtil.toHexString(commandResponse.cardNo, 0, cardNoLength));
                }
            }

            int trackDataLength = HexUtil.toUnsigned(response[index]);
            index++;
            // offset + data size > received
            if (index + trackDataLength > length) {
                return commandResponse;
            }

            if (trackDataLength != 0x00) {
                commandResponse.trackCipher = new byte[trackDataLength];
                System.arraycopy(response, index, commandResponse.trackCipher, 0, commandResponse.trackCipher.length);
                index += commandResponse.trackCipher.length;
                logger.debug("磁道密文：" + HexUtil.toHexString(commandResponse.trackCipher, 0, commandResponse.trackCipher.length));
            }

            // PIN follows unless cmd is 0
            if (cmd != 0x00) {
                // The PIN takes whatever lies before the 26 trailer bytes. Example: a 60-byte body
                // with index 30 here gives 60 - 30 - 26 = 4 PIN bytes, then PSAM at 34, serial at
                // 42 and MAC at 52, ending at 60. A result of zero or less leaves pin unset.
                int credLen = length - index - 26; // PSAM no (8) + terminal serial (10) + MAC (8)
                if (index + credLen > length) {
                    return commandResponse;
                }
                if (credLen > 0) {
                    commandResponse.pin = new byte[credLen];
                    System.arraycopy(response, index, commandResponse.pin, 0, commandResponse.pin.length);
                    index += commandResponse.pin.length;
                    logger.debug("密码：" + credLen + " bytes");
                }
            }

            // Each fixed trailer is read only if it fits, and the checks are nested, so a serial
            // is never read without a PSAM number, nor a MAC without both.
            if (index + 8 <= length) {
                commandResponse.psamNo = new byte[8];
                System.arraycopy(response, index, commandResponse.psamNo, 0, commandResponse.psamNo.length);
                index += commandResponse.psamNo.length;
                logger.debug("PSAM卡号：" + HexUtil.toHexString(commandResponse.psamNo, 0, 8));

                if (index + 10 <= length) {
                    commandResponse.terminalSerialNo = new byte[10];
                    System.arraycopy(response, index, commandResponse.terminalSerialNo, 0, commandResponse.terminalSerialNo.length);
                    index += commandResponse.terminalSerialNo.length;
                    logger.debug("终端序列号：" + HexUtil.toHexString(commandResponse.terminalSerialNo, 0, 10));

                    if (index + 8 <= length) {
                        commandResponse.mac = new byte[8];
                        System.arraycopy(response, index, commandResponse.mac, 0, commandResponse.mac.length);
                        index += commandResponse.mac.length;
                        logger.debug("MAC：" + HexUtil.toHexString(commandResponse.mac, 0, 8));
                    }
                }
            }
        }

        return commandResponse;
    }

    /**
     * Shares the data array with amount; null data leaves amount unchanged.
     */
    private CardResponse applyAmount(CardResponse response) {
        if (response.data != null) {
            response.amount = response.data;
            logger.debug("用户输入金额" + HexUtil.toHexString(response.amount, 0, response.amount.length));
        }
        return response;
    }

    /**
     * Same segment split as parseTracks, except the last 8 bytes are taken as the PAN first and
     * every scan stops at array.length - 8, so the PAN never enters a track. Example: 19 track
     * bytes, FF, 30 bytes, then 8 PAN bytes (58 in all) give track2 of 19 bytes, track3 of 30
     * bytes and the PAN. The input must hold at least 8 bytes.
     */
    public CardResponse parseTracksAndPan(byte[] array, CardResponse commandResponse) {
        if (array != null) {
            commandResponse.pan = new byte[8];
            System.arraycopy(array, array.length - 8, commandResponse.pan, 0, 8);

            logger.debug("PAN：" + HexUtil.toHexString(commandResponse.pan, 0, commandResponse.pan.length));

            int index = 0;
            byte[] byTrack1or2 = null;
            byte[] byTrack3 = null;
            while (index < array.length - 8) {
                if ((array[index] == (byte) 0xFF)) {
                    break;
                }
                index++;
            }
            byTrack1or2 = new byte[index - 0];
            System.arraycopy(array, 0, byTrack1or2, 0, byTrack1or2.length);

            while (index < array.length - 8) {
                if (array[index] != (byte) 0xFF) {
                    break;
                }
                index++;
            }

            int track2Start = index;
            while (index < array.length - 8) {
                if (array[index] == (byte) 0xFF) {
                    break;
                }

                index++;
            }
            int lenTrack3 = index - track2Start;
            if (lenTrack3 != 0x00) {
                byTrack3 = new byte[lenTrack3];
                // Track 3
                System.arraycopy(array, track2Start, byTrack3, 0, lenTrack3);
            }
            if (byTrack1or2 != null) {
                // Same rule as in parseTracks: 21 or more bytes go to track3, shorter to track2,
                // and a second segment below takes precedence for track3.
                if (byTrack1or2.length >= 21) {
                    commandResponse.track3 = byTrack1or2;
                    logger.debug("三磁道数据：" + HexUtil.toHexString(commandResponse.track3, 0, commandResponse.track3.length));
                } else {
                    commandResponse.track2 = byTrack1or2;
                    logger.debug("二磁道数据：" + HexUtil.toHexString(commandResponse.track2, 0, commandResponse.track2.length));
                }

            }

            if (byTrack3 != null) {
                commandResponse.track3 = byTrack3;
                logger.debug("三磁道数据：" + HexUtil.toHexString(commandResponse.track3, 0, commandResponse.track3.length));
            }
        }

        return commandResponse;
    }

    /**
     * Shares the data array with cardNo; null data leaves cardNo unchanged.
     */
    public CardResponse applyCardNo(CardResponse response) {
        if (response.data != null) {
            response.cardNo = response.data;
            logger.debug("card no=" + HexUtil.toHexString(response.cardNo, 0, response.cardNo.length));
        }

        return response;
    }

    /**
     * Unlike the other apply methods this copies the bytes into a new array. A null random returns
     * null instead of the response, so callers must check the result before using it.
     */
    public CardResponse applyRandom(CardResponse response, byte[] byUnEncRandom) {
        if (byUnEncRandom == null) {
            return null;
        }
        response.random = new byte[byUnEncRandom.length];
        System.arraycopy(byUnEncRandom, 0, response.random, 0, byUnEncRandom.length);
        logger.debug("返回随机数：" + HexUtil.toHexString(response.random, 0, response.random.length));
        return response;
    }

    /**
     * Data layout is 8 bytes PSAM number, 10 bytes terminal serial, then an optional one-byte
     * version length at offset 18 followed by the version bytes from offset 19. Example: 24 bytes
     * with data[18] = 5 give a version from offsets 19 to 23. Under 8 bytes clears all three
     * fields, 8 to 17 keeps only the PSAM number, and exactly 18 clears version. A zero version
     * length leaves version as it was; null data changes nothing.
     */
    public CardResponse parsePsamInfo(CardResponse response) {
        if (response.data != null) {

            if (response.data.length < 8) {
                response.psamNo = null;
                response.terminalSerialNo = null;
                response.version = null;
                return response;
            }

            response.psamNo = new byte[8];
            System.arraycopy(response.data, 0, response.psamNo, 0, 8);
            logger.debug("PSAM卡号=" + HexUtil.toHexString(response.psamNo, 0, 8));

            if (response.data.length < 18) {
                response.terminalSerialNo = null;
                response.version = null;
                return response;
            }

            response.terminalSerialNo = new byte[10];
            System.arraycopy(response.data, 8, response.terminalSerialNo, 0, 10);
            logger.debug("   终端ID=" + HexUtil.toHexString(response.terminalSerialNo, 0, 10));

            if (response.data.length > 18) {
                int len = HexUtil.toUnsigned(response.data[18]);
                if (len != 0x00) {
                    response.version = new byte[len];
                    System.arraycopy(response.data, 19, response.version, 0, len);
                }

                if (response.version != null) {
                    logger.debug("    版本信息="
                            + HexUtil.toAsciiString(response.version, 0, response.version.length));
                }
            } else {
                response.version = null;
            }
        }

        return response;
    }

    /**
     * Same first two parts as parsePsamInfo without the version; here null data clears both fields
     * rather than leaving them.
     */
    private CardResponse parseCardAndTerminal(CardResponse response) {
        if (response.data != null) {
            if (response.data.length < 8) {
                response.psamNo = null;
                response.terminalSerialNo = null;
                return response;
            }

            response.psamNo = new byte[8];
            System.arraycopy(response.data, 0, response.psamNo, 0, 8);
            logger.debug("返回卡号：" + HexUtil.toHexString(response.psamNo, 0, response.psamNo.length));

            if (response.data.length < 18) {
                response.terminalSerialNo = null;
                return response;
            }

            response.terminalSerialNo = new byte[10];
            System.arraycopy(response.data, 8, response.terminalSerialNo, 0, 10);
            logger.debug("返回终端号：" + HexUtil.toHexString(response.terminalSerialNo, 0, response.terminalSerialNo.length));
        } else {
            response.psamNo = null;
            response.terminalSerialNo = null;
        }

        return response;
    }

    /**
     * Frame layout: bytes 0-1 big-endian length, byte 2 command, bytes 3-4 response code, byte 5
     * status, bytes 6-7 body length, body from byte 8, MAC in the last 4 bytes. Every field is
     * extracted before the MAC check, so a frame failing the check still carries its data; only
     * status changes.
     */
    public CardResponse parseResponse(byte[] data) {
        CardResponse commandResponse = new CardResponse();

        commandResponse.command = getCommandCode(data);
        commandResponse.responseCode = getResponseCode(data);
        commandResponse.status = getStatus(data);
        commandResponse.data = getCardAndTerminalBytes(data);
        commandResponse.frameMac = extractMac(data);


        // The response code is compared as a hex string, so the comparison below depends on
        // ByteStrings.toHexString producing that exact form.
        String respCode = ByteStrings.toHexString(commandResponse.responseCode);

        // A failed MAC check marks the status as -2, except for response code 0200
        if (verifyMac(data, payload) || respCode.equals("0200")) {

        } else {
            logger.debug("校验不对返回 FE");
            // With a null payload verifyMac returns true, so this branch is reached only when a
            // key is set and the check fails.
            commandResponse.status = -2;
        }
        return commandResponse;
    }

    /**
     * The MAC input is the frame without its 2-byte length prefix and 4-byte trailing MAC.
     * Example: a 20-byte frame gives 14 input bytes at offsets 2 to 15, compared with the MAC at
     * 16 to 19. Arrays.equals needs the computed MAC to be exactly 4 bytes to match. Any exception
     * from the calculation is printed and gives false.
     */
    private boolean verifyMac(byte[] data, byte[] sessionKey) {
        boolean result = false;
        if (sessionKey == null) {
            result = true;
        } else {

            byte[] macRecv = new byte[4];
            System.arraycopy(data, data.length - 4, macRecv, 0, 4);

            byte[] macInfo = new byte[data.length - 6];
            System.arraycopy(data, 2, macInfo, 0, data.length - 6);
            try {
                byte[] macCalculated = CryptoUtil.calculateMac(macInfo, sessionKey);
                result = Arrays.equals(macRecv, macCalculated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The command code sits at offset 2, right after the two length bytes.
     */
    private byte getCommandCode(byte[] data) {
        return data[2];
    }

    /**
     * Two bytes at offsets 3 and 4, copied into a new array.
     */
    private byte[] getResponseCode(byte[] data) {
        byte[] response = new byte[2];
        System.arraycopy(data, 3, response, 0, 2);
        return response;
    }

    /**
     * Public so a caller can read the status of a raw frame without building a full response.
     */
    public byte getStatus(byte[] data) {
        return data[5];
    }

    /**
     * Uses the declared frame length from bytes 0-1, not the array length. Example: a length field
     * of 0x0012 (18) copies offsets 16 to 19, the same 4 bytes that verifyMac checks when the
     * frame is exactly 18 + 2 bytes long. Returns null whenever no session key is set.
     */
    private byte[] extractMac(byte[] data) {
        byte[] mac = null;
        if (payload != null) {
            int lenData = (HexUtil.toUnsigned(data[0]) * 256 + HexUtil.toUnsigned(data[1]));

            mac = new byte[4];
            System.arraycopy(data, lenData - 2, mac, 0, mac.length);
        }

        return mac;
    }

    private byte[] getCardAndTerminalBytes(byte[] data) {
        byte[] bytes = null;
        // Bytes 6-7 give the big-endian body length. Example: 0x00 0x0A copies offsets 8 to 17. A
        // zero length returns null, so the apply methods that read data leave their fields
        // unchanged.
        int offset = HexUtil.toUnsigned(data[6]) * 256 + HexUtil.toUnsigned(data[7]);
        if (offset != 0x00) {
            bytes = new byte[offset];
            System.arraycopy(data, 8, bytes, 0, bytes.length);
        }
        return bytes;
    }

    /**
     * Layout: byte 8 IC result, byte 9 script-result length, script result from offset 10, and
     * every remaining byte as IC data. Example: 30 bytes with data[9] = 5 give a script result at
     * 10 to 14 and 15 bytes of IC data at 15 to 29.
     */
    public CardResponse parseReceiveData(byte[] data, CardResponse response) {

        logger.debug("receiveData" + HexUtil.toHexString(data, 0, data.length));
        int positionIcScriptData = 7;


        int lenData = HexUtil.toUnsigned(data[6]) * 256 * HexUtil.toUnsigned(data[positionIcScriptData]);
        response.icResult = data[8];

        // A zero script length leaves icScriptResult unchanged and the IC data then starts at
        // offset 10.
        int lenScript = HexUtil.toUnsigned(data[9]);
        int indexIC = 10;

        if (lenScript > 0) {
            byte[] resultScriptIC = new byte[lenScript];
            System.arraycopy(data, indexIC, resultScriptIC, 0, lenScript);
            response.icScriptResult = resultScriptIC;
            logger.debug("resuiltScriptIC:" + HexUtil.toHexString(response.icScriptResult, 0, response.icScriptResult.length));
        }

        // IC data is stored only when bytes remain after the script result; otherwise icDataResult
        // keeps its earlier value.
        if (data.length > indexIC + lenScript) {
            int lengthTagIc = data.length - 10 - lenScript;
            logger.debug("有返回TAG Tag lenght" + lengthTagIc);
            byte[] resultDataIC = new byte[lengthTagIc];
            System.arraycopy(data, indexIC + lenScript, resultDataIC, 0, lengthTagIc);
            response.icDataResult = resultDataIC;
            logger.debug("resuiltDataIC:" + HexUtil.toHexString(response.icDataResult, 0, response.icDataResult.length));
        }

        return response;
    }


}
