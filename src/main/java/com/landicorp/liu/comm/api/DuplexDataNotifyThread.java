package com.landicorp.liu.comm.api;

/**
 * Delivers a data frame received in duplex mode to the listener on its own thread, as
 * DataNotifyThread does for a master-slave reply.
 */
class DuplexDataNotifyThread extends DataNotifyThread {

    DuplexDataNotifyThread(CtrlHandler owner, byte[] data) {
        super(owner, data);
    }
}
