package com.landicorp.liu.comm.api;

/**
 * An error code with its text, as handed to CommunicationCallBack.onError.
 */
public class CommError {
    private int errorCode;
    private int resultCode;
    private final String message;

    public CommError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }
}
