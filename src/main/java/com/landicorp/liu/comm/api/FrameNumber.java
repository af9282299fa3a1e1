package com.landicorp.liu.comm.api;

/**
 * The frame number of the frame being parsed, taken from its two number bytes.
 */
public class FrameNumber {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
