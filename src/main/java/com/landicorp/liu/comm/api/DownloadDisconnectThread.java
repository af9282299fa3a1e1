package com.landicorp.liu.comm.api;

/**
 * Reports that the link to the device was lost during a download.
 */
class DownloadDisconnectThread extends Thread {
    final CtrlHandler owner;

    DownloadDisconnectThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(20, "Device disconnected while downloading.");
        }
    }
}
