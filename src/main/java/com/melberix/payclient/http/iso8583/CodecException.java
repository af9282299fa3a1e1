package com.melberix.payclient.http.iso8583;

/**
 * A field value that its format cannot encode or decode (a non-digit in a BCD field, a value
 * longer than the field allows).
 */
public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }
}
