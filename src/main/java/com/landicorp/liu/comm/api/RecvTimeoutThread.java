package com.landicorp.liu.comm.api;

/**
 * Reports that no reply came in time while receiving.
 */
class RecvTimeoutThread extends Thread {
    final CtrlHandler owner;

    RecvTimeoutThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onTimeout();
        }
    }
}
