package com.landicorp.liu.comm.api;

import java.util.List;

/**
 * One frame's type and data. On the link a frame is STX, type, frame number (2 bytes, high
 * first), data length (2 bytes, high first), data, ETX, then the LRC: the XOR of every byte from
 * the type to the ETX. Types: 'D' data, 'M' progress, 'C' cancel, 'S' shutdown, 'A' ACK, 'N' NAK,
 * 'P' parameter.
 */
public class CommData {
    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final int MAX_DATA_LENGTH = 4096;

    private final byte type;
    private final List<Byte> data;
    private int frameNum;

    public CommData(byte type, List<Byte> data) {
        this.type = type;
        this.data = data;
    }

    public byte getType() {
        return type;
    }

    public List<Byte> getData() {
        return data;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    /**
     * The frame as sent, stamped with the low 16 bits of frameNum.
     */
    public byte[] toFrame(int frameNum) {
        int length = data == null ? 0 : data.size();
        byte[] frame = new byte[length + 8];
        frame[0] = STX;
        frame[1] = type;
        frame[2] = (byte) (frameNum >> 8);
        frame[3] = (byte) frameNum;
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        for (int i = 0; i < length; i++) {
            frame[6 + i] = data.get(i);
        }
        frame[6 + length] = ETX;
        byte lrc = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }

    /**
     * XOR of the bytes, type to ETX, that a received frame's LRC must match.
     */
    public static byte lrc(List<Byte> bytes) {
        byte lrc = 0;
        for (Byte b : bytes) {
            lrc ^= b;
        }
        return lrc;
    }
}
