/*
 * Hands a progress frame's payload array to the callback's onProgress on its own thread, and does
 * nothing when no callback is set.
 */
package com.landicorp.liu.comm.api;

class ProgressNotifyThread extends Thread {
    final CtrlHandler owner;
    private final byte[] data;

    ProgressNotifyThread(CtrlHandler owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onProgress(this.data);
        }

    }
}
