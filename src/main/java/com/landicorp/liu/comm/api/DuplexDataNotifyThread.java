package com.landicorp.liu.comm.api;

/**
 * Delivers a data frame received in duplex mode to the listener on its own thread.
 */
class DuplexDataNotifyThread extends Thread {
    final CtrlHandler owner;
    private final byte[] data;

    DuplexDataNotifyThread(CtrlHandler owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onReceive(this.data);
        }
    }
}
