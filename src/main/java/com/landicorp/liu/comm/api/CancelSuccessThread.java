package com.landicorp.liu.comm.api;

/**
 * Reports that the device confirmed the cancel, which ends the exchange.
 */
class CancelSuccessThread extends Thread {
    final CtrlHandler owner;

    CancelSuccessThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(12, "Exchange cancelled.");
        }
    }
}
