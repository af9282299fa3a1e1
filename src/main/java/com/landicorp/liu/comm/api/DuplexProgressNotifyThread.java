package com.landicorp.liu.comm.api;

/**
 * Delivers a progress frame received in duplex mode to the listener on its own thread, as
 * ProgressNotifyThread does for a master-slave exchange.
 */
class DuplexProgressNotifyThread extends ProgressNotifyThread {

    DuplexProgressNotifyThread(CtrlHandler owner, byte[] data) {
        super(owner, data);
    }
}
