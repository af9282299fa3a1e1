package com.landicorp.liu.comm.api;

/**
 * Reports that the device answered the cancel with something else three times.
 */
class CancelFailedThread extends Thread {
    final CtrlHandler owner;

    CancelFailedThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(13, "Cancel failed: the device did not confirm it.");
        }
    }
}
