package com.landicorp.liu.comm.api;

/**
 * Reports that no reply came in time while sending.
 */
class SendTimeoutThread extends Thread {
    final CtrlHandler owner;

    SendTimeoutThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onTimeout();
        }
    }
}
