package com.elvotro.card.response;

import com.elvotro.android.util.HexUtil;

/**
 * One reader reply as ResponseParser splits it: the frame's header fields, its data, and the
 * card fields parsed out of that data. Fields not present in a reply stay null (or 0).
 */
public class CardResponse {
    public byte command;
    public byte status;
    public byte resultCode;
    public byte cardType;
    public byte icResult;

    public byte[] responseCode;
    public byte[] data;
    public byte[] frameMac;
    public byte[] mac;
    public byte[] resultData;

    public byte[] cardNo;
    public byte[] cardNoCipher;
    public byte[] trackCipher;
    public byte[] track2;
    public byte[] track3;
    public byte[] pan;
    public byte[] expiryDate;
    public byte[] pin;
    public byte[] cvm;
    public byte[] field55;
    public byte[] icSequenceNo;
    public byte[] icScriptResult;
    public byte[] icDataResult;
    public byte[] psamNo;
    public byte[] terminalSerialNo;
    public byte[] terminalId;
    public byte[] vendorId;
    public byte[] version;
    public byte[] random;
    public byte[] amount;
    public byte[] userInput;
    public byte[] dataEnc;

    /** Length of the data this reply carries, which a command frame sends back with its length byte. */
    public int getLength() {
        return data == null ? 0 : data.length;
    }

    public String getHex() {
        return data == null ? "" : HexUtil.toHex(data, 0, data.length);
    }
}
