package com.landicorp.liu.comm.api;

/**
 * Reports that the cancel ran out of retries on errors or timeouts.
 */
class CancelErrorThread extends Thread {
    final CtrlHandler owner;

    CancelErrorThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(13, "Cancel failed: no confirmation from the device.");
        }
    }
}
