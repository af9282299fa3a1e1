package com.landicorp.liu.comm.api;

/**
 * Delivers the reply of a master-slave exchange to the listener on its own thread.
 */
class DataNotifyThread extends Thread {
    final CtrlHandler owner;
    private final byte[] data;

    DataNotifyThread(CtrlHandler owner, byte[] data) {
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
