/*
 * Reports error code 11 through the callback's onError on its own thread after an unexpected frame
 * type ends a receive; skipped without a callback.
 */
package com.landicorp.liu.comm.api;

class StateErrorThread extends Thread {
    final CtrlHandler owner;

    StateErrorThread(CtrlHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.comm.callback != null) {
            this.owner.owner.comm.callback.onError(11, "Recving StateExchage state error,prompt send command again.");
        }

    }
}
