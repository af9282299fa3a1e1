package com.landicorp.liu.comm.api;

/**
 * Thrown by the frame parser for bytes that break the frame format.
 */
public class CommException extends Exception {

    public CommException(String message) {
        super(message);
    }
}
