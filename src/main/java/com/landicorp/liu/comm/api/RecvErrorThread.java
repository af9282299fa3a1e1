package com.landicorp.liu.comm.api;

/**
 * Reports an error that ended a receive.
 */
class RecvErrorThread extends Thread {
    final CtrlHandler owner;
    private final CommError error;

    RecvErrorThread(CtrlHandler owner, CommError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(this.error.getErrorCode(), this.error.getMessage());
        }
    }
}
