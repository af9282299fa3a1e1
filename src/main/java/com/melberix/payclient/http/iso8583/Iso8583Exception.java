package com.melberix.payclient.http.iso8583;

/**
 * A message that does not fit its format: unknown format name, a bitmap bit with no field
 * definition, a message cut short.
 */
public class Iso8583Exception extends Exception {

    public Iso8583Exception(String message) {
        super(message);
    }
}
