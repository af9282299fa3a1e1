package com.landicorp.liu.comm.api;

/**
 * Reports that the link to the device was lost.
 */
class DisconnectNotifyThread extends Thread {
    final CtrlHandler owner;

    DisconnectNotifyThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(20, "Device disconnected.");
        }
    }
}
