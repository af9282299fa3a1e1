package com.landicorp.liu.comm.api;

/**
 * Where the frame parser stands: the next byte expected.
 */
enum FrameState {
    STX, TYPE, NUMBER_HIGH, NUMBER_LOW, LENGTH_HIGH, LENGTH_LOW, DATA, ETX, LRC
}
